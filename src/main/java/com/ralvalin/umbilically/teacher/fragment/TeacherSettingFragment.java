/*
 * Shows the teacher's settings screen and sends each change the teacher makes there to the server.
 * Everything shown is read from the login cached in DataHolder: name, email, photo, the
 * notification and diary switches, and the remember-me flag. Each switch, picked photo or dialog
 * submit starts one Retrofit update call, and each call shows and dismisses the shared
 * ProgressDialog. When the reply's status is "1", the reply is rewritten by storedLogin, saved in
 * preferences under LOGIN_RESPONSE and parsed back into DataHolder, so later reads on this screen
 * see the new values. Logout clears all preferences and restarts from SplashActivity.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.fragment.TermsAndConditionsFragment;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.responses.TeachLoginResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;
import com.ralvalin.umbilically.util.PhotoUtils;
import com.ralvalin.umbilically.util.Validation;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every row registered in onCreateView, dispatching on the clicked view's id.
 */
public class TeacherSettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated root kept so onClick and the image-pick callback can look up views after
     * onCreateView returns.
     */
    View view;
    /**
     * Assigned inside a try block; the second try block in onCreateView relies on it being set
     * before the notification status is read.
     */
    SwitchCompat pushNotification;
    /**
     * One progress dialog shared by all five update calls, so the first reply to arrive hides it
     * even if another call is still pending.
     */
    ProgressDialog dialog;
    /**
     * Builds the screen from the cached teacher login; DataHolder must already hold a
     * TeachLoginResponse before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Clears the host activity's static IS_HOME flag while this screen is built.
        TeacherHomeActivity.IS_HOME = false;

        // Created once here and reused by every update call below.
        dialog = new ProgressDialog(getActivity());
        view.findViewById(R.id.password_LL).setOnClickListener(this);
        view.findViewById(R.id.email_LL).setOnClickListener(this);
        view.findViewById(R.id.remember_me_SW).setOnClickListener(this);
        view.findViewById(R.id.terms_and_condition_LL).setOnClickListener(this);
        view.findViewById(R.id.logout_LL).setOnClickListener(this);
        view.findViewById(R.id.profile_CIV).setOnClickListener(this);
        view.findViewById(R.id.edit_pic_IV).setOnClickListener(this);

        view.findViewById(R.id.edit_pic_IV).setVisibility(View.VISIBLE);
        view.findViewById(R.id.help_LL).setVisibility(View.GONE);
        view.findViewById(R.id.copyright_LL).setVisibility(View.GONE);


        CircleImageView imageView = view.findViewById(R.id.profile_CIV);
        // Placeholder shown until PhotoLoader replaces it further down, and used again as its
        // fallback image.
        imageView.setImageResource(R.drawable.example_teacher);


        // Sets the diary switch before any listener is attached, so the initial state sends no
        // request.
        initBabyDiary(view);


        SwitchCompat rememberMe = view.findViewById(R.id.remember_me_SW);

        // Reads the same IS_LOGIN key that the remember-me click writes; it starts unchecked when
        // the key is absent.
        rememberMe.setChecked(App.pref.getBoolean(Constant.IS_LOGIN, false));

        // "1" checks the switch and "2" unchecks it; any other value leaves the layout default. A
        // null status throws inside the try, but pushNotification is already assigned, so the
        // listener below is still attached.
        try {
            pushNotification = view.findViewById(R.id.push_notification_SW);
            if (DataHolder.getTeachLoginResponse().getResult().getNotiStatus().equals("1")) {
                pushNotification.setChecked(true);
            } else if (DataHolder.getTeachLoginResponse().getResult().getNotiStatus().equals("2")) {
                pushNotification.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Attached only after the initial setChecked, so loading the screen does not call the
            // server; after that, every toggle sends one update.
            pushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // On maps to "1" and off maps to "2", the same codes read back above.
                        updateNotificationsCall("teacher", DataHolder.getTeachLoginResponse().getResult().getId(), "1");

                    } else {

                        updateNotificationsCall("teacher", DataHolder.getTeachLoginResponse().getResult().getId(), "2");
                    }

                    AmplitudeManager.changedPushNotificationEvent(isChecked);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        ((TextView) view.findViewById(R.id.name_TV)).setText(DataHolder.getTeachLoginResponse().getResult().getName());
        ((TextView) view.findViewById(R.id.mail_TV)).setText(DataHolder.getTeachLoginResponse().getResult().getEmail());
        // Loads the stored profile image URL into the circle view, falling back to the placeholder
        // drawable.
        PhotoLoader.loadFullSizePhoto(getActivity(), DataHolder.getTeachLoginResponse().getResult().getProfileImage(), imageView, R.drawable.example_teacher);

        setupVersionNumber(view);

        // Reports the settings-opened analytics event once per view creation.
        AmplitudeManager.openedSettingsEvent();



        return view;
    }

    /**
     * Fills the version label by formatting the current_version string resource with the literal
     * "3.1".
     */
    private void setupVersionNumber(View view) {
        TextView version = view.findViewById(R.id.version_number);
        version.setText(getString(R.string.current_version, "3.1"));
    }

    /**
     * Mirrors the cached babyDiary flag ("1" on, "0" off) into its switch, then attaches the
     * listener, so the initial state triggers no call.
     */
    private void initBabyDiary(View view) {
        SwitchCompat babyDiary = view.findViewById(R.id.baby_diary);
        if (DataHolder.getTeachLoginResponse().getResult().getBabyDiary().equals("1")) {
            babyDiary.setChecked(true);
        } else if (DataHolder.getTeachLoginResponse().getResult().getBabyDiary().equals("0")) {
            babyDiary.setChecked(false);
        }

        // Every later toggle sends "1" or "0" for the teacher's id.
        babyDiary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateBabyDiaryCall("teacher", DataHolder.getTeachLoginResponse().getResult().getId(), "1");

                } else {

                    updateBabyDiaryCall("teacher", DataHolder.getTeachLoginResponse().getResult().getId(), "0");
                }
            }
        });
    }

    /**
     * Sends the new diary status for the teacher id. The reply handling is the same pattern used
     * by all the update calls in this class.
     */
    private void updateBabyDiaryCall(String usertype, String id, String status) {
        dialog.setMessage("Updating...");
        dialog.show();
        // The request is enqueued, so the response arrives later on a callback and this method
        // returns at once.
        AppConfig.getLoadInterface().updatebabyteacher(id, status)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An HTTP error skips parsing entirely, and only the progress dialog is
                        // dismissed.
                        if (response.isSuccessful()) {
                            try {
                                // string() consumes the body, so it is read once and kept in
                                // result.
                                String result = response.body().string();
                                Log.e("response", "Status => " + status);
                                JSONObject jsonObject = new JSONObject(result);
                                // Only status "1" refreshes the stored login; other statuses are
                                // ignored without a message.
                                if (jsonObject.getString("status").equals("1")) {
                                    AppConfig.showToast("Updated.");
                                    // The reply must be reshaped before it is stored, because
                                    // TeachLoginResponse is parsed from it right after.
                                    result = storedLogin(jsonObject);
                                    // Preferences and DataHolder both get the same string, so a
                                    // later app start and this screen see the same record.
                                    App.editor.putString(Constant.LOGIN_RESPONSE, result);
                                    App.editor.commit();
                                    DataHolder.setTeachLoginResponse(new Gson().fromJson(result, TeachLoginResponse.class));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after a parse error too, since both exceptions are caught above.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure leaves the cached login unchanged.
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * An update's reply as the stored login: its one-record "result" list becomes the record, and
     * the password is kept as a hash.
     */
    private static String storedLogin(JSONObject reply) throws JSONException {
        // optJSONArray returns null when "result" is missing or is not an array, and the reply is
        // then stored with "result" unchanged.
        JSONArray list = reply.optJSONArray("result");
        if (list != null) {
            // For example, {"status":"1","result":[{…}]} becomes {"status":"1","result":{…}}. An
            // empty array makes get(0) throw JSONException, which the callers catch, so nothing is
            // stored.
            reply.put("result", list.get(0));
        }
        // The callers save this returned string and also parse it with Gson.
        return TeachLoginResponse.withHashedPassword(reply.toString());
    }

    /**
     * Dispatches row clicks by id. Cases whose view was not registered in onCreateView are never
     * reached from that registration.
     */
    @Override
    public void onClick(View v) {
        SwitchCompat rememberMe;
        switch (v.getId()) {
            case R.id.password_LL:
                showPassword();
                break;

            case R.id.edit_pic_IV:
                // This local dialog shadows the ProgressDialog field inside this case only.
                final PickImageDialog dialog = PickImageDialog.build(new PickSetup());

                dialog.setOnPickCancel(new IPickCancel() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                }).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        // The new bitmap is shown before the upload starts, so the preview stays
                        // even if the upload fails.
                        CircleImageView imageView = view.findViewById(R.id.profile_CIV);
                        imageView.setImageBitmap(r.getBitmap());

                        // Uploads from the picked file path, not from the bitmap shown above.
                        updateTeacherImageCall(r.getPath(), DataHolder.getTeachLoginResponse().getResult().getId());
                    }
                }).show(getActivity().getSupportFragmentManager());



                break;

            case R.id.email_LL:
                showEmail();
                break;

            case R.id.remember_me_SW:

                // A click listener rather than a checked listener is used, but isChecked already
                // holds the new state when the click is delivered.
                rememberMe = view.findViewById(R.id.remember_me_SW);
                // Written to the same key that onCreateView reads on the next visit.
                App.editor.putBoolean(Constant.IS_LOGIN, rememberMe.isChecked());
                App.editor.commit();

                AmplitudeManager.changedRememberMeEvent(rememberMe.isChecked());
                break;

            case R.id.baby_diary:
                rememberMe = view.findViewById(R.id.baby_diary);

                AmplitudeManager.changedBabyTeacherEvent(rememberMe.isChecked());
                App.editor.putBoolean(Constant.IS_BABY_DIARY, rememberMe.isChecked());
                App.editor.commit();
                System.out.println(rememberMe.isChecked());
                break;

            case R.id.terms_and_condition_LL:
                // The back control is hidden here and made visible again by onResume when this
                // fragment comes back.
                getActivity().findViewById(R.id.back).setVisibility(View.GONE);

                TeacherHomeActivity.addFragment(new TermsAndConditionsFragment(), true, TeacherHomeActivity.getTitles());
                break;

            case R.id.logout_LL:
                AmplitudeManager.logoutEvent();

                // Clears every preference, including the stored login and remember-me flag, before
                // the splash screen starts.
                App.editor.clear().commit();
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                getActivity().finish();
                break;
        }
    }

    /**
     * Same reply handling as updateBabyDiaryCall; the service takes the arguments as user type,
     * status, id.
     */
    private void updateNotificationsCall(String usertype, String id, String status) {
        dialog.setMessage("Updating...");
        dialog.show();
        AppConfig.getLoadInterface().updateNotifications(usertype, status, id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                Log.e("response", "Status => " + status);
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equals("1")) {
                                    AppConfig.showToast("Updated.");
                                    result = storedLogin(jsonObject);
                                    App.editor.putString(Constant.LOGIN_RESPONSE, result);
                                    App.editor.commit();
                                    DataHolder.setTeachLoginResponse(new Gson().fromJson(result, TeachLoginResponse.class));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
     * Uploads the picked image for the teacher id; on status "1" the stored login is refreshed
     * like the other calls.
     */
    private void updateTeacherImageCall(String path, String id) {
        dialog.setMessage("uploading...");
        dialog.show();
        // PhotoUtils builds the multipart part from the file path, with "teacherimage" passed as
        // the part name.
        MultipartBody.Part body = PhotoUtils.getImageBody(getActivity(), path, "teacherimage");

        AppConfig.getLoadInterface().updateTeacherImage(id, body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equals("1")) {
                                    AppConfig.showToast("Updated.");
                                    result = storedLogin(jsonObject);
                                    App.editor.putString(Constant.LOGIN_RESPONSE, result);
                                    App.editor.commit();
                                    DataHolder.setTeachLoginResponse(new Gson().fromJson(result, TeachLoginResponse.class));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
     * Sends the new email; unlike the other calls, any non-"1" status shows "Email already
     * exists".
     */
    private void updateTeacherEmailCall(String email, String id) {
        dialog.setMessage("Updating...");
        dialog.show();
        AppConfig.getLoadInterface().updateTeacheremail(id, email)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                // Success refreshes the cached login, so showEmail compares
                                // against the new address on its next use.
                                if (jsonObject.getString("status").equals("1")) {
                                    AppConfig.showToast("Updated.");
                                    result = storedLogin(jsonObject);
                                    App.editor.putString(Constant.LOGIN_RESPONSE, result);
                                    App.editor.commit();
                                    DataHolder.setTeachLoginResponse(new Gson().fromJson(result, TeachLoginResponse.class));
                                } else
                                    AppConfig.showToast("Email already exists");
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
     * Sends the new password; on status "1" the refreshed login is stored, and the password is
     * kept as a hash through storedLogin.
     */
    private void updateTeacherPasswordCall(String password, String id) {
        dialog.setMessage("Updating...");
        dialog.show();
        AppConfig.getLoadInterface().updateTeacherpassword(id, password)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equals("1")) {
                                    AppConfig.showToast("Updated.");
                                    result = storedLogin(jsonObject);
                                    App.editor.putString(Constant.LOGIN_RESPONSE, result);
                                    App.editor.commit();
                                    DataHolder.setTeachLoginResponse(new Gson().fromJson(result, TeachLoginResponse.class));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
     * Reuses the reset-password layout with password hints. Checks run in order: all three fields
     * present, then the current password, then the strength of the new one, then the confirmation
     * match. The first check that fails is the only one reported.
     */
    public void showPassword() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.fragment_reset_password);
        dialog.show();

        EditText current = dialog.findViewById(R.id.current_password_TV);
        EditText new_password = dialog.findViewById(R.id.new_password_TV);
        EditText confirm_password = dialog.findViewById(R.id.confirm_password_TV);
        TextView title = dialog.findViewById(R.id.title_TV);

        current.setHint("Current Password");
        new_password.setHint("New Password");
        confirm_password.setHint("Confirm Password");
        title.setText("Reset Password");
        Button button = dialog.findViewById(R.id.save_BT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentstr = current.getText().toString().trim();
                String newstr = new_password.getText().toString().trim();
                String confirmstr = confirm_password.getText().toString().trim();

                // Each nested check puts its error on the field that failed, or shows a toast for
                // mismatches.
                if (Validation.checkNull(currentstr)) {
                    if (Validation.checkNull(newstr)) {
                        if (Validation.checkNull(confirmstr)) {
                            // The typed current password is checked against the password in the
                            // cached login through TeachLoginResponse.isPassword.
                            if (TeachLoginResponse.isPassword(currentstr, DataHolder.getTeachLoginResponse().getResult().getPassword())) {
                                // Strength is checked on the new password only; the confirmation
                                // just has to equal it.
                                if (Validation.checkPassword(newstr)) {
                                    if (newstr.equals(confirmstr)) {
                                        // Sends the trimmed new password, the same text that
                                        // passed validation.
                                        updateTeacherPasswordCall(new_password.getText().toString().trim(),
                                                DataHolder.getTeachLoginResponse().getResult().getId());
                                        AmplitudeManager.changedPasswordEvent();
                                        // Closed right after enqueuing, so the toast and progress
                                        // dialog come from the call, not from this dialog.
                                        dialog.dismiss();
                                    } else {
                                        AppConfig.showToast("confirm password not matched.");
                                    }
                                } else
                                    new_password.setError("Password must contains more than 6 symbols");
                            } else
                                AppConfig.showToast("current password not match ");
                        } else
                            confirm_password.setError("Required confirm Password");
                    } else
                        new_password.setError("Required new Password");
                } else
                    current.setError("Required current password");
            }
        });
    }

    /**
     * Builds the email change dialog from the same layout as showPassword, relabelling its three
     * fields for current, new and confirm email.
     */
    private void showEmail() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.fragment_reset_password);
        dialog.show();

        final EditText current = dialog.findViewById(R.id.current_password_TV);
        TextView title = dialog.findViewById(R.id.title_TV);
        final EditText new_password = dialog.findViewById(R.id.new_password_TV);
        final EditText confirm_password = dialog.findViewById(R.id.confirm_password_TV);




        current.setHint("Current Email");
        new_password.setHint("New Email");
        confirm_password.setHint("Confirm Email");
        title.setText("Update Email");


        Button button = dialog.findViewById(R.id.save_BT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are lowercased and trimmed, so the comparisons below ignore
                // case and surrounding spaces.
                String currentstr = current.getText().toString().toLowerCase().trim();
                String newstr = new_password.getText().toString().toLowerCase().trim();
                String confirmstr = confirm_password.getText().toString().toLowerCase().trim();

                // The cached email is normalised the same way before it is compared.
                String actualEmail = DataHolder.getTeachLoginResponse().getResult().getEmail().toLowerCase().trim();


                if (Validation.checkNull(currentstr)) {
                    if (Validation.checkNull(newstr)) {
                        if (Validation.checkNull(confirmstr)) {
                            if (actualEmail.equals(currentstr)) {
                                if (newstr.equals(confirmstr)) {
                                    updateTeacherEmailCall(new_password.getText().toString().trim(),
                                            DataHolder.getTeachLoginResponse().getResult().getId());
                                    AmplitudeManager.changedEmailEvent();
                                    // Dismissed before the server answers; a duplicate email shows
                                    // up only as the toast from updateTeacherEmailCall.
                                    dialog.dismiss();
                                } else AppConfig.showToast("confirm email not matched.");
                            } else
                                AppConfig.showToast("Current email not match ");
                        } else
                            confirm_password.setError("Required confirm email");
                    } else
                        new_password.setError("Required new email");
                } else
                    current.setError("Required current email");
            }
        });
    }

    /**
     * Runs on first display and when returning from a fragment added on top, such as the terms
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The screen title is set here rather than in onCreateView, so it is restored whenever the
        // fragment resumes.
        TeacherHomeActivity.setTitle("Settings");

        // Undoes the hiding done before the terms screen opens.
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
