/*
 * Shows a teacher the children whose latest pickup entry is dated today, in a three-column grid.
 * onCreateView starts one request for the child list. Its callback starts one pickup request per
 * child, then builds the adapter and the grid. Each pickup callback adds a matching child to
 * resultPickupToday, passes that list to the adapter, and records its answer in
 * responseChildIdList. When that count reaches the number of children, the progress layout is
 * hidden and either the grid or the empty-state text is shown.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetPickupResult;
import com.ralvalin.umbilically.parent.responses.GetPickupResponse;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.SelectChildRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.GridSpacingItemDecoration;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherPickupFragment extends Fragment {

    /**
     * Created in childListCall once the pickup requests are enqueued. Each matching pickup answer
     * hands it the current list through updateData.
     */
    SelectChildRVAdapter adapter;
    /**
     * Children whose first pickup entry is dated today. Every getPickupToday call replaces it with
     * a fresh list, and its size at the last answer decides between the grid and the empty state.
     */
    List<ChildListResult> resultPickupToday = new ArrayList<>();
    /**
     * Gets one entry for each pickup answer, whether it succeeded or failed, and serves only as a
     * counter compared with the child count. It is reset in onCreateView, so a recreated view
     * counts from zero.
     */
    ArrayList<String> responseChildIdList = new ArrayList<>();
    /**
     * Today's date as day/month/four-digit year, set in onCreateView. It is compared by exact
     * string equality with the date of each child's first pickup entry, so the server must send
     * the same pattern.
     */
    String todayDate;
    SimpleDateFormat df;

    public TeacherPickupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_select_child, container, false);
        responseChildIdList = new ArrayList<>();
        // The request is only enqueued here. Retrofit delivers its callback later on the main
        // thread, after onCreateView has returned, so todayDate below is already set when the
        // dates are compared.
        childListCall(DataHolder.getSchoolId(), view);
        TeacherHomeActivity.IS_HOME = false;

        df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar ca = Calendar.getInstance();
        todayDate = df.format(ca.getTime());
        TextView empty_state =  view.findViewById(R.id.empty_state);
        // The empty-state text is set now, but its visibility is changed only by
        // selectChildPickUpToday and by the final pickup answer.
        String message = requireContext().getString(R.string.pickup_not_completed);
        empty_state.setText(message);

        return view;

    }

    private void childListCall(String schoolId, View view) {
        // Asks for the children by school id and logged-in teacher id. The body is read as a raw
        // string so that the status field can be checked before Gson maps it to ChildListResponse.
        AppConfig.getLoadInterface().getPickUpByIdCall(schoolId, DataHolder.getTeachLoginResponse().getResult().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String jsonResponse = response.body().string();
                        JSONObject object = new JSONObject(jsonResponse);
                        String status = object.getString("status");
                        // Status "1" is the only value that goes on to build the grid. Any other
                        // status shows a toast and starts no pickup requests.
                        if (status.equals("1")) {
                            Log.e("Send Request Code", jsonResponse);
                            ChildListResponse childListResponse = gson.fromJson(jsonResponse, ChildListResponse.class);

                            RecyclerView recyclerView = view.findViewById(R.id.teacher_diary_RV);


                            // With an empty result, this hides the progress layout and shows the
                            // empty state at once, because no pickup answer will ever arrive to do
                            // it.
                            selectChildPickUpToday(childListResponse.getResult(), view);

                            // The adapter must exist before any per-child response arrives,
                            // because those callbacks call adapter.updateData. Building it right
                            // after the requests are enqueued ensures that.
                            adapter = new SelectChildRVAdapter(getActivity(), resultPickupToday, Constant.Pickup);
                            // Three columns, with a three-dp gap applied by
                            // GridSpacingItemDecoration.
                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, App.dpToPx(3), true, getActivity()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(adapter);

                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("server error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure here is only printed, so the screen keeps whatever state it
                // was inflated with.
                t.printStackTrace();
            }
        });
    }

    /**
     * With an empty child list no request is made, so the empty state is shown here rather than
     * at the end of getPickupToday.
     */
    void selectChildPickUpToday(List<ChildListResult> childList, View view) {
        // Only the empty case changes views here. Otherwise every visibility change comes from the
        // pickup callbacks.
        if (childList.isEmpty()) {
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
            view.findViewById(R.id.empty_state).setVisibility(View.VISIBLE);
        }
        for (ChildListResult childListResult : childList) {
            // Each request gets the full list size as its target. For example, four children give
            // every callback a target of 4.
            getPickupToday(childListResult.getChildId(), childListResult, view, childList.size());
        }
    }

    /**
     * childCount is the total number of children and is the target for the response count.
     */
    private void getPickupToday(String childId, ChildListResult childListResult, View view, Integer childCount) {

        resultPickupToday = new ArrayList<>();
        AppConfig.getLoadInterface().getPickupCall(childId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response is counted before any parsing, so error statuses and parse failures
                // still move the count toward the total. onFailure passes its failure here too.
                responseChildIdList.add(childId);

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String jsonResponse = response.body().string();
                        JSONObject object = new JSONObject(jsonResponse);
                        String status = object.getString("status");
                        // Only status "1" is read further. Other statuses, HTTP errors and
                        // exceptions still fall through to the count check below.
                        if (status.equals("1")) {

                            try {
                                GetPickupResponse pickupResponse = gson.fromJson(jsonResponse, GetPickupResponse.class);
                                RecyclerView recyclerView = view.findViewById(R.id.teacher_diary_RV);
                                TextView empty_state = view.findViewById(R.id.empty_state);
                                TextView pick_up_title = view.findViewById(R.id.title);

                                // Only the first entry of the result is compared with today's
                                // date. A child with no entries is not listed.
                                if (!pickupResponse.getResult().isEmpty()
                                        && pickupResponse.getResult().get(0).getDate().equals(todayDate)) {

                                    resultPickupToday.add(childListResult);
                                    // The same list is passed after each addition, so the grid
                                    // grows one child at a time as answers arrive in any order.
                                    adapter.updateData(resultPickupToday);

                                    recyclerView.setVisibility(View.VISIBLE);
                                    pick_up_title.setVisibility(View.VISIBLE);
                                    empty_state.setVisibility(View.GONE);
                                }
                            } catch (JsonSyntaxException j) {
                                j.printStackTrace();
                                AppConfig.showToast("Data not found");
                            }

                        } else {
                            AppConfig.showToast("Failed");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException je) {
                        je.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }
                } else {
                    // Also reached from onFailure, through the synthetic 503 response it builds.
                    AppConfig.showToast("Can't connect to server.");


                }
                RecyclerView recyclerView = view.findViewById(R.id.teacher_diary_RV);
                TextView empty_state = view.findViewById(R.id.empty_state);
                TextView pick_up_title = view.findViewById(R.id.title);
                ConstraintLayout progress_layout = view.findViewById(R.id.progress_layout);

                // Once every child has answered, show either the list or the empty state
                if (responseChildIdList.size() == childCount) {
                    // Example: with three children, the third answer (whichever child it belongs
                    // to) brings the count to 3. If none of the three matched today, the empty
                    // state shows; otherwise the grid and title show. Earlier answers leave the
                    // progress layout untouched.
                    if (resultPickupToday.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        pick_up_title.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.GONE);
                        empty_state.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        pick_up_title.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                        empty_state.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Counted as an HTTP error, so the list or the empty state
                // still shows once every child has answered.
                onResponse(call, Response.error(503, ResponseBody.create(null, "")));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so returning from another screen restores the
        // activity title and shows its back control.
        TeacherHomeActivity.setTitle("Pick Up");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
