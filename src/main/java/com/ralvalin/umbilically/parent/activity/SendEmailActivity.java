/*
 * Looks up the children linked to an email address and shows them in a two-column grid. If the
 * activity is started with extras, the "email" extra is format-checked and sent through
 * loginSecCall, which fills the grid as soon as the server answers. Otherwise the user types an
 * address and submits it through loginCall. On success, loginCall keeps the returned children and
 * the address in fields and opens VerificationCodeActivity, and the grid is built from those
 * fields only when that activity returns RESULT_OK. Touches that end outside the focused EditText
 * also close the soft keyboard.
 */
package com.ralvalin.umbilically.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.VerificationCodeActivity;
import com.ralvalin.umbilically.teacher.adapter.SelectChildRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.GridSpacingItemDecoration;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.SharedPreferencesManager;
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

public class SendEmailActivity extends AppCompatActivity {
    /**
     * Request code for VerificationCodeActivity, matched again in onActivityResult.
     */
    public static final int REQUESTCODE_VCODE = 1;
    /**
     * Static and public, and reassigned to the same layout view each time a grid is built.
     */
    public static RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by the result list of whichever call succeeds; onActivityResult
     * reads the value left by loginCall.
     */
    List<ChildListResult> list = new ArrayList<>();
    /**
     * Set only when loginCall succeeds, then passed to the adapter once the code is verified.
     */
    private String currentMail;
    public Button submitButton;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first; keyboard hiding is only added on top, and the
        // dispatch result is returned unchanged.
        boolean ret = super.dispatchTouchEvent(ev);

        View view = getCurrentFocus();

        // Touch coordinates that are compared with the screen rectangle built by
        // getLocationOnScreen below.
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Hide the keyboard when a touch ends outside the focused EditText
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            // Acts only when a gesture ends, so a tap that lands inside the field keeps the
            // keyboard open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && !getLocationOnScreen(w).contains(x, y)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Builds the view's bounds in screen pixels, for example a view at (40, 200) that is 300 wide
     * and 50 high gives Rect(40, 200, 340, 250).
     */
    protected Rect getLocationOnScreen(View mEditText) {
        Rect mRect = new Rect();
        int[] location = new int[2];

        mEditText.getLocationOnScreen(location);

        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + mEditText.getWidth();
        mRect.bottom = location[1] + mEditText.getHeight();

        return mRect;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        new HideKeyboard(findViewById(R.id.container_view),this);
        Bundle extras = getIntent().getExtras();
        // With extras the code step is skipped, and the child selection section is shown straight
        // away.
        if(extras != null){
            // Verify user exists
            findViewById(R.id.send_code_LL).setVisibility(View.GONE);
            findViewById(R.id.select_child_LL).setVisibility(View.VISIBLE);
            String email = extras.getString("email");
            if(Validation.checkEmail(email)) {
                loginSecCall(email, true);
                // Stored as soon as the address passes the format check, while the server call is
                // still pending.
                SharedPreferencesManager.saveData(getApplicationContext(), SharedPreferencesManager.EMAIL_LOGIN, email);

            }else{
                // An address that fails the format check gets the same message as one the server
                // rejects.
                AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
            }
        }

        submitButton = findViewById(R.id.submit_BTN);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText emailET = findViewById(R.id.child_id_ET);
                String email = emailET.getText().toString();
                if(Validation.checkEmail(email)) {
                    // Stops a second request while one is pending; both callbacks of loginCall
                    // re-enable the button.
                    submitButton.setEnabled(false);
                    loginCall(email);
                }else{
                    emailET.setError("Invalid email");
                }
            }
        });

    }

    private void loginCall(final String email) {
        Call<ResponseBody> loginCall = AppConfig.getLoadInterface().sendCodeCall(email);

        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // The body is read once into a string so that it can be parsed twice: by
                        // JSONObject for the status and by Gson into ChildListResponse.
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Status is compared as the string "1"; any other value, or a missing
                        // field (JSONException), shows the "does not exist" message.
                        if(status.equals("1")) {
                            HideKeyboard.hideKeyboardNotAlways(SendEmailActivity.this);
                            ChildListResponse loginResponse = gson.fromJson(result, ChildListResponse.class);
                            list = loginResponse.getResult();
                            currentMail = email;

                            Intent intent = new Intent(SendEmailActivity.this, VerificationCodeActivity.class);
                            // The code handed to the verification screen is taken from the first
                            // result only.
                            intent.putExtra("VCODE", list.get(0).getvCode());
                            startActivityForResult(intent, REQUESTCODE_VCODE);
                        }
                        else {
                            AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                        }
                    }else {
                        AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                }finally {
                    // Runs after every onResponse outcome, including success, where the
                    // verification screen has already been started.
                    submitButton.setEnabled(true);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server Error while login");
                submitButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Builds the grid from the list and currentMail saved by loginCall; RESULT_CANCELED shows
        // a toast, and any other result code does nothing.
        if(requestCode == REQUESTCODE_VCODE) {
            if(resultCode == RESULT_OK) {
                findViewById(R.id.send_code_LL).setVisibility(View.GONE);
                findViewById(R.id.select_child_LL).setVisibility(View.VISIBLE);
                recyclerView = findViewById(R.id.teacher_diary_RV);
                SelectChildRVAdapter selectChildRVAdapter = new SelectChildRVAdapter(SendEmailActivity.this, list, Constant.Login, currentMail);
                // Two columns, with a 3 dp spacing converted to pixels by dpToPx.
                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(3), true, this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(selectChildRVAdapter);

            }else if(resultCode == RESULT_CANCELED) {
                AppConfig.showToast("Incorrect code entered.",Toast.LENGTH_LONG);
            }
        }
    }

    private void loginSecCall(final String email, final boolean isFromIntent) {
        // Same request pattern as loginCall, but through sendCodeSecCall, with no verification
        // step and no button handling; on status "1" the grid is filled at once using the email
        // passed in.
        Call<ResponseBody> loginCall = AppConfig.getLoadInterface().sendCodeSecCall(email);
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if(status.equals("1")) {
                            ChildListResponse loginResponse = gson.fromJson(result, ChildListResponse.class);
                            list = loginResponse.getResult();
                            recyclerView = findViewById(R.id.teacher_diary_RV);
                            SelectChildRVAdapter selectChildRVAdapter = new SelectChildRVAdapter(SendEmailActivity.this, loginResponse.getResult(), Constant.Login, email);
                            GridLayoutManager mLayoutManager = new GridLayoutManager(SendEmailActivity.this, 2);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(3), true, SendEmailActivity.this));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(selectChildRVAdapter);
                        } else {
                            AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                        }
                    }else{
                        AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server Error while login");
            }
        });
    }

    /**
     * Converts density-independent pixels to rounded pixels: 3 dp at density 2.0 gives 6 px, and
     * at 2.625 it gives 7.875, which rounds to 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
