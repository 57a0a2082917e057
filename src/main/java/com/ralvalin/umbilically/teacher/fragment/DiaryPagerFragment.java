/*
 * Lets a teacher fill in, review and submit one child's daily diary: a question list driven by
 * DiaryRVAdapter, a notes field with server-supplied templates and a diaper counter. onCreateView
 * loads the question text either from the diary cached in DataHolder or from the server, then
 * setDataOnScreen fills the form and snapshots the loaded values into childDiaryPresenter. Saving
 * goes through addChildDiary, which posts the form and on success writes the new entry back into
 * DataHolder before leaving. Back presses and navigation requests compare the live form with that
 * snapshot and, when it differs, show DiaryDialogFragment once; its confirm or dismiss callbacks
 * then save or simply leave.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.fragment.BaseDiaryFragment;
import com.ralvalin.umbilically.parent.pogo.DiaryFields;
import com.ralvalin.umbilically.parent.pogo.GetDiaryText;
import com.ralvalin.umbilically.parent.pogo.GetDiaryTextResult;
import com.ralvalin.umbilically.parent.pogo.TextResult;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.DiaryRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildDiary;
import com.ralvalin.umbilically.teacher.pogo.ChildDiaryPresenter;
import com.ralvalin.umbilically.teacher.responses.GetDiaryComments;
import com.ralvalin.umbilically.teacher.responses.GetDiaryCommentsResult;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Connection;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.OnBackPressed;
import com.ralvalin.umbilically.util.OnSendData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaryPagerFragment extends BaseDiaryFragment implements OnBackPressed, OnSendData {

    /**
     * Send-mode codes passed to the server as the "type" argument: "1" is a draft, "2" a first
     * full save and "3" a full save over an existing entry.
     */
    public static final String SAVE_AS_DRAFT = "1";
    private static final String EDIT = "3";
    private static final String SAVE = "2";
    /**
     * Actions carried through DiaryDialogFragment back into closeFragment, choosing between
     * opening the pending fragment and popping this one.
     */
    private static final int OPENING_NEW_FRAGMENT = 1;
    public static final int CLOSING_FRAGMENT = 2;

    private TextView teacher_notes_ET;
    /**
     * Question text of the diary currently on screen, kept so confirmDialog can save without
     * reloading it.
     */
    GetDiaryTextResult resultGlobal;
    /**
     * Stays null until getDiaryComments succeeds, so the template dialog has no items to offer
     * before then.
     */
    private String[] arrayTemplateMessages;
    DiaryRVAdapter adapter;

    /**
     * changeDiaper never takes this below zero; setDiaperCount overwrites it from the stored
     * diary.
     */
    private int diaperCount = 0;
    /**
     * Send state of the stored diary; it stays "0" when there is no stored entry, and
     * confirmDialog and the close dialog both branch on it.
     */
    private String sendMode = "0";
    View view;
    /**
     * Pending navigation saved by isNeedToOpenFragment and replayed by closeFragment once the
     * dialog is answered.
     */
    private Fragment fragment = null;
    private boolean addToBackStack = false;
    private String fragmentTag = "";
    /**
     * Set the first time a dialog is shown or after a successful save, after which both navigation
     * hooks let every later request through.
     */
    private boolean isShownDialog = false;

    /**
     * True while a sent diary is shown read-only, so the main button switches the form to editing
     * instead of submitting.
     */
    public Boolean isEdit = false;

    /**
     * Snapshot of the values the form was loaded with; it starts as a default-constructed
     * presenter when no stored diary exists.
     */
    ChildDiaryPresenter childDiaryPresenter = new ChildDiaryPresenter();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_diary_pager, container, false);
        initView(view);

        RecyclerView rv = view.findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter reports whether any answer is set, and the save button is enabled only while
        // it is.
        adapter = new DiaryRVAdapter(requireActivity(), false, isNotClear -> view.findViewById(R.id.save_BT).setEnabled(isNotClear));
        rv.setAdapter(adapter);

        // Template comments are fetched only when the caller passed arguments, because both names
        // are substituted into every template.
        if (getArguments() != null)
            getDiaryComments(getArguments().getString("CHILD_NAME"), getArguments().getString("PARENT_NAME"));

        DataHolder.setChildDiary(new ArrayList<>());
        // Today's diary replaces the stored list; setDataOnScreen, getSendMode and addChildDiary
        // all read its first entry.
        DataHolder.setChildDiary(DataHolder.getTodayChildDiary());

        // With the flag cleared, as addChildDiary does after a successful save, the question text
        // is rebuilt from the cached entry without a network call; otherwise it is fetched from
        // the server.
        if (!DataHolder.isDiaryFlag()) {
            GetDiaryTextResult result = getDiaryTextFromDataHolder(DataHolder.getChildDiary().get(0));
            setDataOnScreen(result);
        } else {
            getDiaryText();
        }

        return view;
    }

    private void initView(View view) {
        teacher_notes_ET = view.findViewById(R.id.teacher_notes_ET);
        view.findViewById(R.id.tv_add_template).setVisibility(View.VISIBLE);
        view.findViewById(R.id.teacher_notes_ET).setVisibility(View.VISIBLE);
        // The chosen template replaces the whole notes text rather than being appended.
        view.findViewById(R.id.tv_add_template).setOnClickListener(view1 -> {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setTitle("Choose a template");
            builder.setSingleChoiceItems(arrayTemplateMessages, -1, (dialog, which) -> {
                teacher_notes_ET.setText(arrayTemplateMessages[which]);
                dialog.dismiss();
            });
            builder.create().show();
        });

        view.findViewById(R.id.minus).setOnClickListener(view1 -> changeDiaper(-1));
        view.findViewById(R.id.plus).setOnClickListener(view1 -> changeDiaper(+1));
    }

    /**
     * Decrement is refused only at zero, so a count of 0 with -1 stays 0 while 2 with -1 becomes
     * 1; the label is rewritten after each accepted change.
     */
    private void changeDiaper(int number) {

        if (diaperCount == 0 && number == -1)
            return;

        diaperCount += number;
        ((TextView) view.findViewById(R.id.diapper_value)).setText(String.valueOf(diaperCount));
    }

    private void getDiaryComments(String childName, String parentName) {

        Call<ResponseBody> call = AppConfig.getLoadInterface().getDiaryComments(DataHolder.getSchoolId());
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (!response.isSuccessful() || response.body() == null) return;

                Gson gson = new Gson();
                try {
                    String jsonString = response.body().string();

                    JSONObject jsonObject = new JSONObject(jsonString);

                    // Here "status" is compared as the string "1"; on any other status, or a parse
                    // error, the template array keeps its previous value.
                    if (jsonObject.getString("status").equals("1")) {

                        GetDiaryComments diaryComments = gson.fromJson(jsonString, GetDiaryComments.class);

                        List<String> stringList = new ArrayList<>();

                        for (GetDiaryCommentsResult result : diaryComments.getResult()) {

                            // The names are copied as they are, "$" and "\" included.
                            stringList.add(result.getComment()
                                    .replace("%childname%", childName)
                                    .replace("%parentname%", parentName));
                        }

                        // The presized array is filled in place by toArray, and the dialog reads
                        // it by the index of the chosen row.
                        arrayTemplateMessages = new String[stringList.size()];
                        arrayTemplateMessages = stringList.toArray(arrayTemplateMessages);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void getDiaryText() {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getDiaryText(DataHolder.getSchoolId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Both an HTTP failure and a false status show the same toast, and the form is
                // left unfilled.
                if (!response.isSuccessful()) {
                    AppConfig.showToast("Can't connect to server.");
                    return;
                }

                Gson gson = new Gson();
                try {
                    String jsonString = response.body().string();

                    JSONObject jsonObject = new JSONObject(jsonString);

                    // This endpoint reports status as a boolean, which JSONObject.getBoolean also
                    // accepts as the string "true" or "false".
                    if (jsonObject.getBoolean("status")) {
                        GetDiaryText result = gson.fromJson(jsonString, GetDiaryText.class);
                        setDataOnScreen(result.getResult());
                    } else {
                        AppConfig.showToast("Can't connect to server.");
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * True (a sent diary shown read-only) labels the main button Edit, false labels it Send.
     */
    private int getButtonText(Boolean state) {

        return state ? R.string.edit : R.string.send;
    }

    private int getLayoutVisibility(Boolean state) {

        return state ? View.VISIBLE : View.GONE;
    }

    /**
     * Fills the form from the question text, first editable; if a stored diary exists it then
     * restores its answers and re-applies the list in the locked or unlocked state taken from its
     * send value.
     */
    private void setDataOnScreen(GetDiaryTextResult result) {
        resultGlobal = result;

        adapter.setData(preformeList(result), false);

        if (DataHolder.getChildDiary() != null && DataHolder.getChildDiary().size() > 0) {

            ChildDiary item = DataHolder.getChildDiary().get(0);

            setDiaperCount(item);
            teacher_notes_ET.setText(item.getNotes());

            // The argument order here matches getCurrentChildDiary, so the two presenters line up
            // field by field when compared.
            childDiaryPresenter.setData(
                    item.getNotes(), String.valueOf(diaperCount), item.getFeeling(), item.getListened(), item.getActivities(),
                    item.getBreakfast(), item.getSnack(), item.getLunch());

            sendMode = item.getSend();

            // A stored send value of "1" means the entry was sent: for example
            // getSendModeForHolder writes "1" after a full save, so the reopened form is read-only
            // with an Edit button and no draft button, while "0" leaves it editable.
            Boolean state = sendMode.equals(SAVE_AS_DRAFT);

            isEdit = state;

            view.findViewById(R.id.save_as_draft).setVisibility(getVisibility(item.getSend()));

            ((Button) view.findViewById(R.id.save_BT)).setText(getButtonText(state));

            view.findViewById(R.id.Layout).setVisibility(getLayoutVisibility(state));
            // The no-op listener makes Layout clickable, so taps on it are consumed while it is
            // visible.
            view.findViewById(R.id.Layout).setOnClickListener(view -> {
            });

            adapter.setData(preformeList(result), state);
            setDiapperView(view, state);
        }

        Button save_BT = view.findViewById(R.id.save_BT);

        // The lambda parameter shadows the view field, so lockView disables only the tapped button
        // for two seconds against double submits.
        view.findViewById(R.id.save_as_draft).setOnClickListener(view -> {
            lockView(view);
            addChildDiary(SAVE_AS_DRAFT, result, CLOSING_FRAGMENT);
        });

        save_BT.setOnClickListener(view -> {
            lockView(view);

            // In read-only mode the first tap only unlocks the form: the overlay is hidden, the
            // list is redrawn editable and isEdit is cleared, so the next tap submits.
            if (isEdit) {
                this.view.findViewById(R.id.Layout).setVisibility(View.GONE);
                this.view.findViewById(R.id.teacher_notes_ET).setVisibility(View.VISIBLE);
                save_BT.setText(getButtonText(false));
                RecyclerView rv = this.view.findViewById(R.id.list);
                rv.removeAllViews();
                adapter.setData(preformeList(result), false);
                setDiapperView(this.view, false);
                isEdit = false;
            } else {
                // A full save is sent as "3" when a stored diary exists and "2" otherwise, as
                // chosen by getSendMode.
                addChildDiary(getSendMode(), result, CLOSING_FRAGMENT);
            }

        });
    }

    /**
     * The draft button is hidden for a sent entry ("1") and shown for any other value.
     */
    private int getVisibility(String type) {
        return type.equals(SAVE_AS_DRAFT) ? View.GONE : View.VISIBLE;
    }

    /**
     * Clickability comes back after 2000 ms through a Handler on the current thread's looper,
     * regardless of how the request ends.
     */
    private void lockView(View view) {
        view.setClickable(false);
        new Handler().postDelayed(() -> view.setClickable(true), 2000);
    }

    private String getSendMode() {

        if (DataHolder.getChildDiary() == null || DataHolder.getChildDiary().size() <= 0)
            return SAVE;

        return EDIT;
    }

    /**
     * Validates the form, posts it with the given send type and, on status "1", caches the result
     * in DataHolder and runs closeFragment(action); the progress dialog is hidden on every exit
     * path.
     */
    private void addChildDiary(String type, GetDiaryTextResult result, int action) {
        DiaryFields fields = result.getDiaryFields();

        if (!Connection.isOnline(requireContext())) {
            AppConfig.showToast("Check your internet connection");
            return;
        }

        ProgressDialog progress = new ProgressDialog(requireContext());
        progress.setTitle("");
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();

        if (view == null) {
            progress.hide();
            return;
        }

        AmplitudeManager.addedDiaryEvent();

        // The type is compared by reference, so a draft must pass the SAVE_AS_DRAFT constant
        // itself; an equal string built elsewhere would be checked as a full send and need every
        // answer.
        if (type != SAVE_AS_DRAFT && !(adapter.isAllItemsSelected())) {
            progress.hide();
            Toast.makeText(requireContext(), "Please answer all questions before submitting", Toast.LENGTH_LONG).show();
            return;
        }
        //check to see if anything has been changed
        if (type == SAVE_AS_DRAFT && childDiaryPresenter.equals(getCurrentChildDiary()) && childDiaryPresenter.equals(new ChildDiaryPresenter())) {
            progress.hide();
            Toast.makeText(requireContext(), "Please answer at least one question before submitting", Toast.LENGTH_LONG).show();
            return;
        }

        // The five feeling labels come from the question text when it has any, otherwise from the
        // stored diary; the request below reads indices 0 to 4, so the list must hold at least
        // five entries.
        ArrayList<String> feelings = new ArrayList<>();
        if (result.getFeelingResult() != null && result.getFeelingResult().size() != 0)
            feelings.addAll(result.getFeelingResult());
        else if (DataHolder.getChildDiary() != null && DataHolder.getChildDiary().size() > 0) {
            ChildDiary item = DataHolder.getChildDiary().get(0);
            feelings.add(item.getFeeling_first());
            feelings.add(item.getFeeling_second());
            feelings.add(item.getFeeling_third());
            feelings.add(item.getFeeling_fourth());
            feelings.add(item.getFeeling_fifth());
        }

        // The first selected answer is sent on its own, while createDiaryJson packs the others
        // with their option texts.
        Call<ResponseBody> call = AppConfig.getLoadInterface().addChildDiaryJson(
                DataHolder.getSelectedChildId(),
                DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                DataHolder.getTeachLoginResponse().getResult().getId(),
                DataHolder.getDate(),
                ((EditText) view.findViewById(R.id.teacher_notes_ET)).getText().toString(),
                adapter.getSelectedItems().get(0),
                fields.getFirst(),
                fields.getSecond(),
                fields.getThird(),
                fields.getFourth(),
                fields.getFifth(),
                type,
                String.valueOf(diaperCount),
                result.getFeeling(),
                feelings.get(0),
                feelings.get(1),
                feelings.get(2),
                feelings.get(3),
                feelings.get(4),
                createDiaryJson(result, adapter),
                App.RegPref.getString(Constant.REG_ID, ""),
                "teacher"
        );

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // On success the saved values are cached so that reopening the screen
                        // rebuilds it from DataHolder instead of the server.
                        if (jsonObject.getString("status").equals("1")) {

                            ArrayList<ChildDiary> diaryList = new ArrayList<>();
                            diaryList.add(new ChildDiary(
                                    "0",
                                    DataHolder.getSelectedChildId(),
                                    DataHolder.getTeachLoginResponse().getResult().getSchoolId(),
                                    DataHolder.getTeachLoginResponse().getResult().getId(),
                                    adapter.getSelectedItems().get(0),
                                    adapter.getSelectedItems().get(2),
                                    adapter.getSelectedItems().get(3),
                                    adapter.getSelectedItems().get(4),
                                    adapter.getSelectedItems().get(5),
                                    ((EditText) view.findViewById(R.id.teacher_notes_ET)).getText().toString(),
                                    adapter.getSelectedItems().get(1),
                                    DataHolder.getDate(),
                                    result.getTextResultActivities().getFirst(),
                                    result.getTextResultActivities().getSecond(),
                                    result.getTextResultActivities().getThird(),
                                    result.getTextResultBreakfast().getFirst(),
                                    result.getTextResultBreakfast().getSecond(),
                                    result.getTextResultBreakfast().getThird(),
                                    result.getTextResultSnack().getFirst(),
                                    result.getTextResultSnack().getSecond(),
                                    result.getTextResultSnack().getThird(),
                                    result.getTextResultLunch().getFirst(),
                                    result.getTextResultLunch().getSecond(),
                                    result.getTextResultLunch().getThird(),
                                    result.getTextResultListened().getFirst(),
                                    result.getTextResultListened().getSecond(),
                                    result.getTextResultListened().getThird(),
                                    result.getDiaryFields().getFirst(),
                                    result.getDiaryFields().getSecond(),
                                    result.getDiaryFields().getThird(),
                                    result.getDiaryFields().getFourth(),
                                    result.getDiaryFields().getFifth(),
                                    getSendModeForHolder(type),
                                    String.valueOf(diaperCount),
                                    feelings.get(0),
                                    feelings.get(1),
                                    feelings.get(2),
                                    feelings.get(3),
                                    feelings.get(4)));

                            progress.hide();
                            DataHolder.setChildDiary(diaryList);
                            DataHolder.setTodayChildDiary(diaryList);
                            DataHolder.setDiaryFlag(false);
                            HideKeyboard.hideKeyboardNotAlways(getActivity());

                            // Setting the flag before closing lets isNeedToClose pass without
                            // showing the unsaved-changes dialog again.
                            isShownDialog = true;
                            closeFragment(action);

                        } else if (jsonObject.getString("status").equals("4")) {
                            progress.hide();
                            AppConfig.showToast("Something is wrong");
                            sendMode = SAVE_AS_DRAFT;
                            closeFragment(action);
                        } else {
                            progress.hide();
                            AppConfig.showToast("Failed");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        progress.hide();
                        AppConfig.showToast("Server Error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.hide();
                        AppConfig.showToast("Server Error");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        progress.hide();
                    }
                } else {
                    progress.hide();
                    AppConfig.showToast("Server Error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Server not responding");
                progress.hide();
            }
        });
    }

    /**
     * Each TextResult keeps the three option texts from the question result plus the chosen
     * answer: index 1 goes with listened, 2 activities, 3 breakfast, 4 snack and 5 lunch, while
     * index 0 is sent separately by addChildDiary.
     */
    private GetDiaryTextResult createDiaryJson(GetDiaryTextResult result, DiaryRVAdapter adapter) {
        ArrayList<String> items = adapter.getSelectedItems();
        return new GetDiaryTextResult(
                new TextResult(
                        result.getTextResultListened().getFirst(),
                        result.getTextResultListened().getSecond(),
                        result.getTextResultListened().getThird(),
                        items.get(1)
                ),
                new TextResult(
                        result.getTextResultActivities().getFirst(),
                        result.getTextResultActivities().getSecond(),
                        result.getTextResultActivities().getThird(),
                        items.get(2)
                ),
                new TextResult(
                        result.getTextResultBreakfast().getFirst(),
                        result.getTextResultBreakfast().getSecond(),
                        result.getTextResultBreakfast().getThird(),
                        items.get(3)
                ),
                new TextResult(
                        result.getTextResultSnack().getFirst(),
                        result.getTextResultSnack().getSecond(),
                        result.getTextResultSnack().getThird(),
                        items.get(4)
                ),
                new TextResult(
                        result.getTextResultLunch().getFirst(),
                        result.getTextResultLunch().getSecond(),
                        result.getTextResultLunch().getThird(),
                        items.get(5)
                ),
                adapter.getTitles()
        );
    }

    /**
     * Compares by reference, so only the SAVE_AS_DRAFT constant maps to "0"; every other value
     * maps to "1".
     */
    private String getSendModeForHolder(String send) {

        return send == SAVE_AS_DRAFT ? "0" : "1";
    }

    /**
     * A missing or non-numeric stored count gives 0, "3" gives 3, and the finally block updates
     * the label either way.
     */
    private void setDiaperCount(ChildDiary item) {
        try {
            diaperCount = Integer.parseInt(item.getDiaperCount());
        } catch (Exception e) {
            diaperCount = 0;
        } finally {
            ((TextView) view.findViewById(R.id.diapper_value)).setText(String.valueOf(diaperCount));
        }
    }

    /**
     * Leaves at once when the form matches the loaded snapshot. Otherwise it shows the dialog with
     * action CLOSING_FRAGMENT and blocks once. Because isShownDialog stays true, any later call
     * passes.
     */
    @Override
    public boolean isNeedToClose() {
        if (!isShownDialog) {
            if (childDiaryPresenter.equals(getCurrentChildDiary()))
                return true;

            isShownDialog = true;
            // The second argument is true only while sendMode is "0", the same test confirmDialog
            // uses to choose between a draft and a full save.
            DiaryDialogFragment.newInstance(CLOSING_FRAGMENT, sendMode.equals("0"))
                    .show(getChildFragmentManager(), DiaryDialogFragment.TAG);
            return false;
        }
        return true;
    }

    @Override
    public boolean isNeedToOpenFragment(Fragment fragmentOpen, boolean addToBackStackOpen, String fragmentTagOpen) {
        if (!isShownDialog) {
            if (childDiaryPresenter.equals(getCurrentChildDiary()))
                return true;

            isShownDialog = true;
            this.fragment = fragmentOpen;
            addToBackStack = addToBackStackOpen;
            fragmentTag = fragmentTagOpen;
            DiaryDialogFragment.newInstance(OPENING_NEW_FRAGMENT, sendMode.equals("0"))
                    .show(getChildFragmentManager(), DiaryDialogFragment.TAG);
            return false;
        }
        return true;
    }

    /**
     * Builds a presenter from the live notes, diaper count and six selected answers, in the order
     * used by setData, so equals can be checked against the snapshot.
     */
    private ChildDiaryPresenter getCurrentChildDiary() {

        return new ChildDiaryPresenter(
                ((EditText) view.findViewById(R.id.teacher_notes_ET)).getText().toString(),
                String.valueOf(diaperCount),
                adapter.getSelectedItems().get(0),
                adapter.getSelectedItems().get(1),
                adapter.getSelectedItems().get(2),
                adapter.getSelectedItems().get(3),
                adapter.getSelectedItems().get(4),
                adapter.getSelectedItems().get(5)
        );
    }

    @Override
    public void confirmDialog(int action) {
        if (sendMode.equals("0")) {
            addChildDiary(SAVE_AS_DRAFT, resultGlobal, action);
        } else {
            addChildDiary(SAVE, resultGlobal, action);
        }
    }

    @Override
    public void dismissDialog(int action) {
        // Leaves without saving, carrying out whichever navigation raised the dialog.
        closeFragment(action);
    }

    /**
     * Both dialog callbacks and a successful save arrive here with isShownDialog already true, so
     * isNeedToClose returns true if the back press asks it again.
     */
    private void closeFragment(int action) {
        if (action == OPENING_NEW_FRAGMENT)
            TeacherHomeActivity.addFragment(fragment, addToBackStack, fragmentTag);
        else
            requireActivity().onBackPressed();
    }
}
