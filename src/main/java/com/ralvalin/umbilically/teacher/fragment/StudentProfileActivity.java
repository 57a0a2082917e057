/*
 * Shows one child's profile, read-only, for the child id held in DataHolder. onCreate loads the
 * layout and binds every view field in findId. It then starts the profile request in getProfile,
 * logs an analytics event and makes the back arrow close the screen. getProfile runs the Retrofit
 * call asynchronously. Only when the reply's "status" is "1" does it copy the fields of its
 * "result" object into the text views and load the photo into the round image view.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentProfileActivity extends AppCompatActivity {

    ImageView back;
    private TextView child_name, txt_parentname, txt_doctername, txt_parentemail, txt_parentemail2,
            txt_dob, txt_id, txt_addressOne, txt_addressTwo, txt_city, txt_state_pro, txt_zip,
            txt_alt_addressOne, txt_alt_addressTwo, txt_alt_city, txt_alt_state, txt_alt_zip, txt_phone;
    private CircleImageView pro_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        // Binds every view field before anything else uses them, including the back listener set
        // below and the response callback that writes into the text views.
        findId();
        // The request is asynchronous, so the layout's default texts stay on screen until the
        // reply arrives or an error toast appears.
        getProfile(DataHolder.getChildId());

        AmplitudeManager.openedChildProfileEvent();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, returning to whatever screen started it.
                StudentProfileActivity.this.finish();
            }
        });
    }

    /**
     * findViewById returns null for an id missing from activity_student_profile, and the later
     * setText or setOnClickListener on that field would then throw.
     */
    private void findId() {
        txt_parentname = findViewById(R.id.txt_parentname);
        txt_parentemail = findViewById(R.id.txt_parentemail);
        txt_parentemail2 = findViewById(R.id.txt_parentemail2);
        child_name = findViewById(R.id.child_name);
        pro_img = findViewById(R.id.pro_img);
        back = findViewById(R.id.back);
        txt_dob = findViewById(R.id.txt_dob);
        txt_id = findViewById(R.id.txt_id);
        txt_addressOne = findViewById(R.id.txt_addressOne);
        txt_addressTwo = findViewById(R.id.txt_addressTwo);
        txt_city = findViewById(R.id.txt_city);
        txt_state_pro = findViewById(R.id.txt_state_pro);
        txt_zip = findViewById(R.id.txt_zip);
        txt_alt_addressOne = findViewById(R.id.txt_alt_addressOne);
        txt_alt_addressTwo = findViewById(R.id.txt_alt_addressTwo);
        txt_alt_city = findViewById(R.id.txt_alt_city);
        txt_alt_state = findViewById(R.id.txt_alt_state);
        txt_alt_zip = findViewById(R.id.txt_alt_zip);
        txt_doctername = findViewById(R.id.txt_doctername);
        txt_phone = findViewById(R.id.txt_phone);
    }

    /**
     * Fetches the profile for childId and fills the views from the reply's "result" object. Any
     * failure shows a toast and leaves the screen as it is.
     */
    private void getProfile(String childId) {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getstudenprofilecall(childId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The catch below covers both reading the body and parsing it, so a malformed
                // reply ends with the same "Server Error" toast as an HTTP error.
                try {
                    if (response.isSuccessful()) {
                        // request successful (2xx status code)
                        JSONObject resource = new JSONObject(response.body().string());
                        // getString throws JSONException when "status" is absent, which lands in
                        // the catch below.
                        String status = resource.getString("status");

                        if (status.equals("1")) {
                            Log.e("object", "" + resource);


                            // Each getString below throws if its key is missing, so one absent key
                            // stops every later field from being set.
                            JSONObject result = resource.getJSONObject("result");

                            child_name.setText(result.getString("child_name"));
                            txt_parentname.setText(result.getString("parentname"));
                            txt_parentemail.setText(result.getString("email"));
                            txt_parentemail2.setText(result.getString("email2"));
                            txt_dob.setText(result.getString("dob"));
                            txt_id.setText(result.getString("passport"));
                            txt_addressOne.setText(result.getString("address1"));
                            txt_addressTwo.setText(result.getString("address2"));
                            txt_city.setText(result.getString("city"));
                            txt_state_pro.setText(result.getString("state"));
                            txt_zip.setText(result.getString("zip"));

                            txt_alt_addressOne.setText(result.getString("alter_address1"));
                            txt_alt_addressTwo.setText(result.getString("alter_address2"));
                            txt_alt_city.setText(result.getString("alter_city"));
                            txt_alt_state.setText(result.getString("alter_state"));
                            txt_alt_zip.setText(result.getString("alter_zip"));

                            txt_doctername.setText(result.getString("doctor_name"));
                            txt_phone.setText(result.getString("doctor_mob"));

                            // The reply holds only a file name, which is appended to a fixed
                            // images path. noFade shows the picture without Picasso's fade-in.
                            String image = result.getString("image");
                            Picasso.with(getApplicationContext()).
                                    load("https://school-portal.example/assets/images/" + image).noFade().into(pro_img);

                        } else {
                            // Reached for any status other than "1", with an HTTP success code.
                            AppConfig.showToast("Something is wrong");
                        }

                    } else {
                        // request not successful (like 400,401,403 etc)
                        AppConfig.showToast("Server Error");
                    }
                } catch (IOException | JSONException e) {
                    // The screen keeps whatever was filled in before the failure.
                    e.printStackTrace();
                    AppConfig.showToast("Server Error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // onFailure covers requests that produced no HTTP response at all, such as network
                // errors.
                AppConfig.showToast("Server Error while login");
            }
        });
    }
}
