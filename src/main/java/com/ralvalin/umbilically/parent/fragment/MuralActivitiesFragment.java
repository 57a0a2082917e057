/*
 * Fetches the activity types and shows them as a two-column grid. onCreateView inflates the
 * layout, stores it in view and starts getActivityCALL, whose callback finds the grid inside that
 * stored layout. onResume sets the title and shows the back button.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.adapter.MuralRVAdapter;
import com.ralvalin.umbilically.parent.responses.GetActivityResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.GridSpacingItemDecoration;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MuralActivitiesFragment extends Fragment {
    View view;
    /**
     * Set only when the fetch succeeds and stays null until then.
     */
    MuralRVAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the static IS_HOME flag shared with ParentHomeActivity whenever this view is
        // created.
        ParentHomeActivity.IS_HOME = false;
        View v = inflater.inflate(R.layout.fragment_mural_activities, container, false);
        view = v;

        getActivityCALL();

        AmplitudeManager.openedExtraMuralActivitiesEvent();
        return v;
    }

    /**
     * Requests the activity types without any id or filter. Only status "1" fills the grid. Other
     * statuses show nothing, a Gson mapping error is only logged, and IO or JSON errors and
     * non-2xx replies each show a toast.
     */
    private void getActivityCALL() {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getActivityType();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String jsonRes = response.body().string();

                        final JSONObject jsonObject = new JSONObject(jsonRes);
                        if (jsonObject.getString("status").equals("1")) {

                            try {
                                GetActivityResponse activityResponse = gson.fromJson(jsonRes, GetActivityResponse.class);

                                RecyclerView recyclerView = view.findViewById(R.id.mural_RV);
                                adapter = new MuralRVAdapter(getActivity(), activityResponse.getResult());

                                // The span count of 2 here matches the 2 given to
                                // GridSpacingItemDecoration below. The spacing is 3 dp, converted
                                // to pixels by App.dpToPx.
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, App.dpToPx(3), true, getActivity()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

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
        // Title and back button are set on every resume, not only on first creation.
        ParentHomeActivity.setTitle("Mural Activities");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
