/*
 * Lists conversations, one row per GetConversationResponse showing the child's name, the last chat
 * message and a photo thumbnail. Tapping a row copies that conversation's child and parent
 * details, plus the logged-in teacher's id, into DataHolder's static fields. It then starts
 * TeacherChatActivity with an intent that carries no extras, so those fields must be set before
 * the start.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherChatActivity;
import com.ralvalin.umbilically.teacher.responses.GetConversationResponse;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class ChildHistoryRVAdapter extends RecyclerView.Adapter<ChildHistoryRVAdapter.MyViewHolder> {
    private List<GetConversationResponse> results ;
    Activity activity;

    public ChildHistoryRVAdapter(Activity activity, List<GetConversationResponse> results) {
        this.activity = activity;
        this.results = results;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.CName.setText(results.get(position).getChildName());
        holder.LMsg.setText(results.get(position).getChatMessage());
        // If loading the thumbnail throws, the row falls back to the default image instead of the
        // bind failing.
        try {
            PhotoLoader.loadPhotoThumbnail(activity, results.get(position).getImage(), holder.CImage);
        }catch (Exception e){
            holder.CImage.setImageResource(R.drawable.ic_default_image);

        }
    }

    @Override
    public int getItemCount() {


        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView CName,LMsg;
        ImageView CImage;

        public MyViewHolder(View view) {
            super(view);
            CName = view.findViewById(R.id.child_name_TV);
            LMsg = view.findViewById(R.id.last_msg_TV);
            CImage = view.findViewById(R.id.child_image_CIV);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    DataHolder.setChildName(results.get(getAdapterPosition()).getChildName());
                    DataHolder.setChildImage(results.get(getAdapterPosition()).getImage());
                    // The teacher id comes from the stored login response, not from the row, so
                    // every row passes the same teacher.
                    DataHolder.setTeacherId(DataHolder.getTeachLoginResponse().getResult().getId());
                    DataHolder.setChildId(results.get(getAdapterPosition()).getChildId());
                    // The first and second parent emails are stored in separate DataHolder fields.
                    DataHolder.setEmailParent(results.get(getAdapterPosition()).getEmail());
                    DataHolder.setEmailParent2(results.get(getAdapterPosition()).getEmail2());
                    // The activity is started only after all the DataHolder fields above are set,
                    // since the intent carries none of them.
                    activity.startActivity(new Intent(activity, TeacherChatActivity.class));

                }
            });

        }
    }
}
