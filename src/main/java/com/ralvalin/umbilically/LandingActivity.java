package com.ralvalin.umbilically;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvalin.umbilically.parent.activity.SendEmailActivity;
import com.ralvalin.umbilically.teacher.responses.CheckMailResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First screen when nobody is signed in. The email decides the way in: a teacher goes on to the
 * password screen, a parent to the emailed-code sign-in, and "New here?" opens NewPersonActivity.
 */
public class LandingActivity extends AppCompatActivity {

    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        AmplitudeManager.openedLoginScreenEvent();

        EditText email = findViewById(R.id.email);
        login = findViewById(R.id.login);
        login.setOnClickListener(v -> {
            if (Connection.isOnline(LandingActivity.this)) {
                String mail = email.getText().toString();
                if (Validation.checkEmail(mail)) {
                    email.setError(null);
                    login.setEnabled(false);
                    checkUser(mail);
                } else {
                    email.setError("Invalid email");
                }
            } else {
                AppConfig.showToast("Check your internet connection");
            }
        });
        findViewById(R.id.new_person).setOnClickListener(v -> startActivity(new Intent(LandingActivity.this, NewPersonActivity.class)));
    }

    private void checkUser(String mail) {
        AppConfig.getLoadInterface().emailcheck(mail).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseBody = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String result = "";
                        if (jsonObject.getString("status").equals("1")) {
                            result = new Gson().fromJson(responseBody, CheckMailResponse.class).getResult();
                        }
                        switch (result) {
                            case "teacher":
                                Intent intent = new Intent(LandingActivity.this, SendPasswordActivity.class);
                                intent.putExtra("MAIL", mail);
                                startActivity(intent);
                                break;
                            case "parent":
                                // Without extras SendEmailActivity asks the email and sends the code.
                                startActivity(new Intent(LandingActivity.this, SendEmailActivity.class));
                                break;
                            default:
                                AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                                break;
                        }
                    } else {
                        AppConfig.showToast("Server Error while login");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                }
                login.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server Error while login");
                login.setEnabled(true);
            }
        });
    }
}
