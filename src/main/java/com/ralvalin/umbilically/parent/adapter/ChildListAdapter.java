/*
 * Shows each child as a short label holding the first two characters of the name, with background
 * and text colour taken from the child's selected flag. Tapping an unselected child passes it to
 * OnClickChild and disables that row for 500 ms; tapping the selected child does nothing. The
 * adapter never changes the selected flags itself, so any highlight change must come from whoever
 * owns the list, which must then refresh the adapter.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.ChildInfoEntity;
import com.ralvalin.umbilically.util.OnClickChild;

import java.util.List;

public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.ChildListViewHolder> {

    private List<ChildInfoEntity> listOfIdsWithNames;
    private Context context;
    private OnClickChild onClickChild;

    public ChildListAdapter(List<ChildInfoEntity> listOfIdsWithNames, Context context,
                            OnClickChild onClickChild) {
        this.listOfIdsWithNames = listOfIdsWithNames;
        this.context = context;
        this.onClickChild = onClickChild;
    }

    @NonNull
    @Override
    public ChildListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChildListViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.home_item_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildListViewHolder holder, int position) {
        ChildInfoEntity item = this.listOfIdsWithNames.get(position);
        holder.bind(item);
        // A new listener is set on every bind, so a reused row always acts on the child at its
        // current position.
        holder.itemView.setOnClickListener( view  -> {
            // The selected flag is read when the tap happens, not when the row was bound.
            if (!item.getSelected()) {
                // Block repeated taps for a short moment
                holder.itemView.setEnabled( false );
                onClickChild.onChildClick(item);
                // The Handler is created on the thread running the bind and re-enables this row
                // after 500 ms.
                new Handler().postDelayed( () -> holder.itemView.setEnabled( true ), 500 );
            }
        });
    }

    @Override
    public int getItemCount() {
        return listOfIdsWithNames.size();
    }

    public class ChildListViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ChildListViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById( R.id.initials );
        }

        public void bind(ChildInfoEntity child){
            try {
                // Names shorter than two characters make substring throw, and the catch then shows
                // the whole name, so "A" shows as "A" and "Anna" as "An".
                String firstTwoChars = child.getName().substring(0, 2);
                text.setText(firstTwoChars);
            }catch (Exception e){
                text.setText(child.getName());
            }
            // Both the background and the text colour are set on every bind, so a reused row never
            // keeps the look of its previous child.
            text.setBackground( ContextCompat.getDrawable( context,
                    getBackgroundId(child.getSelected())) );

            text.setTextColor( ContextCompat.getColor( context,getTextColor(child.getSelected())) );
        }
    }

    private int getBackgroundId(Boolean selected) {
        return selected ?
                R.drawable.home_item_child_background_selected :
                R.drawable.home_item_child_background_unselected;
    }

    private int getTextColor(Boolean selected) {
        return selected ? R.color.child_text_color_selected : R.color.child_text_color_unselected;
    }

}
