/*
 * Checks a verification code typed by the user against one passed in the launching intent. A match
 * returns RESULT_OK and closes the screen, so the caller can go on with login; a mismatch shows a
 * toast and stays. The mail extra, when present, switches the texts to a parent-specific version.
 */
package com.ralvalin.umbilically;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalin.umbilically.util.AppConfig;

public class VerificationCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the expected code is shared by all instances and replaced by each onCreate.
     */
    private static String verificationCode;
    private Button btnConfirm;
    private EditText edtVerificationCode;
    /**
     * Intent extra keys used by callers such as NewPersonActivity.
     */
    public static final String VCODE = "VCODE";
    public static final String PERSON_MAIL = "PERSON_MAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcode);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        edtVerificationCode = findViewById(R.id.etVCode);
        String personMail = getIntent().getStringExtra(PERSON_MAIL);
        TextView mainText = findViewById(R.id.main_text_otp);
        TextView subText = findViewById(R.id.sub_text_otp);
        mainText.setText(getMainText(personMail));
        subText.setText(getResources().getString(getSubText(personMail)));
        verificationCode = getIntent().getStringExtra(VCODE);
    }

    /**
     * With a mail, the parent text is formatted with that address; without one, the generic text
     * is used.
     */
    private String getMainText(String personMail) {
        if (personMail != null) {
            return getResources().getString(R.string.v_code_parent_text, personMail);
        } else return getResources().getString(R.string.v_code_text);
    }

    /**
     * Returns a resource id, not text; onCreate resolves it.
     */
    private int getSubText(String personMail) {
        if (personMail != null) {
            return R.string.main_and_sub_text_otp;
        } else return R.string.sub_text_otp;
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus, so the call can throw; the
            // catch logs it and confirmation continues.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("EXCEPTION KEYBOARD", e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                hideKeyboard();
                // The entered text must equal the code exactly, with no trimming, so "1234 " does
                // not match "1234".
                if (edtVerificationCode.getText().toString().equals(verificationCode)) {
                    // Callers read RESULT_OK in onActivityResult to go on with login; Back leaves
                    // the result cancelled.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    AppConfig.showToast("Incorrect code entered." ,Toast.LENGTH_LONG);
                }
                break;
        }
    }
}
