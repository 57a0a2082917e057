/*
 * Shows diary questions as rows, each a title over a segmented row of radio buttons built from
 * that item's entries, with the stored answer pre-checked. Bound view holders are collected so the
 * adapter can read the chosen answers and titles back from the views themselves. Every bind and
 * every change of choice reports through IsAllSelected whether each collected holder has a checked
 * button. Calling setData swaps the data, forgets the holders and triggers a full rebind.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.DiaryFields;
import com.ralvalin.umbilically.teacher.pogo.ChildDiaryListItem;

import java.util.ArrayList;
import java.util.List;

public class DiaryRVAdapter extends RecyclerView.Adapter<DiaryRVAdapter.ViewHolder> {

    private Context context;
    private Boolean isParent;
    /**
     * Told after each bind and after each change of choice whether all collected rows have an
     * answer.
     */
    private final IsAllSelected interfaceIsAllSelected;

    /**
     * Data source for getItemCount and binding; setData replaces its contents in place.
     */
    private ArrayList<ChildDiaryListItem> list = new ArrayList<>();

    /**
     * Holds the view holders in binding order and is cleared in setData. getSelectedItems and
     * getTitles read from these holders, not from the data list.
     */
    private ArrayList<ViewHolder> items = new ArrayList<>();
    /**
     * Passed to bind: when true the buttons are disabled, when false they are enabled.
     */
    private Boolean isClickable = false;

    public DiaryRVAdapter(Context context, Boolean isParent, IsAllSelected interfaceIsAllSelected) {
        this.context = context;
        this.isParent = isParent;
        this.interfaceIsAllSelected = interfaceIsAllSelected;
    }

    /**
     * Clears items first, so getSelectedItems and isAllItemsSelected see no rows until the new
     * data has been bound.
     */
    public void setData(List<ChildDiaryListItem> newItems, Boolean isClickable) {
        items.clear();
        list.clear();
        list.addAll(newItems);
        this.isClickable = isClickable;
        notifyDataSetChanged();
    }

    /**
     * Returns one string per collected holder, in binding order: the checked button's text, or an
     * empty string where getCheckedRadioButtonId gives -1 for no choice.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> selectedItems = new ArrayList<>();
        for (ViewHolder item : items) {
            int selectedRadioButtonId = item.radioGroup.getCheckedRadioButtonId();
            if (selectedRadioButtonId != -1) {
                selectedItems.add(((RadioButton)item.radioGroup.findViewById(selectedRadioButtonId)).getText().toString());
            } else {
                selectedItems.add("");
            }
        }
        return selectedItems;
    }

    @NonNull
    @Override
    public DiaryRVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DiaryRVAdapter.ViewHolder holder, int position) {
        // A holder rebound after setData is counted again.
        if (!items.contains(holder)) {
            items.add(holder);
        }
        holder.bind(list.get(position), isClickable, isParent, context);
        // Set after bind, and the report on the next line then covers the answer that bind
        // restored.
        holder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            interfaceIsAllSelected.isAllSelected(isAllItemsSelected());
        });
        interfaceIsAllSelected.isAllSelected(isAllItemsSelected());
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * True when every collected holder has a checked button; with no holders collected the loop
     * finds nothing and the result is true.
     */
    public boolean isAllItemsSelected() {
        ArrayList<String> selectedItems = getSelectedItems();

        for (String item : selectedItems) {
            if (item == "") {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the title text of the holders at indices 1 to 5 of items, skipping index 0, so at
     * least six holders must have been bound since the last setData, or get throws
     * IndexOutOfBoundsException.
     */
    public DiaryFields getTitles() {
        return new DiaryFields(items.get(1).title.getText().toString(),
                items.get(2).title.getText().toString(),
                items.get(3).title.getText().toString(),
                items.get(4).title.getText().toString(),
                items.get(5).title.getText().toString());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RadioGroup radioGroup;

        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.radioGroup = view.findViewById(R.id.radioGroup);
        }

        public void bind(ChildDiaryListItem childDiaryListItem, Boolean isClickable, Boolean isParent, Context context) {
            this.title.setText(childDiaryListItem.getTitle());
            // A rebound holder drops the buttons and the choice of its earlier binding.
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
            // One button per entry, added at the entry's index so the group order follows the
            // entries list.
            for (final String entry : childDiaryListItem.getEntries()) {
                // indexOf finds the first equal string, so with duplicate entries a later copy
                // gets the earlier index and that index's background.
                final int pos = childDiaryListItem.getEntries().indexOf(entry);
                final RadioButton radioButton = new RadioButton(context);
                radioButton.setText(entry);
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                // 16 dp converted to pixels for the current screen density.
                int padding = (int) App.dpToPx(context.getResources(), 16);
                radioButton.setPadding(padding, padding, padding, padding);
                radioButton.setBackground(context.getResources().getDrawable(getDrawableByPos(pos, childDiaryListItem.getEntries().size())));
                radioButton.setEnabled(!isClickable);
                if (!isClickable) {
                    radioButton.setTextColor(App.getColorFromResourcesId(R.color.selected_segment_color));
                } else {
                    radioButton.setTextColor(App.getColorFromResourcesId(R.color.unselected_segment_color));
                }
                // A checked button switches to white text; unchecking restores the colour chosen
                // above from isClickable.
                radioButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    if (isChecked) {
                        radioButton.setTextColor(App.getColorFromResourcesId(R.color.colorWhite));
                    } else {
                        if (!isClickable) {
                            radioButton.setTextColor(App.getColorFromResourcesId(R.color.selected_segment_color));
                        } else {
                            radioButton.setTextColor(App.getColorFromResourcesId(R.color.unselected_segment_color));
                        }
                    }
                });
                // Weight 1 gives every button an equal share of the row.
                radioGroup.addView(radioButton, pos, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
                try {
                    // performClick checks this button in the group, restoring the stored answer;
                    // any exception is printed and the remaining entries are still built.
                    if (entry.equals(childDiaryListItem.getSelected())) {
                        radioButton.performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Returns the start drawable for index 0, the end drawable for the last index and the
         * center drawable otherwise; for size 3, indices 0, 1, 2 map to start, center, end, and
         * for size 1 index 0 takes start because that test comes first.
         */
        private int getDrawableByPos(int pos, int size) {
            if (pos == 0) {
                return R.drawable.radio_background_start;
            } else if (pos == size - 1) {
                return R.drawable.radio_background_end;
            } else {
                return R.drawable.radio_background_center;
            }
        }
    }
}
