/*
 * Shows a list of pickup records, one row per GetPickupResult, with the person's name, relation,
 * vehicle, contact, parent notes and a thumbnail photo. The adapter reads the list it was given on
 * every bind and count, without copying it. Tapping a thumbnail whose image string is not empty
 * opens a full-screen dialog that loads the same image at full size.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetPickupResult;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.util.List;

public class PickupHistoryRVAdapter extends RecyclerView.Adapter<PickupHistoryRVAdapter.MyViewHolder> {
    /**
     * Used as the context for both photo loads and for building the full-screen dialog.
     */
    Activity activity;
    private List<GetPickupResult> results;

    public PickupHistoryRVAdapter(Activity activity, List<GetPickupResult> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //create  the  view object to  refer the item xml file
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pickup_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(results.get(position));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView personNameTv;
        TextView relationTV;
        TextView vehicleTV;
        TextView contactTV;
        TextView parentNoteTv;
        ImageView profilepicIV;
        public MyViewHolder(View itemView) {
            super(itemView);
            personNameTv = itemView.findViewById(R.id.person_name_TV);
            relationTV = itemView.findViewById(R.id.relation_TV);
            vehicleTV = itemView.findViewById(R.id.vehicle_TV);
            contactTV= itemView.findViewById(R.id.contact_TV);
            parentNoteTv= itemView.findViewById(R.id.parent_notes_TV);
            profilepicIV = itemView.findViewById(R.id.profile_pic_IV);
        }

        /**
         * Sets every field of the row from one record, so a recycled holder never keeps text from
         * the record it showed before.
         */
        public void bind(GetPickupResult getPickupResult) {
            personNameTv.setText(getPickupResult.getPerson());
            relationTV.setText(getPickupResult.getRelations());
            vehicleTV.setText(getPickupResult.getVehicle());
            contactTV.setText(getPickupResult.getContact());
            parentNoteTv.setText(getPickupResult.getParentNotes());

            PhotoLoader.loadPhotoThumbnail(activity, getPickupResult.getImage(), profilepicIV, R.drawable.empty_pickup_photo);
            // The listener is replaced on every bind and reads the adapter position at tap time,
            // not at bind time, so the dialog shows the record now in this row. An empty image
            // string means there is no photo, and the tap does nothing.
            profilepicIV.setOnClickListener(view -> {
                if (!getPickupResult.getImage().equals(""))
                    onClickPhoto(getAdapterPosition());
            });
        }
    }

    /**
     * Opens a full-screen dialog with no title bar, containing a zoomable PhotoView, and loads the
     * full-size photo of the record at the given position. The back button in the dialog layout
     * closes it the same way the system back key would.
     */
    private void onClickPhoto(int adapterPosition) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_image_with_selected_pickup);
        PhotoView imageView = dialog.findViewById(R.id.iv_Photo);
        String photoUrl = results.get(adapterPosition).getImage();
        PhotoLoader.loadFullSizePhoto(activity,photoUrl,imageView,R.drawable.empty_pickup_photo);
        dialog.show();
        dialog.findViewById(R.id.btn_back).setOnClickListener(v -> {
            dialog.onBackPressed();
        });
    }
}
