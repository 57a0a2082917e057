/*
 * Shows a child's pickup history grouped by day and lets a parent add a new pickup person through
 * a bottom sheet form. On creation it fetches the history for the child id held in DataHolder,
 * turns the server list into consecutive per-day groups and hands them to a RecyclerView adapter.
 * Saving reads the form fields, hides the sheet, and posts them with an optional photo. On a
 * status of "1" it fetches the history again so the list shows the new entry. The root view and
 * the chosen photo path are shared between the click handler, the upload and the form reset.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.SplashActivity;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.pogo.GetPickupResult;
import com.ralvalin.umbilically.parent.pogo.PickupByDay;
import com.ralvalin.umbilically.parent.responses.GetPickupResponse;
import com.ralvalin.umbilically.teacher.adapter.PickupByDayHistoryRVAdapter;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.MyTextChangeListener;
import com.ralvalin.umbilically.util.PhotoUtils;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickupFragment extends Fragment implements View.OnClickListener{

    /**
     * Root of the inflated layout. Every lookup below goes through it, so it must be assigned in
     * onCreateView before any other method runs.
     */
    View view;
    /**
     * Holds only the path of the photo picked for the form. A null path means no photo, which
     * makes the upload take the text-only branch.
     */
    final PickResult pickResult = new PickResult();

    /**
     * Clears ParentHomeActivity.IS_HOME, builds the view, wires the sheet and listeners, then
     * starts the history request. The field is assigned first because initView and initListeners
     * read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParentHomeActivity.IS_HOME = false;
        view = inflater.inflate(R.layout.fragment_pickup, container, false);

        initView();
        initListeners();
        // The history request is asynchronous, so the list stays empty until its callback sets an
        // adapter.
        getPickupCall(DataHolder.getParentLoginResponse().getResult().getChildId());

        AmplitudeManager.openedPickupEvent();
        return view;
    }

    public void initView() {
        initBottomSheetBehaviour(view);
    }

    /**
     * Both text watchers apply the same rule: the save button is enabled only while the trimmed
     * name and the trimmed relation are both non-empty, so a name of three spaces keeps it
     * disabled. Vehicle, contact, notes and photo do not affect the button.
     */
    public void initListeners() {

        view.findViewById(R.id.delete_photo_TV).setOnClickListener(this);
        view.findViewById(R.id.save_pickup_BT).setOnClickListener(this);
        view.findViewById(R.id.add_photo_LL).setOnClickListener(this);
        view.findViewById(R.id.add_pickup_FABT).setOnClickListener(this);

        EditText etPersonName = view.findViewById(R.id.person_name_ET);
        EditText etRelation = view.findViewById(R.id.relation_ET);

        etPersonName.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                String relation = etRelation.getText().toString().trim();
                String personName = etPersonName.getText().toString().trim();

                view.findViewById(R.id.save_pickup_BT).setEnabled(!relation.isEmpty() && !personName.isEmpty());
            }
        });

        etRelation.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                String relation = etRelation.getText().toString().trim();
                String personName = etPersonName.getText().toString().trim();

                view.findViewById(R.id.save_pickup_BT).setEnabled(!relation.isEmpty() && !personName.isEmpty());
            }
        });
    }

    /**
     * The parameter is the clicked view and shadows the field, so the root is reached as this.view
     * throughout.
     */
    @Override
    public void onClick(View view) {

        // The sheet behavior is looked up on every click because the save and FAB branches both
        // change its state.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(this.view.findViewById(R.id.add_pickup_layout));

        switch (view.getId()) {

            case R.id.add_photo_LL:

                PickSetup pickSetup = new PickSetup();
                // The picker result stores the path for the upload and swaps the add-photo row for
                // a preview of the picked bitmap.
                PickImageDialog.build(pickSetup).setOnPickResult(r -> {
                    pickResult.setPath(r.getPath());
                    this.view.findViewById(R.id.add_photo_LL).setVisibility(View.GONE);
                    this.view.findViewById(R.id.photo_added_LL).setVisibility(View.VISIBLE);
                    ImageView imageView = this.view.findViewById(R.id.pickup_photo_IV);
                    imageView.setImageBitmap(r.getBitmap());
                }).show(getActivity().getSupportFragmentManager());
                break;

            // Reverses the picker branch: it clears the preview, restores the add-photo row and
            // nulls the path, so the next save sends no photo.
            case R.id.delete_photo_TV:
                ImageView imageView = this.view.findViewById(R.id.pickup_photo_IV);
                imageView.setImageBitmap(null);
                this.view.findViewById(R.id.photo_added_LL).setVisibility(View.GONE);
                this.view.findViewById(R.id.add_photo_LL).setVisibility(View.VISIBLE);
                pickResult.setPath(null);
                break;

            case R.id.save_pickup_BT:

                AmplitudeManager.addedPickupEvent();
                HideKeyboard.hideKeyboardNotAlways(getActivity());
                EditText etPersonName = this.view.findViewById(R.id.person_name_ET);
                EditText etRelation = this.view.findViewById(R.id.relation_ET);
                EditText etVehicle = this.view.findViewById(R.id.vehicle_ET);
                EditText etContact = this.view.findViewById(R.id.contact_ET);
                EditText etParent_notes = this.view.findViewById(R.id.parent_notes_ET);

                // Values are sent as typed, without trimming, even though the enable check trims
                // them.
                String personName = etPersonName.getText().toString();
                String relation = etRelation.getText().toString();
                String vechicle = etVehicle.getText().toString();
                String contact = etContact.getText().toString();
                String parentNotes = etParent_notes.getText().toString();

                String childId = DataHolder.getParentLoginResponse().getResult().getChildId();
                String teacherName = DataHolder.getParentLoginResponse().getResult().getTeachername();
                String schoolId = DataHolder.getParentLoginResponse().getResult().getSchoolId();

                // The sheet is hidden before the request is sent. Its callback then shows the FAB
                // again and hides the keyboard.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // The path is read here, before addPickUpNew calls clearEditText and nulls it, so
                // the photo still reaches the upload.
                addPickUpNew(personName, relation, vechicle, contact, parentNotes, childId, teacherName, schoolId, pickResult.getPath());

                break;

            case R.id.add_pickup_FABT:

                // The FAB opens the sheet when it is hidden and otherwise only empties the form.
                // While the sheet is expanded its callback hides the FAB, so the clearing branch
                // applies when the sheet is collapsed or moving.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                else
                    clearEditText();
                break;
        }
    }

    /**
     * Starts the form sheet hidden and hideable so that only the FAB opens it. The callback shows
     * the FAB while the sheet is hidden or collapsed and removes it while expanded. Dragging and
     * settling states leave the FAB as it was.
     */
    private void initBottomSheetBehaviour(View view) {

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.add_pickup_layout));
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // React to state change
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    view.findViewById(R.id.add_pickup_FABT).setVisibility(View.VISIBLE);
                    // Hiding the sheet also dismisses the keyboard left open by the form fields.
                    HideKeyboard.hideKeyboardNotAlways(getActivity());
                }

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    view.findViewById(R.id.add_pickup_FABT).setVisibility(View.GONE);
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    view.findViewById(R.id.add_pickup_FABT).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Builds one of two request variants depending on the photo, clears the form, then sends the
     * request asynchronously. The clear runs before any response arrives, so the form is empty
     * whatever the outcome.
     */
    private void addPickUpNew(String personName, String relation, String vehicle, String contact, String parentNotes, String childId, String teachername, String schoolId, String path) {

        Call<ResponseBody> call;

        // Both a null and an empty path select the text-only call.
        if(path != null && !path.isEmpty()){

            // The image is wrapped as a multipart part named photoFile, which only the photo
            // variant of the call takes.
            MultipartBody.Part multipart = PhotoUtils.getImageBody(getActivity(), path, "photoFile");

            // Besides the form and login values, both variants send the REG_ID preference, empty
            // when unset, and the fixed role string "parent".
            call = AppConfig.getLoadInterface().addPickupCall(personName, relation, vehicle, contact, parentNotes, childId, teachername, schoolId, App.RegPref.getString(Constant.REG_ID, ""), "parent", multipart);
        }else{
            call = AppConfig.getLoadInterface().addPickupCall(personName, relation, vehicle, contact, parentNotes, childId, teachername, schoolId, App.RegPref.getString(Constant.REG_ID, ""), "parent");
        }

        clearEditText();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        HideKeyboard.hideKeyboardNotAlways(getActivity());
                        // The response body can be read only once, so it is kept as a string and
                        // parsed from that.
                        String resp = response.body().string();
                        JSONObject jsonObject = new JSONObject(resp);
                        // Status "1" shows a success toast and requests the history again so the
                        // new pickup appears.
                        if(jsonObject.getString("status").equals("1")){
                            AppConfig.showToast("Success");
                            getPickupCall(childId);
                        }else if(jsonObject.getString("status").equals("2")){
                            AppConfig.showToast("Something is wrong");
                            App.editor.clear().commit();
                            // No activity to restart once the user has left this screen.
                            if (getActivity() != null) {
                                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                getActivity().finish();
                            }
                        }else{
                            AppConfig.showToast("Failed");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }
                }else{
                    AppConfig.showToast("Can't connect to server.");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Can't connect to server.");
            }
        });
    }

    /**
     * Resets the whole form, including the photo preview and the stored path. Emptying the name
     * and relation fires their watchers, which disables the save button.
     */
    private void clearEditText() {
        EditText etPersonName = view.findViewById(R.id.person_name_ET);
        EditText etRelation = view.findViewById(R.id.relation_ET);
        EditText etVehicle = view.findViewById(R.id.vehicle_ET);
        EditText etContact = view.findViewById(R.id.contact_ET);
        EditText etParent_notes = view.findViewById(R.id.parent_notes_ET);

        etPersonName.setText("");
        etRelation.setText("");
        etVehicle.setText("");
        etContact.setText("");
        etParent_notes.setText("");

        ImageView imageView = view.findViewById(R.id.pickup_photo_IV);
        imageView.setImageBitmap(null);
        view.findViewById(R.id.photo_added_LL).setVisibility(View.GONE);
        view.findViewById(R.id.add_photo_LL).setVisibility(View.VISIBLE);
        pickResult.setPath(null);
    }

    /**
     * Fetches the child's pickups and replaces the list with a fresh adapter and layout manager on
     * each success. It is called on creation and after every status "1" save.
     */
    private void getPickupCall(String childId) {
        AppConfig.getLoadInterface().getPickupCall(childId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        Gson gson = new Gson();
                        String resp = response.body().string();
                        // The body is parsed twice: org.json only tests the status, then Gson maps
                        // the body to GetPickupResponse. Any status other than "1" leaves the
                        // current list as it was and shows no message.
                        JSONObject object = new JSONObject(resp);
                        if(object.getString("status").equals("1")){
                            try{
                                GetPickupResponse  getPickupResponse = gson.fromJson(resp, GetPickupResponse.class);

                                RecyclerView recyclerView = view.findViewById(R.id.pickup_history_RV);
                                // The raw results are grouped by day before the adapter receives
                                // them.
                                PickupByDayHistoryRVAdapter adapter = new PickupByDayHistoryRVAdapter(getActivity(), groupPickupByDay(getPickupResponse.getResult()));
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                            }catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppConfig.showToast("IOException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppConfig.showToast("JSONException");
                    }
                }else{
                    AppConfig.showToast("Can't connect to server.");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Can't connect to server.");
            }
        });
    }

    /******
     * @note :: grouping the pickup by day
     *****/
    private ArrayList<PickupByDay> groupPickupByDay(List<GetPickupResult> getPickupResults) {
        // Walks the list once and compares each item only with the newest group, so items merge
        // only when they are adjacent. For dates A, A, B, A the result is three groups: A with two
        // items, B with one, and A with one. An empty input gives an empty list.
        ArrayList<PickupByDay> pickupByDaysList = new ArrayList<>();

        List<GetPickupResult> formattedList = formatList(getPickupResults);
        for (GetPickupResult getPickupResult : formattedList) {
            if (pickupByDaysList.size() == 0)
                pickupByDaysList.add(new PickupByDay(getPickupResult.getFormattedDate(), getPickupResult));
            else {
                PickupByDay last = getLast(pickupByDaysList);
                if (last.getDate().equals(getPickupResult.getFormattedDate()))
                    last.addPickup(getPickupResult);
                else
                    pickupByDaysList.add(new PickupByDay(getPickupResult.getFormattedDate(), getPickupResult));
            }
        }

        return pickupByDaysList;
    }

    /**
     * Sets each item's formatted date from its raw date, in place, and returns the same list.
     * groupPickupByDay compares the values set here.
     */
    private List<GetPickupResult> formatList(List<GetPickupResult> getPickupResults) {

        for (GetPickupResult getPickupResult : getPickupResults) {
            getPickupResult.setFormattedDate(getPickupResult.getDate());
        }
        return getPickupResults;
    }

    /**
     * Returns the newest group. groupPickupByDay calls it only once the list has at least one
     * entry.
     */
    private PickupByDay getLast(ArrayList<PickupByDay> pickupByDaysList) {
        return pickupByDaysList.get(pickupByDaysList.size() != 0 ? pickupByDaysList.size() - 1 : 0);
    }

    /**
     * Runs on every return to this screen, restoring the "Pick Up" title and the host activity's
     * back button.
     */
    @Override
    public void onResume() {
        super.onResume();
        ParentHomeActivity.setTitle("Pick Up");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }
}
