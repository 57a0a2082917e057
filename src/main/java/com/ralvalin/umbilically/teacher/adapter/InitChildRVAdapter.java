/*
 * Shows the teacher's children as a selectable list for starting a chat, with an entry whose id is
 * "SENDTOALL" shown as a send-to-all tile. Tapping that entry calls the fragment's
 * sendToAllChilds. Tapping any other entry stores the child's name, image, id, both parent emails
 * and the logged-in teacher's id through DataHolder's static setters, then calls chooseParent,
 * which therefore runs after that state is written.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.fragment.TeacherChatLanding;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class InitChildRVAdapter extends RecyclerView.Adapter<InitChildRVAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; adapter positions index straight into it.
     */
    private List<ChildListResult> results;
    Activity activity;
    private TeacherChatLanding fragment;

    public InitChildRVAdapter(Activity activity, List<ChildListResult> results, TeacherChatLanding fragment) {
        this.activity = activity;
        this.results = results;
        this.fragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView CName;
        ImageView CImage;

        public MyViewHolder(View view) {
            super(view);
            CName = view.findViewById(R.id.child_name_TV);
            CImage = view.findViewById(R.id.child_image_IV);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the click resolves to the item
                    // the holder currently shows rather than the one it was created for.
                    if(results.get(getAdapterPosition()).getId().equals("SENDTOALL")){
                        fragment.sendToAllChilds();
                    }
                    else{

                        DataHolder.setChildName(results.get(getAdapterPosition()).getChildName());
                        DataHolder.setChildImage(results.get(getAdapterPosition()).getImage());
                        // Depends on a teacher login response already being stored in DataHolder,
                        // since getResult().getId() is dereferenced directly.
                        DataHolder.setTeacherId(DataHolder.getTeachLoginResponse().getResult().getId());
                        DataHolder.setChildId(results.get(getAdapterPosition()).getChildId());
                        DataHolder.setEmailParent(results.get(getAdapterPosition()).getEmail());
                        DataHolder.setEmailParent2(results.get(getAdapterPosition()).getEmail2());

                        fragment.chooseParent();
                    }

                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_select, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The send-to-all entry gets a fixed image and string instead of a photo load.
        if(results.get(position).getId().equals("SENDTOALL")){
            holder.CImage.setImageResource(R.drawable.send_to_all);
            holder.CName.setText(fragment.getText(R.string.send_to_all));
        } else{
            holder.CName.setText(results.get(position).getChildName());
            try{
                // If loading the thumbnail throws, the stack trace is printed and the default
                // image is shown instead.
                PhotoLoader.loadPhotoThumbnail(activity,results.get(position).getImage(),holder.CImage);
            }
            catch(Exception e){
                e.printStackTrace();
                holder.CImage.setImageResource(R.drawable.ic_default_image);
            }

        }


    }

    @Override
    public int getItemCount() {
        return results.size();
    }



}
