/*
 * Shared helpers for diary fragments. getDiaryTextFromDataHolder copies a ChildDiary's option
 * labels into a GetDiaryTextResult. preformeList turns that result into six ChildDiaryListItem
 * rows, feeling first and then five fields, and takes each row's current answer from the first
 * diary cached in DataHolder. setDiapperView styles the diaper section for a selected or
 * unselected state.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.DiaryFields;
import com.ralvalin.umbilically.parent.pogo.GetDiaryTextResult;
import com.ralvalin.umbilically.parent.pogo.TextResult;
import com.ralvalin.umbilically.teacher.pogo.ChildDiary;
import com.ralvalin.umbilically.teacher.pogo.ChildDiaryListItem;
import com.ralvalin.umbilically.util.DataHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseDiaryFragment extends Fragment {

    /**
     * Only the first three options go into the list; the fourth value passed to the TextResult
     * constructor is not included.
     */
    protected ArrayList<String> createList(TextResult textResult) {
        ArrayList<String> textResults = new ArrayList<>();
        textResults.add(textResult.getFirst());
        textResults.add(textResult.getSecond());
        textResults.add(textResult.getThird());
        return textResults;
    }

    /**
     * Reads only its argument, not DataHolder. Fields go in the order listened, activities,
     * breakfast, snack, lunch. Each TextResult gets three option labels and the current answer,
     * DiaryFields gets the five row titles, and the five feelings plus the feeling name come last.
     */
    protected GetDiaryTextResult getDiaryTextFromDataHolder(ChildDiary childDiary) {
        return new GetDiaryTextResult(
                new TextResult(childDiary.getListenedFirst(),
                        childDiary.getListenedSec(),
                        childDiary.getListenedLast(),
                        childDiary.getListened()),
                new TextResult(childDiary.getActivitiesFirst(),
                        childDiary.getActivitiesSec(),
                        childDiary.getActivitiesLast(),
                        childDiary.getActivities()),
                new TextResult(childDiary.getBreakfastFirst(),
                        childDiary.getBreakfastSec(),
                        childDiary.getBreakfastLast(),
                        childDiary.getBreakfast()),
                new TextResult(childDiary.getSnackFirst(),
                        childDiary.getSnackSec(),
                        childDiary.getSnackLast(),
                        childDiary.getSnack()),
                new TextResult(childDiary.getLunchFirst(),
                        childDiary.getLunchSec(),
                        childDiary.getLunchLast(),
                        childDiary.getLunch()),
                new DiaryFields(childDiary.getFieldFirst(),
                        childDiary.getFieldSecond(),
                        childDiary.getFieldThird(),
                        childDiary.getFieldFourth(),
                        childDiary.getFieldFifth()),
                childDiary.getFeeling_first(),
                childDiary.getFeeling_second(),
                childDiary.getFeeling_third(),
                childDiary.getFeeling_fourth(),
                childDiary.getFeeling_fifth(),
                childDiary.getFeeling_name());
    }

    /**
     * Always returns six items in a fixed order: feeling, then listened, activities, breakfast,
     * snack and lunch, with titles taken from DiaryFields first to fifth in that same order.
     */
    protected List<ChildDiaryListItem> preformeList(GetDiaryTextResult getDiaryTextResult) {
        List<ChildDiaryListItem> listItems = new ArrayList<>();
        // The current answers stay as empty strings when no diary is cached.
        String feeling = "", activities = "", breakfast = "", listened = "", snack = "", lunch = "";

        // Only the first cached diary is used, even when the cache holds more than one.
        if (DataHolder.getChildDiary() != null && DataHolder.getChildDiary().size() > 0) {
            ChildDiary childDiary = DataHolder.getChildDiary().get(0);
            listened = childDiary.getListened();
            activities = childDiary.getActivities();
            breakfast = childDiary.getBreakfast();
            snack = childDiary.getSnack();
            lunch = childDiary.getLunch();
            feeling = childDiary.getFeeling();
        }


        // The feeling options come from the text result when it has any. Otherwise they are the
        // five feelings of the cached diary, or an empty list if nothing is cached.
        if (getDiaryTextResult.getFeelingResult() != null && getDiaryTextResult.getFeelingResult().size() != 0) {

            listItems.add(new ChildDiaryListItem(getDiaryTextResult.getFeeling(),
                    getDiaryTextResult.getFeelingResult(), feeling));
        } else {
            ArrayList<String> feelingList = new ArrayList<>();
            if (DataHolder.getChildDiary() != null && DataHolder.getChildDiary().size() > 0) {
                ChildDiary childDiary = DataHolder.getChildDiary().get(0);
                feelingList.add(childDiary.getFeeling_first());
                feelingList.add(childDiary.getFeeling_second());
                feelingList.add(childDiary.getFeeling_third());
                feelingList.add(childDiary.getFeeling_fourth());
                feelingList.add(childDiary.getFeeling_fifth());
            }
            listItems.add(new ChildDiaryListItem(getDiaryTextResult.getFeeling(),
                    feelingList, feeling));
        }

        listItems.add(new ChildDiaryListItem(getDiaryTextResult.getDiaryFields().getFirst(),
                createList(getDiaryTextResult.getTextResultListened()), listened));

        listItems.add(new ChildDiaryListItem(getDiaryTextResult.getDiaryFields().getSecond(),
                createList(getDiaryTextResult.getTextResultActivities()), activities));

        listItems.add(new ChildDiaryListItem(getDiaryTextResult.getDiaryFields().getThird(),
                createList(getDiaryTextResult.getTextResultBreakfast()), breakfast));

        listItems.add(new ChildDiaryListItem(getDiaryTextResult.getDiaryFields().getFourth(),
                createList(getDiaryTextResult.getTextResultSnack()), snack));

        listItems.add(new ChildDiaryListItem(getDiaryTextResult.getDiaryFields().getFifth(),
                createList(getDiaryTextResult.getTextResultLunch()), lunch));

        return listItems;
    }

    /**
     * Both helpers map the flag the same way, so the border and the strips switch together; false
     * gives selected_segment_color and orange_boarder_selected. A null flag throws on unboxing.
     */
    private int getBackgroundBorderColor(Boolean isSelected) {
        if (!isSelected) {
            return R.color.selected_segment_color;
        } else return R.color.unselected_segment_color;
    }

    private int getBackgroundBorderDrawable(Boolean isSelected) {
        if (!isSelected) {
            return R.drawable.orange_boarder_selected;
        } else return R.drawable.orange_boarder_unselected;
    }

    /**
     * requireContext throws when the fragment is not attached, so this method works only while the
     * fragment is attached.
     */
    protected void setDiapperView(View view, Boolean isSelected) {
        view.findViewById(R.id.diaper_layout).setBackground(ResourcesCompat.getDrawable(requireContext().getResources(),
                getBackgroundBorderDrawable(isSelected), null));
        view.findViewById(R.id.dialog_border_first).setBackgroundColor(App.getColorFromResourcesId
                (getBackgroundBorderColor(isSelected)));
        view.findViewById(R.id.dialog_border_sec).setBackgroundColor(App.getColorFromResourcesId
                (getBackgroundBorderColor(isSelected)));
    }

}
