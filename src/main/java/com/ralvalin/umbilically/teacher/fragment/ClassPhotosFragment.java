/*
 * Shows the teacher's class photos in a three-column grid, lets the teacher select and delete
 * them, and lets the teacher pick a new photo, tag children on it and upload it. Each server call
 * is an asynchronous Retrofit request. Its raw body is parsed as JSON and counts as a success only
 * when the status field equals "1". Deletes and uploads then reload the grid through
 * getImagesCall. Adding a photo starts the children-list request, then opens the picker, whose
 * result opens a fullscreen preview with a bottom sheet of children to tag. The progressDialog
 * field is shared by the delete and upload calls.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.GetChildImageResponse;
import com.ralvalin.umbilically.parent.responses.GetImageResult;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.ClassPhotoRVAdapter;
import com.ralvalin.umbilically.teacher.adapter.PhotoListChildrenAdapterTeacher;
import com.ralvalin.umbilically.teacher.pogo.GetChildListDiaryResult;
import com.ralvalin.umbilically.teacher.responses.GetChildListDiaryResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoUtils;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be attached to a TeacherHomeActivity. onResume, the picker's fragment manager and the title
 * all go through that activity.
 */
public class ClassPhotosFragment extends BasePhotoFragment {
    /**
     * Photos from the most recent successful load. The field is replaced, not merged, on each
     * reload.
     */
    private List<GetImageResult> results = new ArrayList<GetImageResult>();
    /**
     * Null until the first successful image load, so every handler that uses it checks for null or
     * catches the failure.
     */
    private ClassPhotoRVAdapter mAdapter;
    /**
     * Root view inflated in onCreateView. getImagesCall looks up the grid through it when a
     * response arrives.
     */
    View view ;
    /**
     * Created once per onCreateView and reused by deleteImagesCall and sendPhoto. Each of them
     * shows it with its own message and dismisses it in both the response and the failure path.
     */
    ProgressDialog progressDialog;
    /**
     * Day/month/year pattern with two-digit day and month, used to date each upload.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Children offered for tagging. It is reassigned by downloadChilds each time the add button is
     * pressed.
     */
    private List<GetChildListDiaryResult> resultsChilds = new ArrayList<GetChildListDiaryResult>();

    /**
     * Request code passed to App.requestPermissionStorage when the grid adapter asks for storage
     * access to share a photo.
     */
    public static final int PERMISSION_REQUEST_CODE_SHARE_PHOTO = 460;

    public ClassPhotosFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view must be inflated before getImagesCall runs, because that call's response looks
        // up the RecyclerView through this field.
        view = inflater.inflate(R.layout.fragment_class_photos, container, false);

        // Clears the activity's static IS_HOME flag whenever this screen builds its view.
        TeacherHomeActivity.IS_HOME = false;

        // The image request is only queued here; the grid is filled later on the main thread when
        // the response arrives.
        getImagesCall();
        progressDialog = new ProgressDialog(getActivity());

        // The select control hands selection-mode toggling entirely to the adapter. Before the
        // first load it does nothing.
        view.findViewById(R.id.select_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter != null) {
                    mAdapter.updateList();
                }
            }
        });

        view.findViewById(R.id.delete_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter != null) {
                    // Nothing is sent when no photo is selected.
                    if (mAdapter.selectedPhotos.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        // Builds a comma-separated id list. For example, selected ids 4, 9 and 15
                        // give "4,9,15": the first id starts the builder and each later id is
                        // preceded by a comma.
                        for (int i = 0; i < mAdapter.selectedPhotos.size(); i++) {
                            if(i==0){
                                builder = new StringBuilder(mAdapter.selectedPhotos.get(i).getId());
                            }else{
                                builder.append(",");
                                builder.append(mAdapter.selectedPhotos.get(i).getId());
                            }
                        }
                        String ids = String.valueOf(builder);

                        // The analytics event is logged as soon as the request is queued, whatever
                        // the server later answers.
                        deleteImagesCall(ids);
                        AmplitudeManager.removedPhotoEvent();
                    }
                }
            }
        });

        view.findViewById(R.id.add_image_CIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts fetching today's children in the background while the user picks an
                // image, so the tag list has time to fill.
                downloadChilds();
                PickImageDialog dialog = PickImageDialog.build(new PickSetup());

                dialog.setOnPickCancel(new IPickCancel() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                }).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult pickResult) {
                        // The boolean reports whether the tagging dialog could be shown. It is
                        // false when the activity is gone or finishing, and in that case the
                        // picker is closed and the user is asked to retry.
                        Boolean dialogShown = addImageCall(pickResult.getPath(),
                                DataHolder.getTeachLoginResponse().getResult().getId());
                        if (!dialogShown) {
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }).show(TeacherHomeActivity.fm);
            }
        });

        return view;
    }

    /**
     * Replaces resultsChilds with a new list that the children-list callback fills in later.
     */
    private void downloadChilds() {
        resultsChilds = getListChildrens();
    }

    /**
     * Loads all images for the logged-in teacher. On status "1" it builds a fresh
     * ClassPhotoRVAdapter, so any existing selection is dropped on every reload. A failed
     * response, non-"1" status or parse error leaves the current grid untouched.
     */
    public void getImagesCall() {
        // Captured because inside the anonymous Callback, this refers to the callback rather than
        // the fragment.
        ClassPhotosFragment classPhotosFragment = this;
       AppConfig.getLoadInterface().getImages(DataHolder.getTeachLoginResponse().getResult().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    Gson gson = new Gson();
                    try {
                        String jsonString = response.body().string();
                        Log.e("response",""+jsonString);
                        JSONObject jsonobject = new JSONObject(jsonString);

                        if(jsonobject.getString("status").equals("1"))
                        {
                            // Gson maps the same body that was checked as a JSONObject onto
                            // GetChildImageResponse.
                            GetChildImageResponse imageResponse = gson.fromJson(jsonString,GetChildImageResponse.class);

                            RecyclerView mRVPhotos = view.findViewById(R.id.class_photo_RV);

                            results = imageResponse.getResult();

                            mAdapter = new ClassPhotoRVAdapter(getActivity(),classPhotosFragment,
                                    () -> App.requestPermissionStorage(requireActivity(), PERMISSION_REQUEST_CODE_SHARE_PHOTO));
                            mAdapter.updatePhotos(results);
                            mRVPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
                            mRVPhotos.setAdapter(mAdapter);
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

    private List<GetImageResult> sortPhotos(List<String> date, List<GetImageResult> results) {
        List<GetImageResult> sortResult = new ArrayList<>();

        for (GetImageResult res : results){
            for (String s : date){
                if(res.getDate().equals(s)){
                   sortResult.add(res);
                }
            }
        }

        return sortResult;
    }

    /**
     * Takes the comma-joined id string from the delete handler. Only a status of "1" triggers a
     * reload and shows the server's message. The progress dialog is dismissed in every outcome.
     */
    private void deleteImagesCall(String id) {
        progressDialog.setMessage("Deleting...");
        progressDialog.show();
        AppConfig.getLoadInterface().deleteImages(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful())
                {
                    try {
                        String jsonString = response.body().string();
                        JSONObject jsonobject = new JSONObject(jsonString);

                        if(jsonobject.getString("status").equals("1"))
                        {
                            getImagesCall();
                            AppConfig.showToast(jsonobject.getString("message"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the try block, so the dialog also closes on an unsuccessful HTTP code
                // or a parse error.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Passes straight through to tagChildrens and returns its shown/not-shown result.
     */
    private Boolean addImageCall(String path, String teacherId) {
        return tagChildrens(path, teacherId);

    }

    /**
     * Builds a fullscreen dialog that previews the picked file and offers a hidden bottom-sheet
     * list of children built from resultsChilds as it stands at this moment. Children that arrive
     * after this call are not in the list. Returns true only when the dialog was actually shown.
     */
    private Boolean tagChildrens(String image, String teacherId) {
        Dialog teacherDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        teacherDialog.setContentView(R.layout.dialog_fullscreen_image);
        Button tagChildButton = teacherDialog.findViewById(R.id.btn_tag_child);
        ImageView profileImageView = teacherDialog.findViewById(R.id.profile);
        Picasso.with(getContext()).load(new File(image))
                .into(profileImageView);

        View sheet = teacherDialog.findViewById(R.id.bottom_sheet_bar_children_teacher);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);

        Button btnDone = teacherDialog.findViewById(R.id.btn_done);
        CheckBox checkBox = teacherDialog.findViewById(R.id.chb_Tag_ALL_Children);
        View share = teacherDialog.findViewById(R.id.btn_share_image);
        // Sharing is not offered for a photo that has not been uploaded yet.
        share.setVisibility(View.GONE);

        // The map is sorted by display name, and the adapter keeps the ticked state that Done
        // reads back.
        PhotoListChildrenAdapterTeacher adapter = initAdapter(teacherDialog, initMapOfChilds(resultsChilds));
        // Sets the sheet to hidden before the tag button can expand it.
        initBottomSheetBehaviour(behavior, teacherDialog);

        tagChildButton.setGravity(Gravity.CENTER_VERTICAL);
        // setGravity replaces the previous value, so the button ends up with CENTER.
        tagChildButton.setGravity(Gravity.CENTER);
        tagChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tag-button row while the sheet is open. The sheet callback shows it
                // again when the sheet returns to hidden.
                LinearLayout imLayout =  teacherDialog.findViewById(R.id.ll_tag_child);
                imLayout.setVisibility(View.INVISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticks or unticks every child in the adapter at once.
                adapter.tagAllChild(isChecked);
            }
        });

        // Requires at least one tagged child.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder builder = new StringBuilder();

                HashMap<String, Boolean> selectedChildResult = adapter.getSelectedChildResult();

                // Stops here with a toast when no child is ticked, so the dialog stays open.
                if (selectedChildResult.containsValue(true)) {

                    // Disabled before the upload is queued, so further taps on Done cannot send
                    // the same photo again.
                    btnDone.setClickable(false);
                    // Order follows the HashMap's key iteration, not the sorted display order.
                    for (String childId : selectedChildResult.keySet()) {
                        if (selectedChildResult.get(childId)) {

                            // Each id is wrapped in commas and doubled commas are then collapsed.
                            // For example, ids 3 and 7 give ",3,,7," and then ",3,7,", which keeps
                            // a leading and a trailing comma.
                            builder.append(",");
                            builder.append(childId);
                            builder.append(",");
                        }
                    }
                    String childsTag = builder.toString();
                    childsTag = childsTag.replace(",,", ",");

                    sendPhoto(image, teacherId, childsTag);
                    teacherDialog.dismiss();

                    AmplitudeManager.addedPhotoEvent();
                }else{
                    Toast.makeText(getContext(),"Please, tag anybody",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Showing a dialog on a finishing activity is avoided. The caller then reports failure to
        // the user.
        if (getActivity() != null && !getActivity().isFinishing()) {
            teacherDialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sheet starts hidden with a 300 px peek height. A collapsed state is pushed straight to
     * hidden, so the sheet is only ever expanded or hidden. Reaching hidden brings the tag-button
     * row back.
     */
    private void initBottomSheetBehaviour(BottomSheetBehavior<View> behavior, Dialog teacherDialog) {
        behavior.setHideable(true);
        behavior.setPeekHeight(300);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    LinearLayout imLayout =  teacherDialog.findViewById(R.id.ll_tag_child);
                    imLayout.setVisibility(View.VISIBLE);

                }if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Shows the children in a vertical list inside the dialog and returns the adapter, so the
     * checkbox and Done handlers can share it.
     */
    private PhotoListChildrenAdapterTeacher initAdapter(Dialog teacherDialog, Map<String, String> mapOfChilds) {
        RecyclerView childRv = teacherDialog.findViewById(R.id.rvChildren_list_teacher);
        childRv.setLayoutManager(new LinearLayoutManager(teacherDialog.getContext()));
        PhotoListChildrenAdapterTeacher adapter = new PhotoListChildrenAdapterTeacher(mapOfChilds, teacherDialog.getContext(), "");
        childRv.setAdapter(adapter);
        return adapter;
    }

    /**
     * Maps child id to "childName (parentName)" and returns it ordered by that text using
     * case-sensitive String.compareTo. For example, "Ann (Bob)" comes before "Zed (Cy)". A
     * repeated child id keeps only the last entry.
     */
    private Map<String, String> initMapOfChilds(List<GetChildListDiaryResult> resultsChilds) {
        Map<String, String> mapOfChilds = new HashMap<>();
        GetChildListDiaryResult child;
        for (int i = 0; i < resultsChilds.size(); i++) {
            child = resultsChilds.get(i);
            String value = child.getChildName() + " (" + child.getParentname() + ")";
            mapOfChilds.put(child.getChildId(), value);
        }

        List<Map.Entry<String, String> > list =
                new LinkedList<Map.Entry<String, String> >(mapOfChilds.entrySet());

        // Sort the list
        Collections.sort(list, (o1, o2) -> (o1.getValue()).compareTo(o2.getValue()));

        // put data from sorted list to hashmap
        HashMap<String, String> sortedMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Returns the list at once, still empty. The same list object is filled by the callback when
     * the children-list response for today's date arrives. It stays empty on a failed request, a
     * non-"1" status or a null result.
     */
    private ArrayList<GetChildListDiaryResult> getListChildrens() {
        ArrayList<GetChildListDiaryResult> childListDiaryResults = new ArrayList<GetChildListDiaryResult>();

        // Today's date in day/month/year form selects which day's children the server returns.
        String strDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        AppConfig.getLoadInterface().getChildListDiary( DataHolder.getSchoolId(),
                DataHolder.getTeachLoginResponse().getResult().getId(),strDate).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String stringResponse = response.body().string();
                        Log.e("Response","--------Sam--------> "+stringResponse);
                        JSONObject jsonobject = new JSONObject(stringResponse);

                        if (jsonobject.getString("status").equals("1")) {
                            GetChildListDiaryResponse getChildListDiaryResponse = gson.fromJson(stringResponse, GetChildListDiaryResponse.class);
                            if (getChildListDiaryResponse.getResult() != null) {
                                childListDiaryResults.addAll(getChildListDiaryResponse.getResult());
                            }
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("Server error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

            }
        });

        return childListDiaryResults;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity title and back button each time this fragment becomes visible
        // again.
        TeacherHomeActivity.setTitle("Photos");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
    }

    /**
     * Uploads the image file as the "image" multipart part with today's date and the comma-wrapped
     * child tag string. On any successful HTTP response it reloads the grid and shows the server's
     * message, without checking status.
     */
    private void sendPhoto(String image, String teacherId, String childsTag) {
        progressDialog.setMessage("Uploading...");
        progressDialog.show();
        MultipartBody.Part bodyPart = PhotoUtils.getImageBody(getActivity(), image, "image");

        String strDate = formatter.format(Calendar.getInstance().getTime());

        AppConfig.getLoadInterface().addChildImage(teacherId, strDate, bodyPart, childsTag)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Request URL is printed to standard output for every response.
                        String url = call.request().url() + "";
                        System.out.println("**********URL:********" + url);

                        if (response.isSuccessful()) {
                            try {
                                String replyString = response.body().string();

                                getImagesCall();
                                AppConfig.showToast(new JSONObject(replyString).getString("message"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Placed outside the success branch so the dialog also closes on an error
                        // code or a parse failure.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Back-navigation hook. While the adapter is in selection mode it leaves that mode and returns
     * false to keep the screen. Otherwise it returns true. If mAdapter is still null before the
     * first load, the resulting exception is caught and the screen is allowed to close.
     */
    @Override
    public boolean isNeedToClose() {
        try {
            if(mAdapter.isSelectedFlag) {
                mAdapter.updateList();
                return false;
            }else{
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }
}
