/*
 * Signs a new or returning user in from an email address typed on a screen with two role choices.
 * A school tap opens a web page and reports the address to the server. A parent tap first asks the
 * server whether the address belongs to a parent. If it does, a code is sent and
 * VerificationCodeActivity checks it, and onActivityResult then branches on how many children the
 * server listed. resultList and currentMail carry the server's answer across that round trip, and
 * the two role views are disabled while a request runs, then enabled again by the failure paths or
 * onResume.
 */
package com.ralvalin.umbilically;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvalin.umbilically.parent.activity.SendEmailActivity;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.CheckMailResponse;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.SharedPreferencesManager;
import com.ralvalin.umbilically.util.UpdateToken;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPersonActivity extends AppCompatActivity {
    /**
     * Both role views must be found in onCreate before any click, because setClickableButtons
     * always toggles the pair together.
     */
    private TextView parent, school;
    /**
     * Written by sendParentCode when the code screen is opened and read only in onActivityResult,
     * so the values survive while the verification screen is in front.
     */
    private List<ChildListResult> resultList = new ArrayList<>();
    private String currentMail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_person);

        EditText email = findViewById(R.id.email);
        TextView terms = findViewById(R.id.here);
        setColoredHint(email);
        setTermsClick(terms);
        parent = findViewById(R.id.parent);

        // One non-cancelable dialog is shared by both click handlers, so the user cannot dismiss
        // it while a request runs; the network callbacks hide it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // Each role passes its own user type and web page; only the PARENT type leads to the
        // server check.
        parent.setOnClickListener(v -> onClickButton(email, BuildConfig.PARENT, "https://school-app.example/new/for-parents/", progressDialog));
        school = findViewById(R.id.school_owner);
        school.setOnClickListener(v -> onClickButton(email, BuildConfig.SCHOOL, "https://school-app.example/new/for-schools/", progressDialog));
    }

    /**
     * Runs three guards in order: the connectivity check, then email validation, then the branch
     * on role. Failing either of the first two only shows a message and leaves the buttons
     * enabled.
     */
    private void onClickButton(EditText email, Integer userType, String link, ProgressDialog progressDialog) {
        if (Connection.isOnline(this)) {
            String mail = email.getText().toString();
            if (Validation.checkEmail(mail)) {
                // Disabled before any request so a second tap cannot start a parallel one.
                setClickableButtons(false);
                email.setError(null);
                // A parent address is looked up on the server behind the dialog; any other type
                // skips the lookup and goes straight to the web page and notification mail, with
                // no dialog.
                if (userType.equals(BuildConfig.PARENT)) {
                    progressDialog.show();
                    checkUser(userType, mail, link, progressDialog);
                } else {
                    sendNewUserAndShowBrowserLink(userType, mail, link);
                }
            } else {
                email.setError("Invalid email");
            }
        } else {
            AppConfig.showToast("Check your internet connection");
        }

    }


    /**
     * Asks the server about the address. Only status "1" with result "parent" leads on to sending
     * a code. A different result, or a status other than "1", is treated as a new user. An HTTP
     * error or a failed call just hides the dialog and enables the buttons again, with no toast.
     */
    private void checkUser(Integer userType, String mail, String link, ProgressDialog progressDialog) {
        AppConfig.getLoadInterface().emailcheck(mail).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String responseBody = response.body().string();
                        Log.e("Send Request Code", responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            HideKeyboard.hideKeyboardNotAlways(NewPersonActivity.this);
                            CheckMailResponse checkMailResponse = gson.fromJson(responseBody, CheckMailResponse.class);

                            switch (checkMailResponse.getResult()) {
                                case "parent":
                                    // The dialog is left showing here; sendParentCode hides it on
                                    // every path.
                                    sendParentCode(mail, progressDialog);
                                    AmplitudeManager.loginSucceededEvent("parent");
                                    break;
                                default:
                                    sendNewUserAndShowBrowserLink(userType, mail, link);
                                    progressDialog.hide();
                                    break;
                            }
                        } else {
                            sendNewUserAndShowBrowserLink(userType, mail, link);
                            progressDialog.hide();
                        }
                    } else {
                        // An unsuccessful HTTP response gets no message, only a reset so the user
                        // can tap again.
                        progressDialog.hide();
                        setClickableButtons(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                    progressDialog.hide();
                    setClickableButtons(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                    progressDialog.hide();
                    setClickableButtons(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.hide();
                setClickableButtons(true);
            }
        });
    }

    /**
     * Requests a verification code for a known parent. On status "1" the server's child list comes
     * back with the code inside its first entry. Every other path shows a toast and enables the
     * buttons again.
     */
    private void sendParentCode(String mail, ProgressDialog progressDialog) {
        AppConfig.getLoadInterface().sendCodeCall(mail).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        progressDialog.hide();
                        Gson gson = new Gson();
                        String responseBody = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            ChildListResponse childListResponse = gson.fromJson(responseBody, ChildListResponse.class);
                            Intent intent = new Intent(NewPersonActivity.this, VerificationCodeActivity.class);
                            // Takes the code from entry 0, so the result list must hold at least
                            // one child.
                            intent.putExtra(VerificationCodeActivity.VCODE, childListResponse.getResult().get(0).getvCode());
                            intent.putExtra(VerificationCodeActivity.PERSON_MAIL, mail);
                            // Request code 1 is the value onActivityResult tests for.
                            startActivityForResult(intent, 1);
                            // Saved after the screen is launched but read only when its result
                            // arrives, so the order here does not matter to onActivityResult.
                            resultList = childListResponse.getResult();
                            currentMail = mail;
                        } else {
                            AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                            progressDialog.hide();
                            setClickableButtons(true);
                        }
                    } else {
                        AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                        progressDialog.hide();
                        setClickableButtons(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                    progressDialog.hide();
                    setClickableButtons(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                    progressDialog.hide();
                    setClickableButtons(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server Error while login");
                progressDialog.hide();
                setClickableButtons(true);
            }
        });
    }

    /**
     * Opens the role's web page in a browser, then reports the address to the server without
     * waiting for a reply.
     */
    private void sendNewUserAndShowBrowserLink(Integer userType, String mail, String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        sendMail(userType, mail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed code (RESULT_OK for request 1) continues. Back or cancel does nothing
        // here, and onResume enables the buttons again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Exactly one child logs straight in with entry 0 and records ONLY_ONE_CHILD as true.
            // Zero or several children record false and move to SendEmailActivity with the same
            // email.
            if (resultList.size() == 1) {
                new UpdateToken(this, resultList, 0, currentMail).execute();
                SharedPreferencesManager.saveBooleanData(this, "ONLY_ONE_CHILD", true);
            } else {
                SharedPreferencesManager.saveBooleanData(this, "ONLY_ONE_CHILD", false);
                Intent intent = new Intent(this, SendEmailActivity.class);
                intent.putExtra("email", currentMail);
                startActivity(intent);
            }
        }
    }

    /**
     * Makes the last five characters of the layout text clickable so they open TermsActivity. For
     * a 20-character text the span covers indices 15 to 20. The text must have at least five
     * characters, or setSpan throws.
     */
    private void setTermsClick(TextView terms) {
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(terms.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(NewPersonActivity.this, TermsActivity.class));
            }
        };
        spannableString.setSpan(clickableSpan, spannableString.length() - 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(spannableString);
    }

    /**
     * Colours only the last character of the hint red, for example index 9 of a 10-character hint.
     * The hint must be set and non-empty.
     */
    private void setColoredHint(EditText email) {
        SpannableString spannableString = new SpannableString(email.getHint().toString());
        ForegroundColorSpan redFgSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(redFgSpan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        email.setHint(spannableString);
    }

    /**
     * Fire-and-forget: the response is ignored and a failure is only logged, so the browser flow
     * goes ahead either way.
     */
    private void sendMail(Integer userType, String email) {
        AppConfig.getLoadInterface().userNotListedSendEmail(userType, email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void setClickableButtons(Boolean isClickable) {
        parent.setClickable(isClickable);
        school.setClickable(isClickable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables both buttons again whenever the screen returns, for example from the browser
        // after the school path, which never re-enables them itself.
        setClickableButtons(true);
    }
}
