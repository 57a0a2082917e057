/*
 * Shows a parent a read-only diary page for a child, using the diary pager layout with its editing
 * controls hidden. The view is inflated first, then initText takes the first entry of DataHolder's
 * child diary list or, when that list is null or empty, asks the server for diary text using the
 * SCHOOL_ID argument. A stored entry with any non-empty text field and a successful server reply
 * both end in setData, which fills a RecyclerView through DiaryRVAdapter. Only when DataHolder
 * holds an entry does setData also style the diaper box and fill the notes and diaper count. The
 * view field set during inflation is read later by setData, including from the network callback.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetDiaryText;
import com.ralvalin.umbilically.parent.pogo.GetDiaryTextResult;
import com.ralvalin.umbilically.teacher.adapter.DiaryRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildDiary;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaryFragmentParent extends BaseDiaryFragment {

    /**
     * Holds the teacher's notes of the stored entry; it is made visible in initView and filled in
     * setData.
     */
    private TextView teacher_notes;
    private TextView diapperValue;
    /**
     * Root view kept so that setData, which may run later from the network callback, can look up
     * the list and diaper views.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation must come first: initView and initText both read views from it, and initText
        // can call setData at once.
        view = inflater.inflate(R.layout.fragment_diary_pager, container, false);
        initView(view);
        initText();
        return view;
    }

    private void initView(View view) {
        teacher_notes = view.findViewById(R.id.teacher_notes_ET);
        teacher_notes.setVisibility(View.VISIBLE);

        diapperValue = view.findViewById(R.id.diapper_value);

        // The save, draft, template and plus/minus controls are hidden, so nothing on this page
        // can edit or save the diary.
        view.findViewById(R.id.save_BT).setVisibility(View.GONE);
        view.findViewById(R.id.save_as_draft).setVisibility(View.GONE);
        view.findViewById(R.id.tv_add_template).setVisibility(View.GONE);
        view.findViewById(R.id.minus).setVisibility(View.GONE);
        view.findViewById(R.id.plus).setVisibility(View.GONE);

        View editLayout = view.findViewById(R.id.Layout);
        editLayout.setVisibility(View.VISIBLE);
        // An empty click listener makes the layout clickable, so taps on it are taken by the
        // layout and lead to no action.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setDiapperView(view, true);
    }

    private void initText() {

        // A null or empty list goes to the server request; otherwise only the entry at index 0 is
        // shown and any later entries are ignored.
        if (DataHolder.getChildDiary()!=null&& DataHolder.getChildDiary().size()>0) {
            ChildDiary childDiary = DataHolder.getChildDiary().get(0);
            setBaseText(childDiary);
        }else {
            getDiaryText();
        }
    }

    private void setBaseText(ChildDiary childDiary) {
        // When all fifteen text fields (breakfast, snack, lunch, listened and activities, each
        // first, second and last) are empty, the method returns without calling setData, so the
        // list, notes and diaper count stay unset.
        if (childDiary.getBreakfastFirst().length() == 0&& childDiary.getBreakfastSec().length() == 0&&
                childDiary.getBreakfastLast().length() == 0 && childDiary.getSnackFirst().length() == 0&& childDiary.getSnackSec().length() == 0&&
                childDiary.getSnackLast().length() == 0 && childDiary.getLunchFirst().length() == 0&& childDiary.getLunchSec().length() == 0&&
                childDiary.getLunchLast().length() == 0 && childDiary.getListenedFirst().length() == 0&& childDiary.getListenedSec().length() == 0&&
                childDiary.getListenedLast().length() == 0 && childDiary.getActivitiesFirst().length() == 0&& childDiary.getActivitiesSec().length() == 0&&
                childDiary.getActivitiesLast().length() == 0
        ) {
            return;
        }
        // The stored entry is converted by the base class into the same result type the server
        // returns, so setData handles both sources.
        GetDiaryTextResult diaryTextResult = getDiaryTextFromDataHolder(childDiary);
        setData(diaryTextResult);
    }

    private void setData(GetDiaryTextResult result) {
        // A new layout manager and adapter are created on each call; item clicks reach an empty
        // listener and so do nothing.
        RecyclerView rvList = view.findViewById(R.id.list);
        rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        DiaryRVAdapter diaryAdapter = new DiaryRVAdapter(requireActivity(), true, item -> {

        });
        rvList.setAdapter(diaryAdapter);
        diaryAdapter.setData(preformeList(result),true);


        // Diaper styling, notes and count come only from DataHolder; on the server path, where the
        // list was null or empty, this block is skipped and only the list is filled.
        if (DataHolder.getChildDiary() != null && DataHolder.getChildDiary().size() > 0) {
            ChildDiary childDiary = DataHolder.getChildDiary().get(0);
            // Only a send value of "1" counts as sent; that flag picks the border drawable and the
            // two colours below.
            boolean show = childDiary.getSend().equals("1");
            setDiaperView(view.findViewById(R.id.diapper_value), view.findViewById(R.id.diaper_layout),
                    view.findViewById(R.id.dialog_border_first),view.findViewById(R.id.dialog_border_sec),show);
            teacher_notes.setText(childDiary.getNotes());
            diapperValue.setText(getDiaperCount(childDiary));
        }
    }

    /**
     * Both border lines become INVISIBLE, so they keep their space. Text colour uses the opposite
     * flag to the background: with isShow true the count is colorWhite on selected_segment_color,
     * with false it is selected_segment_color on white.
     */
    private void setDiaperView(TextView diapperValue, LinearLayout diaperLayout, View firstLine, View secondLine, Boolean isShow) {
        firstLine.setVisibility(View.INVISIBLE);
        secondLine.setVisibility(View.INVISIBLE);
        diaperLayout.setBackground(ResourcesCompat.getDrawable(requireContext().getResources(), getBackground(isShow), null));
        diapperValue.setTextColor(ContextCompat.getColor(requireContext(), getBackgroundColor(!isShow)));
        diapperValue.setBackgroundColor(ContextCompat.getColor(requireContext(), getBackgroundColor(isShow)));
    }

    private Integer getBackground(Boolean isShow){
        if(isShow){
            return R.drawable.dialog_background;
        }
        return R.drawable.orange_boarder_unselected;
    }

    private int getBackgroundColor(Boolean isShow){
        if(isShow){
            return R.color.selected_segment_color;
        }
        return R.color.colorWhite;
    }

    /**
     * An empty count is shown as "0"; any other string is shown unchanged.
     */
    private String getDiaperCount(ChildDiary childDiary) {
        if (childDiary.getDiaperCount().equals("")) {
            return "0";
        } else {
            return childDiary.getDiaperCount();
        }
    }

    private void getDiaryText() {

        // The fragment's arguments must carry SCHOOL_ID, the only value sent with this request.
        Call<ResponseBody> call = AppConfig.getLoadInterface().getDiaryText(
                getArguments().getString("SCHOOL_ID"));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // Status is read here as a JSON boolean; only true is parsed into
                        // GetDiaryText, and false shows the same toast as an HTTP error.
                        if (jsonObject.getBoolean("status")) {
                            GetDiaryText getText = gson.fromJson(responseStr, GetDiaryText.class);
                            // The answer can arrive after the user has left, when the fragment
                            // has no context for setData.
                            if (getActivity() != null && isAdded()) {
                                setData(getText.getResult());
                            }
                        } else {
                            AppConfig.showToast("Can't connect to server.");
                        }
                    } catch (IOException e) {
                        // Read and parse errors show the same toast as an HTTP error.
                        e.printStackTrace();
                        AppConfig.showToast("Can't connect to server.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("Can't connect to server.");
                    }
                } else {
                    AppConfig.showToast("Can't connect to server.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, with no toast, unlike the other error paths
                // above.
                t.printStackTrace();
            }
        });
    }
}
