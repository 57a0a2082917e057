/*
 * Shows the details of one mural activity in a vertical list. The request pairs the school id from
 * the stored parent login with the activity id held in DataHolder. On status "1", the callback
 * maps the body with Gson into GetMuralActiviityResponse and installs a MuralDetailsRVAdapter on
 * the list inside the stored layout.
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
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.adapter.MuralDetailsRVAdapter;
import com.ralvalin.umbilically.parent.responses.GetMuralActiviityResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MuralDetailFragment extends Fragment {

    View view;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mural_detail, container, false);
        // Assigned before the request starts so the callback can find mural_details_RV inside it.
        view = v;
        getMuralActivityCALL();

        return v;
    }

    /**
     * Any status other than "1" shows "Data not found". Non-2xx replies and transport failures
     * show the connection toast, and IO or JSON errors show their own toast.
     */
    private void getMuralActivityCALL() {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getMuralActivityCall(DataHolder.getParentLoginResponse().getResult().getSchoolId(), DataHolder.getActivityId());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String jsonRes = response.body().string();

                        final JSONObject jsonObject = new JSONObject(jsonRes);
                        if (jsonObject.getString("status").equals("1")) {

                            // The body is parsed twice: JSONObject reads only the status, and Gson
                            // maps the full response.
                            GetMuralActiviityResponse muralActiviityResponse = gson.fromJson(jsonRes, GetMuralActiviityResponse.class);

                            RecyclerView recyclerView = view.findViewById(R.id.mural_details_RV);

                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(new MuralDetailsRVAdapter(getActivity(), muralActiviityResponse.getResult()));

                        } else {
                            AppConfig.showToast("Data not found");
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
}
