/*
 * Lets a parent view and edit the selected child's profile. onCreateView binds the form and click
 * handlers, then getChildProfileCall fetches the profile for the child id in DataHolder's login
 * response. On status "1" that response replaces DataHolder's login response and setChildData
 * fills the form from it. onClick handles the birth-date picker, image picking (which uploads the
 * image at once) and the update button, which posts every field and finishes the activity. Two
 * fields are shared between callbacks and the update: date keeps the birth date in day/month/year
 * form, and final_path keeps the picked image path.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.ParentLoginResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.PhotoLoader;
import com.ralvalin.umbilically.util.PhotoUtils;
import com.ralvalin.umbilically.util.SharedPreferencesManager;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; sendPhoto looks the profile image up from it again.
     */
    View view;
    EditText nameET, IdET, cityET, stateET, zipET, alterCityET,
            alterStateET, alterZipET, docNumberET, alergyDetailET, docNotesET, parentNumberET, parentNameET, alterAddLine2ET;
    /**
     * The birth date is a TextView, not an EditText: it is set only by setChildData or the date
     * picker, which opens when it is clicked.
     */
    TextView dobET;
    EditText addLine1ET, addLine2ET;
    EditText alterAddLine1ET, docNameET;

    /**
     * Set to today's date each time the picker opens and used as its first selection.
     */
    private int mYear, mMonth, mDay;
    private EditProfileFragment editProfileFragment;
    /**
     * Birth date in day/month/year order, the value sent by the update; it starts empty, is
     * replaced by the server value in setChildData, and again by the picker.
     */
    String date = "";
    /**
     * Path of the picked image; while empty, the update request is sent without an image part.
     */
    String final_path = "";

    CircleImageView profileCIV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The back arrow only forwards to the activity's back handling.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        nameET = view.findViewById(R.id.name_ET);
        // Two statements share this line; the second binds the passport/ID field.
        dobET = view.findViewById(R.id.dob_ET);        IdET = view.findViewById(R.id.id_ET);
        addLine1ET = view.findViewById(R.id.address_line_1_ET);
        addLine2ET = view.findViewById(R.id.address_line_2_ET);
        cityET = view.findViewById(R.id.city_ET);
        stateET = view.findViewById(R.id.state_ET);
        zipET = view.findViewById(R.id.postal_ET);


        alterAddLine1ET = view.findViewById(R.id.alternate_address_line_1_ET);
        alterAddLine2ET = view.findViewById(R.id.alternate_address_line_2_ET);
        alterCityET = view.findViewById(R.id.alternate_city_ET);
        alterStateET = view.findViewById(R.id.alternate_state_ET);
        alterZipET = view.findViewById(R.id.alternate_postal_ET);

        docNameET = view.findViewById(R.id.doctor_name_ET);
        docNumberET = view.findViewById(R.id.doctor_number_ET);
        alergyDetailET = view.findViewById(R.id.doctor_details_ET);
        docNotesET = view.findViewById(R.id.doctor_notes_ET);

        parentNameET = view.findViewById(R.id.parent_name_ET);
        parentNumberET = view.findViewById(R.id.parent_number_ET);

        profileCIV = view.findViewById(R.id.profile_CIV);
        profileCIV.setOnClickListener(this);
        view.findViewById(R.id.update_IV).setOnClickListener(this);
        view.findViewById(R.id.edit_pic_IV).setOnClickListener(this);
        dobET.setOnClickListener(this);
        // The profile request is started after every field is bound, because its callback writes
        // into them.
        getChildProfileCall();
        editProfileFragment = this;
        return view;
    }

    private void getChildProfileCall() {
        // Needs DataHolder to hold a login response with a child id before this fragment opens;
        // every later request uses the same child id.
        Call<ResponseBody> call = AppConfig.getLoadInterface().getChildProfile(DataHolder.getParentLoginResponse().getResult().getChildId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String inputStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(inputStr);
                        // Status is compared as the string "1"; any other status, like HTTP errors
                        // and read or JSON errors, is only logged and leaves the form empty.
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            Gson gson = new Gson();
                            ParentLoginResponse parentLoginResponse = gson.fromJson(inputStr, ParentLoginResponse.class);
                            // The babyteacher value of the current login is carried over, as the
                            // profile does not hold it.
                            parentLoginResponse.getResult().setBabyteacher(DataHolder.getParentLoginResponse().getResult().getBabyteacher());
                            // The child id and name lists of the current login are also copied
                            // over, so switching children keeps working after the refresh.
                            parentLoginResponse.getResult().setListChildIds(DataHolder.getParentLoginResponse().getResult().getListChildIds());
                            parentLoginResponse.getResult().setListChildNames(DataHolder.getParentLoginResponse().getResult().getListChildNames());
                            // Replacing DataHolder's response makes the update and image upload
                            // read the refreshed profile.
                            DataHolder.setParentLoginResponse(parentLoginResponse);
                            setChildData();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void setChildData() {
        // Every field is read from the response just stored in DataHolder, so this must run after
        // the replacement above.
        nameET.setText(DataHolder.getParentLoginResponse().getResult().getChildName());
        IdET.setText(DataHolder.getParentLoginResponse().getResult().getPassport());

        date = DataHolder.getParentLoginResponse().getResult().getDob();
        try {
            // A stored date is split on "/" as day/month/year, so "5/3/2019" is shown as
            // "5-March-2019". A null date, too few parts or a non-numeric month throws and is
            // caught here, leaving the label unchanged. A month outside 1 to 12 is shown as
            // "Invalid month".
            if (date.equalsIgnoreCase("")) {
                dobET.setText(date);
            } else {
                String[] dateArray = date.split("/");
                int monthNumber = Integer.parseInt(dateArray[1]);
                String monthName = getMontName(monthNumber);
                dobET.setText(dateArray[0] + "-" + monthName + "-" + dateArray[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        addLine1ET.setText(DataHolder.getParentLoginResponse().getResult().getAddress1());
        addLine2ET.setText(DataHolder.getParentLoginResponse().getResult().getAddress2());
        cityET.setText(DataHolder.getParentLoginResponse().getResult().getCity());
        stateET.setText(DataHolder.getParentLoginResponse().getResult().getState());
        zipET.setText(DataHolder.getParentLoginResponse().getResult().getZip());

        alterAddLine1ET.setText(DataHolder.getParentLoginResponse().getResult().getAlterAddress1());
        alterAddLine2ET.setText(DataHolder.getParentLoginResponse().getResult().getAlterAddress2());
        alterCityET.setText(DataHolder.getParentLoginResponse().getResult().getAlterCity());
        alterStateET.setText(DataHolder.getParentLoginResponse().getResult().getAlterState());
        alterZipET.setText(DataHolder.getParentLoginResponse().getResult().getAlterZip());

        docNameET.setText(DataHolder.getParentLoginResponse().getResult().getDoctorName());
        docNumberET.setText(DataHolder.getParentLoginResponse().getResult().getDoctorMob());
        alergyDetailET.setText(DataHolder.getParentLoginResponse().getResult().getAllergiesDetails());
        docNotesET.setText(DataHolder.getParentLoginResponse().getResult().getDoctorNotes());

        // The parent name and number fields show the first guardian's name and phone.
        parentNameET.setText(DataHolder.getParentLoginResponse().getResult().getGuardian1());
        parentNumberET.setText(DataHolder.getParentLoginResponse().getResult().getGuardian1Phon());

        // The response can arrive after the fragment is detached; the check avoids loading the
        // photo with a null context.
        if (isAdded()) {
            PhotoLoader.loadPhotoThumbnail(getContext(), DataHolder.getParentLoginResponse().getResult().getImage(), profileCIV);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dob_ET: {
                // The picker opens on today's date, not on the stored birth date.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR); // current year
                mMonth = c.get(Calendar.MONTH); // current month
                mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added: choosing 5 March 2019
                        // gives monthOfYear 2, stores "5/3/2019" and shows "5-March-2019". date is
                        // set before the label, so it keeps the new value even if building the
                        // label fails.
                        date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        try {
                            int monthNumber = (monthOfYear + 1);
                            String monthName = getMontName(monthNumber);
                            dobET.setText(dayOfMonth + "-" + monthName + "-" + year);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
            break;
            // Both the profile image and the edit icon fall through to the same image picker.
            case R.id.profile_CIV:
            case R.id.edit_pic_IV: {
                PickImageDialog dialog = PickImageDialog.build(new PickSetup());
               dialog.setOnPickCancel(new IPickCancel() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                }).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        // The picked image is uploaded at once by PhotoUtils, and its path is also
                        // kept so a later update sends it again as a multipart part.
                        final_path = r.getPath();
                        profileCIV.setImageBitmap(r.getBitmap());
                        PhotoUtils.updateChildImageCall(getActivity(), final_path, DataHolder.getParentLoginResponse().getResult().getChildId());
                    }
                }).show(getActivity().getSupportFragmentManager());
            }
            break;
            case R.id.update_IV: {
                String childId = DataHolder.getParentLoginResponse().getResult().getChildId();
                String name = nameET.getText().toString();
                // The email is read from shared preferences under EMAIL_LOGIN, with DataHolder's
                // parent email passed as the third argument.
                String email=SharedPreferencesManager.getData(App.instance,SharedPreferencesManager.EMAIL_LOGIN,DataHolder.getEmailParent());
                String dob = date;
                String passportNumber = IdET.getText().toString();
                String address1 = addLine1ET.getText().toString();
                String address2 = addLine2ET.getText().toString();
                String city = cityET.getText().toString();
                String state = stateET.getText().toString();
                String zip = zipET.getText().toString();
                String alterAddress1 = alterAddLine1ET.getText().toString();
                String alterAddress2 = alterAddLine2ET.getText().toString();

                String alterCity = alterCityET.getText().toString();
                String alterState = alterStateET.getText().toString();
                String alterZip = alterZipET.getText().toString();

                String dName = docNameET.getText().toString();
                String dNumber = docNumberET.getText().toString();
                String allergyDetails = alergyDetailET.getText().toString();
                String dNotes = docNotesET.getText().toString();

                String guardian = parentNameET.getText().toString();
                String gMobile = parentNumberET.getText().toString();

                // The emergency value is always sent empty, as is the literal "" argument that
                // comes before dob.
                String emergency = "";

                String finalPath = final_path;
                Call<ResponseBody> call;
                // An empty guardian name stops here with a toast; no request is sent and the
                // activity stays open.
                if (!guardian.equalsIgnoreCase("") && guardian != null) {
                    // The update overload is chosen by whether an image was picked; with one, its
                    // file goes as a multipart part named "image".
                    if (finalPath.equals("")) {
                        // The guardian name is passed in two positions: right after the email and
                        // again just before the guardian mobile.
                        call = AppConfig.getLoadInterface().updateCall(
                                childId, name, email,guardian,
                                passportNumber, address1, address2, city, state, zip, alterAddress1, alterAddress2, alterCity, alterState, alterZip,
                                dName, dNumber, allergyDetails, dNotes, guardian, gMobile, emergency, "", dob
                        );
                    } else {
                        MultipartBody.Part body = PhotoUtils.getImageBody(getActivity(), finalPath, "image");
                        call = AppConfig.getLoadInterface().updateCall(
                                childId, name, email, guardian,
                                passportNumber, address1, address2, city, state, zip, alterAddress1, alterAddress2, alterCity, alterState, alterZip,
                                dName, dNumber, allergyDetails, dNotes, guardian, gMobile, emergency, "", dob, body
                        );
                    }
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {

                                    // The keyboard is hidden before the body is read, on every
                                    // successful HTTP reply.
                                    HideKeyboard.hideKeyboardNotAlways(getActivity());
                                    String result = response.body().string();
                                    JSONObject jsonObject = new JSONObject(result);

                                    // Only status "1" saves the result and shows the server's
                                    // message; any other status is silent.
                                    if (jsonObject.getString("status").equals("1")) {

                                        // On success the result, with the babyteacher value and
                                        // the child id and name lists of the current login, is
                                        // saved as the login response in shared preferences;
                                        // DataHolder is not updated here.
                                        ParentLoginResponse parentLoginResponse = new Gson().fromJson(result, ParentLoginResponse.class);
                                        parentLoginResponse.getResult().setBabyteacher(DataHolder.getParentLoginResponse().getResult().getBabyteacher());
                                        parentLoginResponse.getResult().setListChildIds(DataHolder.getParentLoginResponse().getResult().getListChildIds());
                                        parentLoginResponse.getResult().setListChildNames(DataHolder.getParentLoginResponse().getResult().getListChildNames());
                                        App.editor.putString(Constant.LOGIN_RESPONSE, new Gson().toJson(parentLoginResponse));
                                        // apply() writes the preferences asynchronously, so the
                                        // save may finish after the activity is gone.
                                        App.editor.apply();

                                        AppConfig.showToast(jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An HTTP error shows a toast; read and JSON errors above are only
                                // logged.
                                AppConfig.showToast("Can't connect to server.");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            AppConfig.showToast("Can't connect to server.");
                        }
                    });
                    // The activity finishes right after the call is queued, without waiting; the
                    // response is handled afterwards, and a failure is shown as a toast.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "Please Enter Parent/Guardian", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Shows the picked bitmap in the profile image and uploads it for the current child; any
     * exception is caught and logged.
     */
    private void sendPhoto(PickResult r) {
        try {
            CircleImageView profileImageView = view.findViewById(R.id.profile_CIV);
            profileImageView.setImageBitmap(r.getBitmap());
            PhotoUtils.updateChildImageCall(getActivity(), r.getPath(), DataHolder.getParentLoginResponse().getResult().getChildId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 1 to 12 to English month names; any other number, such as 0 or 13, returns "Invalid
     * month" instead of throwing.
     */
    private String getMontName(int monthNumber) {
        String monthName = "Invalid month";
        switch (monthNumber) {
            case 1: {
                monthName = "January";
                break;
            }
            case 2: {
                monthName = "February";
                break;
            }
            case 3: {
                monthName = "March";
                break;
            }
            case 4: {
                monthName = "April";
                break;
            }
            case 5: {
                monthName = "May";
                break;
            }
            case 6: {
                monthName = "June";
                break;
            }
            case 7: {
                monthName = "July";
                break;
            }
            case 8: {
                monthName = "August";
                break;
            }
            case 9: {
                monthName = "September";
                break;
            }
            case 10: {
                monthName = "October";
                break;
            }
            case 11: {
                monthName = "November";
                break;
            }
            case 12: {
                monthName = "December";
                break;
            }
        }
        return monthName;
    }
}
