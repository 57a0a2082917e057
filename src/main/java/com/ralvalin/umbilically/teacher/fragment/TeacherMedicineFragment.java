/*
 * Lists the children in the teacher's class whose first medicine entry is dated today.
 * childListCall fetches the children, then selectChildMedicineToday sends one medicine request per
 * child through getMedicineToday. Each answer may add its child to resultMedicineToday and refresh
 * the adapter. responseChildIdList counts the answers, so the grid or the empty state is settled
 * only after the last child's answer. The progress layout stays up until then, or until the child
 * list turns out to be empty.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.GetMedicineResponse;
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
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherMedicineFragment extends Fragment {

    /**
     * Created in childListCall once the child list arrives; the per-child callbacks call
     * updateData on it.
     */
    SelectChildRVAdapter adapter;
    /**
     * Children matched so far. getMedicineToday assigns a fresh list on each call, so after the
     * loop in selectChildMedicineToday the field, the adapter and every callback share the list
     * made by the last call.
     */
    List<ChildListResult> resultMedicineToday = new ArrayList<>();
    /**
     * Ids of children whose medicine request has finished, one entry per answer. Its size is
     * compared with the child count to detect the last answer.
     */
    ArrayList<String> responseChildIdList = new ArrayList<>();
    /**
     * Day/month/year pattern with two-digit day and month, built with the default locale and time
     * zone.
     */
    SimpleDateFormat df;
    /**
     * Today's date as text, compared character for character with each child's first medicine
     * date.
     */
    String todayDate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_select_child, container, false);

        // Reset so that counting starts from zero whenever the view is rebuilt.
        responseChildIdList = new ArrayList<>();
        // Queued before todayDate is set below. The callback runs after onCreateView returns, so
        // todayDate is already filled when it is compared.
        childListCall(DataHolder.getSchoolId(), view);

        TeacherHomeActivity.IS_HOME = false;

        ((TextView) view.findViewById(R.id.empty_state)).setText(requireContext().getResources().getString(R.string.medicine_not_completed));

        df = new SimpleDateFormat("dd/MM/yyyy");
        Date today = Calendar.getInstance().getTime();
        todayDate = df.format(today);
        return view;
    }


    private void childListCall(String schoolId,View view) {
        // Child list for the school and for the logged-in teacher's id, taken from the login
        // response held in DataHolder.
        AppConfig.getLoadInterface().getMedicineByIdCall(schoolId, DataHolder.getTeachLoginResponse().getResult().getId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                Gson gson = new Gson();
                                String responseLog = response.body().string();
                                JSONObject object = new JSONObject(responseLog);
                                if (object.getString("status").equals("1")) {
                                    ChildListResponse basicResponse = gson.fromJson(responseLog, ChildListResponse.class);
                                    Log.e("Send Request Code", responseLog);

                                    // Starts the per-child requests before the adapter exists.
                                    // Retrofit delivers their callbacks later on the main thread,
                                    // after this method has set the adapter, so updateData always
                                    // has a target.
                                    selectChildMedicineToday(basicResponse.getResult(),view);
                                    RecyclerView recyclerView = view.findViewById(R.id.teacher_diary_RV);
                                    // Passes the list that the loop above made, which is the same
                                    // object the callbacks add to.
                                    adapter = new SelectChildRVAdapter(getActivity(), resultMedicineToday,Constant.Medicine);
                                    // Three columns; the decoration uses the same count with a
                                    // spacing of three dp converted to pixels.
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, App.dpToPx(3), true, getActivity()));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    // A status other than "1" leaves the progress layout showing.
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
                        // A network failure on the child list is only logged, and the progress
                        // layout stays.
                        t.printStackTrace();

                    }
                });
    }

    /**
     * An empty child list queues no request, so the empty state is shown here rather than by the
     * visibility switch in getMedicineToday.
     */
    private void selectChildMedicineToday(List<ChildListResult> result, View view) {
        if (result.isEmpty()) {
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
            view.findViewById(R.id.empty_state).setVisibility(View.VISIBLE);
        }
        for (ChildListResult child : result) {
            // size is the full child count, passed so that each callback can tell when all
            // children have answered. Duplicate ids are still counted once per request.
            getMedicineToday(child.getChildId(),child,view, result.size());
        }
    }



    private void getMedicineToday(String selectedChildId, ChildListResult child, View view, Integer size) {
        // Reassigned on every call; see the field comment.
        resultMedicineToday = new ArrayList<>();
        AppConfig.getLoadInterface().getMedicineCall(selectedChildId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The id is added before the success check, so HTTP errors and unreadable
                        // bodies still count toward size. onFailure passes its failure here too.
                        responseChildIdList.add(selectedChildId);
                        if (response.isSuccessful()) {
                            try {
                                Gson gson = new Gson();
                                String responseLog = response.body().string();
                                JSONObject object = new JSONObject(responseLog);
                                if (object.getString("status").equals("1")) {
                                    try {
                                        GetMedicineResponse basicResponse = gson.fromJson(responseLog, GetMedicineResponse.class);
                                        // Only the first medicine entry is checked, and its date
                                        // must equal todayDate exactly as text. A child with no
                                        // entries is not listed.
                                        if (!basicResponse.getResult().isEmpty()
                                                && basicResponse.getResult().get(0).getDate().equals(todayDate)) {
                                            resultMedicineToday.add(child);
                                            // Gives the adapter the whole growing list each time a
                                            // child matches.
                                            adapter.updateData(resultMedicineToday);
                                        }

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        AppConfig.showToast("Data not found");
                                    }
                                } else {
                                    AppConfig.showToast("Failed");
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
                        RecyclerView recyclerView = view.findViewById(R.id.teacher_diary_RV);
                        TextView empty = view.findViewById(R.id.empty_state);
                        TextView title = view.findViewById(R.id.title);
                        ConstraintLayout progressLayout = view.findViewById(R.id.progress_layout);

                        // Example: with three children, answers arrive in any order, and only the
                        // third, whichever child it is, finds size 3 and settles visibility.
                        // Earlier answers change nothing on screen apart from the adapter updates.
                        if (responseChildIdList.size() == size) {
                            if (resultMedicineToday.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                title.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                title.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                                empty.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        // Counted as an HTTP error, so the list or the empty
                        // state still shows once every child has answered.
                        onResponse(call, Response.error(503, ResponseBody.create(null, "")));
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the activity's back button and sets its title on every resume.
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        TeacherHomeActivity.setTitle("Medicine");
    }
}
