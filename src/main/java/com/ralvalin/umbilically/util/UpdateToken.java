/*
 * Logs a parent in for a chosen child and then opens the parent home screen. It runs as an
 * AsyncTask whose background step does nothing: onPreExecute shows a "Wait..." dialog, and
 * onPostExecute closes it and queues the login request. A status of "1" stores the login state
 * through App.editor and SharedPreferencesManager and restarts the task stack at
 * ParentHomeActivity. Any other status, when the activity is SendEmailActivity, requests the child
 * list for the email again and shows it in that screen's static RecyclerView.
 */
package com.ralvalin.umbilically.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.BuildConfig;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.activity.SendEmailActivity;
import com.ralvalin.umbilically.teacher.adapter.SelectChildRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateToken extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dialog;
    private Activity activity;
    /**
     * The child chosen for login is result.get(adapterPosition), so adapterPosition must be a
     * valid index when onPostExecute runs.
     */
    private List<ChildListResult> result;
    private int adapterPosition;
    /**
     * Sent as the login email, saved as EMAIL_LOGIN after a successful login when not null, and
     * used to fetch the child list again after a rejected one.
     */
    private String currentMail;


    public UpdateToken(Activity activity, List<ChildListResult> result, int adapterPosition, String currentMail) {
        dialog = new ProgressDialog(activity);
        this.activity = activity;
        // A touch outside the dialog does not close it, so it stays up until onPostExecute
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        this.result = result;
        this.adapterPosition = adapterPosition;
        this.currentMail = currentMail;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing the dialog is skipped for a finishing activity; the task still runs and
        // onPostExecute still dismisses it.
        if (!activity.isFinishing()) {
            dialog.setMessage("Wait...");
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // isDestroyed exists only from API 17, so older versions skip this check; a destroyed
        // activity gets no dismiss and no login request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        dialog.dismiss();
        // The chosen child's id is sent as child_id, and the stored registration id falls back to ""
        // when absent.
        loginCall(result.get(adapterPosition).getChildId(), App.RegPref.getString(Constant.REG_ID, ""), currentMail);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Nothing runs in the background; the task only places the dialog before the login
        // request.
        return null;
    }

    private void loginCall(String selectedChildId, String reg_id, String preStoreEmail) {
        Call<ResponseBody> parentLoginCall;
        // The registration id goes into the fourth argument when IS_HMS_ACTIVE is true and into
        // the second otherwise, with the unused slot sent as an empty string.
        if (BuildConfig.IS_HMS_ACTIVE) {
            parentLoginCall = AppConfig.getLoadInterface().parentLoginCall(selectedChildId, "", preStoreEmail, reg_id);
        } else {
            parentLoginCall = AppConfig.getLoadInterface().parentLoginCall(selectedChildId, reg_id, preStoreEmail, "");
        }
        parentLoginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            // The login type, flag and raw response are written only when
                            // App.editor.apply runs below. By then child_id has been read from
                            // result and saved separately through SharedPreferencesManager.
                            App.editor.putString(Constant.LOGIN_TYPE, Constant.PARENTS);
                            App.editor.putBoolean(Constant.IS_LOGIN, true);
                            App.editor.putString(Constant.LOGIN_RESPONSE, data);
                            String childId = jsonObject.getJSONObject("result").getString("child_id");
                            SharedPreferencesManager.saveData(activity, "child_id", childId);
                            App.editor.apply();
                            AppConfig.showToast("Login success");

                            Intent intent = new Intent(activity, ParentHomeActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every earlier activity in the task,
                            // so going back from ParentHomeActivity does not return to the login
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            if (currentMail != null) {
                                SharedPreferencesManager.saveData(activity, SharedPreferencesManager.EMAIL_LOGIN, currentMail);
                            }
                            activity.startActivity(intent);
                        } else {
                            AppConfig.showToast("Wrong Credential");
                            // Any status other than "1" lists the children for this email again
                            // on SendEmailActivity, the only screen that shows them.
                            if (activity instanceof SendEmailActivity) {
                                loginSecCall(currentMail);
                            }
                        }
                    } else {
                        // A non-2xx HTTP reply is reported as a server error rather than a
                        // credential problem.
                        AppConfig.showToast("Server Error while login");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppConfig.showToast("Server Error while login");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or that lacks status or result.child_id, counts as
                    // wrong credentials, not as a server error.
                    AppConfig.showToast("Wrong Credential");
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
     * Only called when the activity is SendEmailActivity, which owns the static recyclerView this
     * fills. Status "1" rebuilds the list, while any other status, a non-2xx reply or unparsable
     * JSON reports the email as not found.
     */
    private void loginSecCall(String email) {
        AppConfig.getLoadInterface().sendCodeSecCall(email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String responseBody = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            ChildListResponse childListResponse = gson.fromJson(responseBody, ChildListResponse.class);
                            SelectChildRVAdapter adapter = new SelectChildRVAdapter(activity, childListResponse.getResult(), Constant.Login, email);
                            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                            SendEmailActivity.recyclerView.setLayoutManager(layoutManager);
                            // The span count of 2 must match the GridLayoutManager so the spacing
                            // lines up with the columns. The list keeps the spacing it already has.
                            if (SendEmailActivity.recyclerView.getItemDecorationCount() == 0) {
                                SendEmailActivity.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(3), true, activity));
                            }
                            SendEmailActivity.recyclerView.setItemAnimator(new DefaultItemAnimator());
                            SendEmailActivity.recyclerView.setAdapter(adapter);
                        } else {
                            AppConfig.showToast("The email address does not exist. Kindly check the email address and try again.");
                        }
                    } else {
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
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = activity.getResources();
        // Converts using the screen density; for example 3 dp at density 2.0 gives 6 px, and at
        // 1.5 gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
