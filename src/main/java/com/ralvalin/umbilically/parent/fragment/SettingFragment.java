/*
 * Runs the parent settings screen: it hides the password and baby diary rows, fills the switches
 * and labels from preferences and the login response in DataHolder, and sends each tap through
 * onClick. Two server calls, one for notification status and one for email, share the
 * ProgressDialog field: each shows it before enqueueing and dismisses it in both callbacks. On
 * status "1" both rewrite the JSON body, parse it into a ParentLoginResponse, carry over the child
 * id and name lists, and store the result in DataHolder and under LOGIN_RESPONSE. onClick and
 * onResume read the view field, so onCreateView must run first.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.activity.ProfileActivity;
import com.ralvalin.umbilically.parent.responses.ParentLoginResponse;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;
import com.ralvalin.umbilically.util.SharedPreferencesManager;
import com.ralvalin.umbilically.util.Validation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; onClick and loadProfileImage look up the switches and
     * the profile image in it.
     */
    View view;
    /**
     * One progress dialog shared by updateNotificationsCall and updateEmailCall; inside showEmail
     * a local Dialog with the same name hides this field.
     */
    ProgressDialog dialog;
    /**
     * Kept as a field so the updateEmailCall callback can show the new address after a successful
     * change.
     */
    TextView emailTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Clears the static ParentHomeActivity.IS_HOME flag each time this view is built.
        ParentHomeActivity.IS_HOME = false;
        dialog = new ProgressDialog(getActivity());

        view.findViewById(R.id.password_LL).setVisibility(View.GONE);
        view.findViewById(R.id.email_LL).setOnClickListener(this);
        view.findViewById(R.id.terms_and_condition_LL).setOnClickListener(this);
        view.findViewById(R.id.logout_LL).setOnClickListener(this);
        // Both switches use a click listener rather than a check-change listener; a compound
        // button toggles before its click listener runs, so onClick reads the new state from
        // isChecked.
        view.findViewById(R.id.remember_me_SW).setOnClickListener(this);
        view.findViewById(R.id.push_notification_SW).setOnClickListener(this);
        view.findViewById(R.id.edit_pic_IV).setOnClickListener(this);
        view.findViewById(R.id.help_LL).setOnClickListener(this);
        view.findViewById(R.id.copyright_LL).setOnClickListener(this);

        view.findViewById(R.id.baby_diary_LL).setVisibility(View.GONE);
        view.findViewById(R.id.edit_pic_IV).setVisibility(View.VISIBLE);
        view.findViewById(R.id.help_LL).setVisibility(View.VISIBLE);
        view.findViewById(R.id.copyright_LL).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.edit_pic_IV)).setImageResource(R.drawable.ic_edit_black);

        SwitchCompat remember_me_sw = view.findViewById(R.id.remember_me_SW);
        // Reflects the IS_LOGIN preference, which is the same key the remember me branch of
        // onClick writes; it reads false when the key is absent.
        remember_me_sw.setChecked(App.pref.getBoolean(Constant.IS_LOGIN, false));

        // The catch covers a missing response, result or status. Status "1" turns the switch on
        // and "2" turns it off; any other value leaves the switch as the layout set it.
        try {
            SwitchCompat push_notification_SW = view.findViewById(R.id.push_notification_SW);
            if (DataHolder.getParentLoginResponse().getResult().getNotiStatus().equals("1")) {
                push_notification_SW.setChecked(true);
            } else if (DataHolder.getParentLoginResponse().getResult().getNotiStatus().equals("2")) {
                push_notification_SW.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView nameTv = view.findViewById(R.id.name_TV);
        emailTv = view.findViewById(R.id.mail_TV);
        // This read is not inside the try, so DataHolder must already hold a login response with a
        // result when the view is built.
        nameTv.setText(DataHolder.getParentLoginResponse().getResult().getChildName());
        // The stored EMAIL_LOGIN value is shown, with DataHolder.getEmailParent() passed as the
        // default; showEmail and updateEmailCall read the same key.
        String emailLogin = SharedPreferencesManager.getData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, DataHolder.getEmailParent());
        emailTv.setText(emailLogin);

        setupVersionNumber(view);

        AmplitudeManager.openedSettingsEvent();

        return view;
    }

    /**
     * Fills the version label from the current_version string resource, with the fixed text "3.1"
     * as its argument.
     */
    private void setupVersionNumber(View view) {
        TextView version_number = view.findViewById(R.id.version_number);

        version_number.setText(getString(R.string.current_version, "3.1"));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.email_LL:
                showEmail();
                break;
            case R.id.terms_and_condition_LL:
                ParentHomeActivity.addFragment(new TermsAndConditionsFragment(), true, ParentHomeActivity.getTitles());
                break;
            case R.id.logout_LL:
                // The event is logged on the first tap, before the confirmation, so it is recorded
                // even when the user then picks No.
                AmplitudeManager.logoutEvent();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Logout")
                        .setMessage("Sure want to logout ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Clears every preference written through App.editor, which
                                // includes IS_LOGIN and LOGIN_RESPONSE, then starts SplashActivity
                                // and finishes the host activity so back cannot return to this
                                // screen.
                                App.editor.clear().commit();
                                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.remember_me_SW:
                SwitchCompat remember_me_sw = view.findViewById(R.id.remember_me_SW);

                // Written with commit, so the value is on disk before the event below is logged.
                App.editor.putBoolean(Constant.IS_LOGIN, remember_me_sw.isChecked());
                App.editor.commit();

                AmplitudeManager.changedRememberMeEvent(remember_me_sw.isChecked());
                break;
            case R.id.push_notification_SW:
                SwitchCompat push_notification_SW = view.findViewById(R.id.push_notification_SW);
                // Maps the switch to status "1" when on and "2" when off, the same codes
                // onCreateView reads, for type "child" and the current child id.
                if (push_notification_SW.isChecked()) {
                    updateNotificationsCall("child", DataHolder.getParentLoginResponse().getResult().getChildId(), "1");

                } else {
                    updateNotificationsCall("child", DataHolder.getParentLoginResponse().getResult().getChildId(), "2");
                }

                // Logged at tap time with the switch state, whatever the server later answers.
                AmplitudeManager.changedPushNotificationEvent(push_notification_SW.isChecked());
                break;

            case R.id.edit_pic_IV:
                getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;

            case R.id.help_LL:
                ParentHomeActivity.addFragment(new HelpFragment(), true, ParentHomeActivity.getTitles());
                break;

            case R.id.copyright_LL:
                ParentHomeActivity.addFragment(new CopyrightFragment(), true, ParentHomeActivity.getTitles());
                break;
        }
    }

    /**
     * Note the order change: updateNotifications receives type, noti_status and then childId.
     */
    private void updateNotificationsCall(String type, String childId, String noti_status) {
        dialog.setMessage("Updating...");
        dialog.show();
        Call<ResponseBody> call = AppConfig.getLoadInterface().updateNotifications(type, noti_status, childId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so the text is kept in res for both the
                        // status check and the parse below.
                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        if (object.getString("status").equals("1")) {
                            AppConfig.showToast("Updated.");
                            // These two replaces turn a one-element result array into an object
                            // and add babyteacher from the current response. Every "[" in the body
                            // is removed. Example: {"status":"1","result":[{"a":"x"}]} becomes
                            // {"status":"1","result":{"a":"x"}]} and then
                            // {"status":"1","result":{"a":"x","babyteacher":"T"}}.
                            res = res.replace("[", "");
                            res = res.replace("}]", ",\"babyteacher\":\"" + DataHolder.getParentLoginResponse().getResult().getBabyteacher() + "\"" + "}");
                            ParentLoginResponse parentLoginResponse = new Gson().fromJson(res, ParentLoginResponse.class);
                            // The child id and name lists are copied from the response being
                            // replaced, so they survive the swap in DataHolder.
                            parentLoginResponse.getResult().setListChildIds(DataHolder.getParentLoginResponse().getResult().getListChildIds());
                            parentLoginResponse.getResult().setListChildNames(DataHolder.getParentLoginResponse().getResult().getListChildNames());
                            DataHolder.setParentLoginResponse(parentLoginResponse);
                            // Stored under LOGIN_RESPONSE with the lists, so the saved login data
                            // matches what DataHolder now holds.
                            App.editor.putString(Constant.LOGIN_RESPONSE, new Gson().toJson(parentLoginResponse));
                            App.editor.commit();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every HTTP response, including a status other than "1" or a parse
                // error, neither of which shows a message.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the reset password layout, with its three fields relabelled as current, new and
     * confirm email. Here "dialog" means this local Dialog, not the progress dialog field.
     */
    private void showEmail() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.fragment_reset_password);
        dialog.show();

        EditText current_password_TV = dialog.findViewById(R.id.current_password_TV);
        TextView title = dialog.findViewById(R.id.title_TV);
        EditText new_password_TV = dialog.findViewById(R.id.new_password_TV);
        EditText confirm_password_TV = dialog.findViewById(R.id.confirm_password_TV);
        current_password_TV.setHint("Current Email");
        new_password_TV.setHint("New Email");
        confirm_password_TV.setHint("Confirm Email");
        title.setText("Update Email");
        Button save_BT = dialog.findViewById(R.id.save_BT);
        save_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored email is read again on each tap, so a change saved by updateEmailCall
                // is picked up.
                String email = SharedPreferencesManager.getData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, DataHolder.getEmailParent());
                // The typed values are lower-cased and trimmed, while the stored email is compared
                // exactly as stored.
                String currentEmail = current_password_TV.getText().toString().toLowerCase().trim();
                String newEmail = new_password_TV.getText().toString().toLowerCase().trim();
                String confirmEmail = confirm_password_TV.getText().toString().toLowerCase().trim();

                // The checks run in order (current, new, confirm, current matches stored, new
                // matches confirm), and the first one that fails stops with a field error or a
                // toast.
                if (Validation.checkNull(currentEmail)) {
                    if (Validation.checkNull(newEmail)) {
                        if (Validation.checkNull(confirmEmail)) {
                            if (email.equals(currentEmail)) {
                                if (newEmail.equals(confirmEmail)) {
                                    // The call is only queued here; the dialog closes at once, and
                                    // the result is reported later by the callback's toast and
                                    // progress dialog.
                                    updateEmailCall(newEmail, DataHolder.getParentLoginResponse().getResult().getChildId());

                                    AmplitudeManager.changedEmailEvent();
                                    // Dismissed only when the change is sent; otherwise the dialog
                                    // stays open with its message and the typed input.
                                    dialog.dismiss();
                                } else {
                                    AppConfig.showToast("confirm email not matched.");
                                }
                            } else {
                                AppConfig.showToast("Current email not match");
                            }
                        } else {
                            confirm_password_TV.setError("Required confirm email");
                        }
                    } else {
                        new_password_TV.setError("Required new email");
                    }

                } else {
                    current_password_TV.setError("Required current email");
                }
            }
        });
    }

    /**
     * Sends the new email, the child id and the email stored now. On status "1" it applies the
     * same body rewrite and DataHolder swap as updateNotificationsCall, then updates the label and
     * EMAIL_LOGIN. Status "0" shows a toast, and any other status changes nothing.
     */
    private void updateEmailCall(String newEmail, String childId) {
        dialog.setMessage("Updating...");
        dialog.show();
        String email = SharedPreferencesManager.getData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, DataHolder.getEmailParent());
        Call<ResponseBody> call = AppConfig.getLoadInterface().updateEmail(newEmail, childId, email);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        String status = object.getString("status");
                        if (status.equals("1")) {
                            AppConfig.showToast("Updated.");
                            res = res.replace("[", "");
                            res = res.replace("}]", ",\"babyteacher\":\"" + DataHolder.getParentLoginResponse().getResult().getBabyteacher() + "\"" + "}");
                            ParentLoginResponse parentLoginResponse = new Gson().fromJson(res, ParentLoginResponse.class);
                            parentLoginResponse.getResult().setListChildIds(DataHolder.getParentLoginResponse().getResult().getListChildIds());
                            parentLoginResponse.getResult().setListChildNames(DataHolder.getParentLoginResponse().getResult().getListChildNames());
                            DataHolder.setParentLoginResponse(parentLoginResponse);
                            App.editor.putString(Constant.LOGIN_RESPONSE, new Gson().toJson(parentLoginResponse));
                            App.editor.commit();

                            emailTv.setText(newEmail);
                            // Saving under EMAIL_LOGIN lets later checks in showEmail, and the
                            // label in onCreateView, use the new address.
                            SharedPreferencesManager.saveData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, newEmail);
                        } else if (status.equals("0")) {
                            AppConfig.showToast("Current mail is already exist");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed for every HTTP response, whatever the status or parse outcome.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume shows the host's back button and sets the title through both
        // ParentHomeActivity and TeacherHomeActivity.
        super.onResume();
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        ParentHomeActivity.setTitle("Settings");
        TeacherHomeActivity.setTitle("Settings");

        // Reloaded on each resume from the response DataHolder holds at that moment, so a response
        // replaced while away is shown.
        loadProfileImage();
    }

    private void loadProfileImage() {
        CircleImageView profile_CIV = view.findViewById(R.id.profile_CIV);
        PhotoLoader.loadFullSizePhoto(getActivity(), DataHolder.getParentLoginResponse().getResult().getImage(), profile_CIV, R.drawable.example_teacher);
    }
}
