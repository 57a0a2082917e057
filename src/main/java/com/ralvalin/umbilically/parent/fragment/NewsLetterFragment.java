/*
 * Lists newsletters for either the teacher or the parent version of the app, as chosen by
 * DataHolder.isTeacherVersion(). That flag selects which home activity gets its IS_HOME flag and
 * title set, and which getNewsLetterCall overload runs. The teacher request sends the teacher
 * login's school id and the teacher id, and the parent request adds the child id to the parent
 * login's school id and teacher id. A status "1" reply is mapped with Gson and shown in a vertical
 * list whose adapter can request storage permission.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.adapter.NewsRVAdapter;
import com.ralvalin.umbilically.parent.responses.GetNewsletterResponse;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.AskPermissionListener;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsLetterFragment extends Fragment {

    View view;

    /**
     * Request code passed to App.requestPermissionStorage when the adapter asks for storage
     * access.
     */
    private static final int CODE_PERMISSIONS = 333;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (DataHolder.isTeacherVersion())
            TeacherHomeActivity.IS_HOME = false;
        else
            ParentHomeActivity.IS_HOME = false;

        // enqueue returns at once, and Retrofit on Android delivers the callback on the main
        // thread after onCreateView has returned, so view is assigned below before the callback
        // reads it.
        getNewsLetterCALL();

        view = inflater.inflate(R.layout.fragment_newsletter, container, false);

        AmplitudeManager.openedNewslettersEvent();
        return view;
    }



    /**
     * Any status other than "1" leaves the list empty with no message. Non-2xx replies and
     * transport failures show the connection toast, and IO or JSON errors show their own toast.
     */
    private void getNewsLetterCALL() {
        Call<ResponseBody> call = DataHolder.isTeacherVersion() ? AppConfig.getLoadInterface().getNewsLetterCall(DataHolder.getTeachLoginResponse().getResult().getSchoolId(), DataHolder.getTeacherId()) : AppConfig.getLoadInterface().getNewsLetterCall(DataHolder.getParentLoginResponse().getResult().getSchoolId(), DataHolder.getTeacherId(), DataHolder.getChildId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String jsonRes = response.body().string();

                        final JSONObject jsonObject = new JSONObject(jsonRes);
                        if (jsonObject.getString("status").equals("1")) {

                            GetNewsletterResponse getNewsletterResponse = gson.fromJson(jsonRes, GetNewsletterResponse.class);


                            RecyclerView recyclerView = view.findViewById(R.id.news_RV);

                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            // requireActivity() throws IllegalStateException if the fragment is no
                            // longer attached when the adapter asks for permission.
                            recyclerView.setAdapter(new NewsRVAdapter(getActivity(), getNewsletterResponse.getResult(), getContext(), new AskPermissionListener() {
                                @Override
                                public void askPermissions() {
                                    App.requestPermissionStorage(requireActivity(), CODE_PERMISSIONS);
                                }
                            }));

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }

                } else {
                    AppConfig.showToast("Can't connect to server.");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Can't connect to server.");
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The title goes to the same home activity whose IS_HOME flag onCreateView cleared, and
        // the back button is shown in either version.
        if(DataHolder.isTeacherVersion()) {
            TeacherHomeActivity.setTitle("Newsletters");
        } else {
            ParentHomeActivity.setTitle("Newsletters");
        }
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
