/*
 * Lists a child's medicine records, showing either the administered status for parents or a
 * give-medicine button for teachers. The role flag passed to the constructor goes into each bind
 * and decides which of the two views shows. Tapping the button sends a changeAdministered request
 * with the medicine id, the logged-in teacher's id, the stored registration id and the role string
 * "teacher". The reply's JSON status then picks a confirmation toast or an error toast followed by
 * leaving the screen.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.pogo.GetMedicineResult;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicineHistoryRVAdapter extends RecyclerView.Adapter<MedicineHistoryRVAdapter.MyViewHolder> {
    Activity activity;
    private ArrayList<GetMedicineResult> results;
    /**
     * Drives every row's layout: the administered label and the give-medicine button are never
     * visible together.
     */
    private Boolean isTeacher;

    public MedicineHistoryRVAdapter(Activity activity, ArrayList<GetMedicineResult> results, Boolean isTeacher) {
        this.activity = activity;
        this.results = results;
        this.isTeacher = isTeacher;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The adapter-wide role and activity are passed so the holder can build its request and
        // resolve strings and colors.
        holder.bind(results.get(position), isTeacher, activity);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, administered, dosage, time, notes;
        TextView give_medicine;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            administered = itemView.findViewById(R.id.administered);
            dosage = itemView.findViewById(R.id.dosage);
            time = itemView.findViewById(R.id.time);
            notes = itemView.findViewById(R.id.notes);
            give_medicine = itemView.findViewById(R.id.give_medicine);
        }

        void bind(GetMedicineResult medicineResult, Boolean isTeacher, Activity activity) {
            name.setText(medicineResult.getMedicine());
            dosage.setText(medicineResult.getDosage());
            time.setText(medicineResult.getFrequency());
            notes.setText(medicineResult.getParentsNotes());
            // For a teacher the button is VISIBLE and the label GONE; for a parent the reverse.
            administered.setVisibility(getVisibility(!isTeacher));
            give_medicine.setVisibility(getVisibility(isTeacher));
            // Set on every bind, including parent rows where the button is GONE, replacing the
            // listener from the item this holder showed before.
            give_medicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns off further taps on this button before the request goes out, so a
                    // second tap cannot send it again.
                    v.setClickable(false);
                    sendMedicine(medicineResult.getId(), activity);
                }
            });
            // Status text and color are only set for parents; getAdministered is unboxed, so the
            // record must carry a non-null value.
            if (!isTeacher) {
                administered.setText(activity.getString(getText(medicineResult.getAdministered())));
                administered.setTextColor(ContextCompat.getColor(activity, getTextColor(medicineResult.getAdministered())));
            }
        }

        /**
         * Both helpers unbox the flag: true picks the administered resource and false the
         * not_administered one.
         */
        private int getTextColor(Boolean administered) {
            return administered ? R.color.administered : R.color.not_administered;
        }

        private int getText(Boolean administered) {
            return administered ? R.string.administered : R.string.not_administered;
        }

        private void sendMedicine(String medId, Activity activity) {
            // Requires a teacher login in DataHolder, since the teacher id is read from it; the
            // registration id falls back to an empty string when it is not stored.
            AppConfig.getLoadInterface().changeAdministered(medId, DataHolder.getTeachLoginResponse().getResult().getId(), App.RegPref.getString(Constant.REG_ID, ""), "teacher").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Reads the whole body as text; string() can throw IOException,
                            // handled below.
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            // Status "1" gives a long confirmation toast; "4" shows an error toast
                            // and leaves the screen. Any other status, and any non-2xx response,
                            // gives no feedback.
                            if (jsonObject.getString("status").equals("1")) {
                                Toast.makeText(activity, "Parents have been notified", Toast.LENGTH_LONG).show();
                            } else if (jsonObject.getString("status").equals("4")) {
                                AppConfig.showToast("Something is wrong");
                                activity.onBackPressed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures are only logged; the user sees no message.
                    t.printStackTrace();
                }
            });
        }

        /**
         * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
         */
        private int getVisibility(Boolean visible) {
            return visible ? View.VISIBLE : View.GONE;
        }
    }
}
