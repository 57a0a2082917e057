/*
 * Shows a list of notifications for either a teacher or a parent, chosen by
 * DataHolder.isTeacherVersion(). onCreateView inflates the layout, finds the RecyclerView and
 * starts an asynchronous request to the matching endpoint. The response callback checks the JSON
 * status field, parses the body with Gson into the teacher or parent response type, and passes it
 * to initAdapter. initAdapter builds a NotificationRVAdapter that gets one of the two lists and
 * null for the other. onResume sets the notification title on whichever home activity hosts the
 * fragment.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.adapter.NotificationRVAdapter;
import com.ralvalin.umbilically.parent.responses.Notification_responce;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.responses.Teacher_notification_responce;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {

    private RecyclerView notification_RV;

    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_notification,container,false);

        // This must run before the request starts, because the response callback calls
        // initAdapter, which writes into notification_RV.
        findId();

        getNotificationBySchoolId();

        // The analytics event is logged each time the view is created, whether or not the request
        // later succeeds.
        AmplitudeManager.openedNotificationsEvent();

        return view;
    }

    private void findId() {
        notification_RV = view.findViewById(R.id.notification_RV);
    }

    private void getNotificationBySchoolId() {
        // The role picks the endpoint: teachers are queried by teacher id, and parents by their
        // school id and child id.
        if (DataHolder.isTeacherVersion()) {
            Call<ResponseBody> responseBodyCall = AppConfig.getLoadInterface()
                    .getTeacherNotifications(
                            DataHolder.getTeacherId()
                    );

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An unsuccessful HTTP response is dropped without a retry, so the list stays
                    // without an adapter.
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String jsonStr = null;
                        try {
                            // The body can be read only once, so the string is kept and used both
                            // for the status check and for the Gson parse.
                            jsonStr = response.body().string();
                            JSONObject object = new JSONObject(jsonStr);

                            Notification_responce notification_responce = null;
                            Teacher_notification_responce teacher_notification_responce = null;
                            // The two roles use different success values: teacher responses need
                            // status "true" and parent responses need "1". Any other value leaves
                            // both objects null, and initAdapter then returns without showing
                            // anything. A missing status key makes getString throw JSONException,
                            // which is caught below.
                            if (DataHolder.isTeacherVersion() && object.getString("status").equals("true")) {
                                teacher_notification_responce = gson.fromJson(jsonStr, Teacher_notification_responce.class);
                            } else if (!DataHolder.isTeacherVersion() &&object.getString("status").equals("1") ) {
                                notification_responce = gson.fromJson(jsonStr, Notification_responce.class);
                            }
                            // At most one of the two arguments is non-null here, which is what
                            // initAdapter expects.
                            initAdapter(notification_responce, teacher_notification_responce);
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
        } else {
            // The parent's school id comes from the stored parent login response, so that response
            // must already be set in DataHolder.
            Call<ResponseBody> responseBodyCall = AppConfig.getLoadInterface()
                    .getDateBySchoolId(
                            DataHolder.getParentLoginResponse().getResult().getSchoolId(),
                            DataHolder.getChildId()
                    );

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String jsonStr = null;
                        try {
                            jsonStr = response.body().string();
                            JSONObject object = new JSONObject(jsonStr);

                            Notification_responce notification_responce = null;
                            Teacher_notification_responce teacher_notification_responce = null;
                            // The role is checked again when the response arrives, with the same
                            // rules as the teacher callback, so only the parent branch can match
                            // in practice.
                            if (DataHolder.isTeacherVersion() && object.getString("status").equals("true")) {
                                teacher_notification_responce = gson.fromJson(jsonStr, Teacher_notification_responce.class);
                            } else if (!DataHolder.isTeacherVersion() &&object.getString("status").equals("1") ) {
                                notification_responce = gson.fromJson(jsonStr, Notification_responce.class);
                            }
                            initAdapter(notification_responce, teacher_notification_responce);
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
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title setter is static on each home activity. The early return keeps the parent
        // activity's title from being set in teacher mode.
        if (DataHolder.isTeacherVersion()) {
            TeacherHomeActivity.setTitle(getResources().getString(R.string.notification_title));
            return;
        }
        ParentHomeActivity.setTitle(getResources().getString(R.string.notification_title));
    }

    /**
     * Builds the adapter from the response that matches the current role and passes null for the
     * other list. A null response means a failed status check, and the method then returns early,
     * leaving the RecyclerView without an adapter.
     */
    private void initAdapter(Notification_responce notification_responce,
                             Teacher_notification_responce teacher_notification_responce) {
        NotificationRVAdapter notificationRVAdapter;
        if (!DataHolder.isTeacherVersion()) {
        if (notification_responce == null) {
            return;
        }
        notificationRVAdapter =
                new NotificationRVAdapter(getActivity(), notification_responce.getResult(), null);
        } else {
        if (teacher_notification_responce == null) {
            return;
        }
        notificationRVAdapter =
                new NotificationRVAdapter(getActivity(), null, teacher_notification_responce.getResult());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout when the content changes.
        notification_RV.setHasFixedSize(true);
        notification_RV.setLayoutManager(linearLayoutManager);
        notification_RV.setItemAnimator(new DefaultItemAnimator());
        // Each successful response installs a new layout manager and adapter, replacing any set
        // earlier.
        notification_RV.setAdapter(notificationRVAdapter);
    }
}
