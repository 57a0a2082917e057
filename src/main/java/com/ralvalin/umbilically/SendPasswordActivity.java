/*
 * Logs a teacher in with a password for an email received from the previous screen. A tap checks
 * connectivity, then validates the password, then posts the login with the device registration id.
 * On server status "1" it saves the login state to shared preferences and replaces the task with
 * the teacher home screen. Any other status shows the server's message.
 */
package com.ralvalin.umbilically;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.TeachLoginResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendPasswordActivity extends AppCompatActivity {

    /**
     * mail comes from the "MAIL" extra and stays null when the intent has no extras.
     */
    private String mail,CODE;
    private List<ChildListResult> result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_password);

        EditText password=findViewById(R.id.password);
        Button btnLogin=findViewById(R.id.login);
        if (getIntent().getExtras()!=null)
            mail=getIntent().getExtras().getString("MAIL");
        btnLogin.setOnClickListener(v -> {
            if (Connection.isOnline(SendPasswordActivity.this))
                sendTeacherPassword(mail,password);
            else
                AppConfig.showToast("Check your internet connection");
        });
    }

    private void sendTeacherPassword(String mail,EditText et_password) {
        // Validation runs on the raw text, before loginTeacher strips the spaces.
        if (Validation.checkPassword(et_password.getText().toString())) {
            // An empty string is sent when no registration id has been stored yet.
            String regId = App.RegPref.getString(Constant.REG_ID, "");
            loginTeacher(et_password.getText().toString(), mail, regId);
        } else {
            et_password.setError("Password must contains more than 6 symbols");
        }
    }

    private void loginTeacher(String password,String mail,String regId) {
        // Removes every space before sending, so "ab cd ef" goes out as "abcdef".
        String finalPassword = password.replaceAll(" ", "");

        Call<ResponseBody> call;
        // The registration id goes in the fourth argument when HMS is active and in the third
        // otherwise; the other slot gets an empty string.
        if(BuildConfig.IS_HMS_ACTIVE)
            call = AppConfig.getLoadInterface().teacherLoginCall(mail, finalPassword, "",regId);
        else
            call = AppConfig.getLoadInterface().teacherLoginCall(mail, finalPassword, regId,"");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try
                    {
                        String responseBody = response.body().string();

                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Only status "1" counts as success; the three preference writes are
                        // committed together before navigation, so the home screen and later
                        // launches can read them.
                        if (jsonObject.getString("status").equals("1")) {
                            App.editor.putString(Constant.LOGIN_TYPE, Constant.TEACHER);
                            App.editor.putBoolean(Constant.IS_LOGIN,true);
                            // The stored login response is the server JSON as returned by
                            // TeachLoginResponse.withHashedPassword, not the raw body.
                            App.editor.putString(Constant.LOGIN_RESPONSE,TeachLoginResponse.withHashedPassword(jsonObject.toString()));
                            App.editor.commit();
                            AppConfig.showToast("Login success");

                            Intent intent=new Intent(SendPasswordActivity.this, TeacherHomeActivity.class);
                            // NEW_TASK with CLEAR_TASK removes the login screens from the back
                            // stack, so Back from the teacher home does not return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                            startActivity(intent);
                        } else {
                            // On any other status the server's "result" string is shown as the
                            // message.
                            Toast.makeText(SendPasswordActivity.this,
                                    jsonObject.getString("result"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {

                        // Parse and read errors, an HTTP error and a failed call are only logged;
                        // the user sees nothing and can tap again.
                        e.printStackTrace();
                    } catch (IOException e) {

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
}
