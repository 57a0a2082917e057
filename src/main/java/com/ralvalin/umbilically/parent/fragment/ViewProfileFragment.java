/*
 * Shows the child's profile. Each resume fetches the profile for the child id in DataHolder. On
 * status "1" it parses the body into a ParentLoginResponse, carries babyteacher and the child id
 * and name lists over from the current response, and replaces DataHolder's response. setChildData
 * then fills the views from it. The back icon calls the activity's onBackPressed, and the edit
 * icon swaps in EditProfileFragment. Failures are only printed.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.ParentLoginResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewProfileFragment extends Fragment {

    /**
     * Root view from onCreateView; setChildData reads its widgets when the network callback fires.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_profile, container, false);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.edit_profile_IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction replaces R.id.container without addToBackStack, so this
                // transaction is not put on the back stack.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new EditProfileFragment();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the profile each time the fragment returns to the
        // foreground, not only on first creation.
        getChildProfileCall();
    }

    private void getChildProfileCall() {
        Call<ResponseBody> call = AppConfig.getLoadInterface().getChildProfile(DataHolder.getParentLoginResponse().getResult().getChildId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body is skipped here, so string() is called only on a present body.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        if (object.getString("status").equals("1")) {
                            // Unlike the settings calls, the body is parsed as it arrives, with no
                            // text rewrite.
                            ParentLoginResponse parentLoginResponse = new Gson().fromJson(res, ParentLoginResponse.class);
                            // babyteacher is taken from the current response, as the profile does
                            // not hold it.
                            parentLoginResponse.getResult().setBabyteacher(DataHolder.getParentLoginResponse().getResult().getBabyteacher());
                            parentLoginResponse.getResult().setListChildIds(DataHolder.getParentLoginResponse().getResult().getListChildIds());
                            parentLoginResponse.getResult().setListChildNames(DataHolder.getParentLoginResponse().getResult().getListChildNames());
                            DataHolder.setParentLoginResponse(parentLoginResponse);
                            // The views are filled only on status "1"; otherwise they keep what
                            // they showed before, which is the layout content on first load.
                            setChildData();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void setChildData() {
        CircleImageView edit_pic_CIV = view.findViewById(R.id.edit_pic_CIV);
        TextView name_TV = view.findViewById(R.id.name_TV);
        TextView dob_TV = view.findViewById(R.id.dob_TV);
        TextView id_TV = view.findViewById(R.id.id_TV);
        TextView address_TV = view.findViewById(R.id.address_TV);
        TextView alternate_address_LL = view.findViewById(R.id.alternate_address_LL);
        TextView family_doctor_TV = view.findViewById(R.id.family_doctor_TV);
        TextView allergies_TV = view.findViewById(R.id.allergies_TV);
        TextView notes_TV = view.findViewById(R.id.notes_TV);
        TextView guardian_name_TV = view.findViewById(R.id.guardian_name_TV);
        TextView guardian_number_TV = view.findViewById(R.id.guardian_number_TV);
        TextView guardian_2_name_TV = view.findViewById(R.id.guardian_2_name_TV);
        TextView guardian_2_number_TV = view.findViewById(R.id.guardian_2_number_TV);


        PhotoLoader.loadPhotoThumbnail(getContext(), DataHolder.getParentLoginResponse().getResult().getImage(), edit_pic_CIV);
        name_TV.setText(DataHolder.getParentLoginResponse().getResult().getChildName());

        // An empty dob is shown as it is. Otherwise the dob is split on "/", with part 1 as the
        // month number: "05/03/2020" shows as "05-March-2020". A null dob, fewer than three parts
        // or a month that is not a number throws, the catch runs, and the label stays unchanged.
        String dob = DataHolder.getParentLoginResponse().getResult().getDob();

        try {
            if (dob.equalsIgnoreCase("")) {
                dob_TV.setText(dob);
            } else {
                String[] dateParts = dob.split("/");
                String month = getMontName(Integer.parseInt(dateParts[1]));
                dob_TV.setText(dateParts[0] + "-" + month + "-" + dateParts[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        id_TV.setText(DataHolder.getParentLoginResponse().getResult().getPassport());
        // The five address parts are joined one per line; String.format renders a null part as the
        // text "null".
        address_TV.setText(String.format("%s\n%s\n%s\n%s\n%s",
                DataHolder.getParentLoginResponse().getResult().getAddress1(),
                DataHolder.getParentLoginResponse().getResult().getAddress2(),
                DataHolder.getParentLoginResponse().getResult().getCity(),
                DataHolder.getParentLoginResponse().getResult().getState(),
                DataHolder.getParentLoginResponse().getResult().getZip()));
        // The alternate address uses the same five-line layout as the main address above.
        alternate_address_LL.setText(String.format("%s\n%s\n%s\n%s\n%s",
                DataHolder.getParentLoginResponse().getResult().getAlterAddress1(),
                DataHolder.getParentLoginResponse().getResult().getAlterAddress2(),
                DataHolder.getParentLoginResponse().getResult().getAlterCity(),
                DataHolder.getParentLoginResponse().getResult().getAlterState(),
                DataHolder.getParentLoginResponse().getResult().getAlterZip()));
        family_doctor_TV.setText(DataHolder.getParentLoginResponse().getResult().getDoctorName());
        allergies_TV.setText(DataHolder.getParentLoginResponse().getResult().getAllergiesDetails());
        notes_TV.setText(DataHolder.getParentLoginResponse().getResult().getDoctorNotes());
        guardian_name_TV.setText(DataHolder.getParentLoginResponse().getResult().getGuardian1());
        guardian_number_TV.setText(DataHolder.getParentLoginResponse().getResult().getGuardian1Phon());
        guardian_2_name_TV.setText(DataHolder.getParentLoginResponse().getResult().getGuardian2());
        guardian_2_number_TV.setText(DataHolder.getParentLoginResponse().getResult().getGuardian2Phon());
    }

    /**
     * Maps 1 to 12 to English month names; any other number gives the text "Invalid month", which
     * then appears in the shown date.
     */
    private String getMontName(int month) {
        String monthName;
        switch (month) {
            case 1:
                monthName = "January";
                break;
            case 2:
                monthName = "February";
                break;
            case 3:
                monthName = "March";
                break;
            case 4:
                monthName = "April";
                break;
            case 5:
                monthName = "May";
                break;
            case 6:
                monthName = "June";
                break;
            case 7:
                monthName = "July";
                break;
            case 8:
                monthName = "August";
                break;
            case 9:
                monthName = "September";
                break;
            case 10:
                monthName = "October";
                break;
            case 11:
                monthName = "November";
                break;
            case 12:
                monthName = "December";
                break;
            default:
                monthName = "Invalid month";
                break;
        }
        return monthName;
    }
}
