/*
 * Shows the baby diary entries cached in DataHolder for one date given in the arguments, and lets
 * an entry be deleted. onCreateView filters the cache with filterBabyDiaryByDate, then either
 * binds the list or switches to the empty-state text. The adapter callback runs onUpdate, which
 * sends the delete, replaces the cache with the list the server returns and can ask a parent
 * BabyDiaryFragment to reload.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.adapter.BabyDiaryRVAdapter;
import com.ralvalin.umbilically.parent.pogo.BabyDiary;
import com.ralvalin.umbilically.parent.responses.GetBabyDiaryResponse;
import com.ralvalin.umbilically.teacher.fragment.BabyDiaryFragment;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyDiaryPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_baby_diary_parent, container, false);
        // Arguments must carry SELECTED_DATE as dd/MM/yyyy, matching the format in
        // filterBabyDiaryByDate, or no entry matches.
        String selectedDate = getArguments().getString(DiaryFragment.SELECTED_DATE);
        view.findViewById(R.id.layout).setPadding(0,0,0,0);

        List<BabyDiary> list = filterBabyDiaryByDate(selectedDate);

        RecyclerView recyclerView = view.findViewById(R.id.rvBabyDiary);
        TextView textView = view.findViewById(R.id.no_baby_diary);

        // changeVisibility always passes both views through App.changeVisibility together. With
        // entries it is called only while the RecyclerView is GONE; with no entries it is called
        // every time, whatever the current state.
        if (list.size() > 0) {
            if (recyclerView.getVisibility() == View.GONE) {
                changeVisibility(recyclerView, textView);
            }
            setAdapter(list, recyclerView);

        } else {
            changeVisibility(recyclerView, textView);
        }
        return view;
    }

    public void changeVisibility(RecyclerView recyclerView, TextView textView) {

        textView.setVisibility(App.changeVisibility(textView));
        recyclerView.setVisibility(App.changeVisibility(recyclerView));

    }

    private void setAdapter(List<BabyDiary> list, RecyclerView recyclerView) {

        // The lambda forwards the entry id and the refresh flag from the adapter to onUpdate.
        BabyDiaryRVAdapter adapterDiary = new BabyDiaryRVAdapter(list, (diaryId, refresh) -> onUpdate(diaryId, refresh));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterDiary);
    }

    private void onUpdate(String diaryId, Boolean refresh) {
        // enqueue returns at once, so the refresh block below runs before the delete reply
        // arrives.
        Call<ResponseBody> call = AppConfig.getLoadInterface().deletebabydiary(diaryId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The cache is emptied first and refilled only on status 1, so any other
                        // status, or a read or parse error, leaves it empty.
                        DataHolder.setBabyDiary(new ArrayList<>());
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            String resp = response.body().string();
                            JSONObject object = new JSONObject(resp);
                            if (object.getString("status").equals("1")) {
                                GetBabyDiaryResponse getBabyDiary = gson.fromJson(resp, GetBabyDiaryResponse.class);
                                // The delete reply carries the updated diary list, which becomes
                                // the new cache.
                                DataHolder.setBabyDiary(getBabyDiary.getResult());
                                AppConfig.showToast("Diary is deleted");
                            }
                        } else {
                            AppConfig.showToast("server error");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    AppConfig.showToast("Can't connect to server.");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged: no toast appears and the cache is unchanged.
                t.printStackTrace();
            }

        });

        // The cache is emptied and the parent asked to reload only when refresh is set and the
        // parent is a BabyDiaryFragment; under any other parent nothing here redraws the page.
        if (refresh) {

            if (getParentFragment() instanceof BabyDiaryFragment) {
                DataHolder.setBabyDiary(new ArrayList<>());
                ((BabyDiaryFragment) this.getParentFragment()).onUpdate();
            }
        }
    }

    /**
     * Matching is by day only. Each entry's getTimediary is formatted as dd/MM/yyyy in the default
     * locale and time zone and compared as text with selectedDate, so two entries at different
     * hours of the same day both match. A null cache gives an empty list, but a null selectedDate
     * throws.
     */
    private List<BabyDiary> filterBabyDiaryByDate(String selectedDate) {
        List<BabyDiary> babyDiaryList = new ArrayList<>();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        List<BabyDiary> listOfDiary = DataHolder.getBabyDiary();
        if (listOfDiary != null) {
            for (int i = 0; i < listOfDiary.size(); i++) {

                if (selectedDate.equals(format.format((listOfDiary.get(i).getTimediary())))) {
                    babyDiaryList.add(listOfDiary.get(i));
                }
            }
        }
        return babyDiaryList;
    }
}
