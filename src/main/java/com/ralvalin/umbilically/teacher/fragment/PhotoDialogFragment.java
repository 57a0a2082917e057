/*
 * Shows a photo full screen with a bottom sheet where a teacher marks which children appear in it,
 * and can share the photo to other apps. newInstance stores the photo's image, id and current
 * marks in the arguments. onActivityCreated reads them, starts loading today's child diary list
 * and wires the buttons. When the list arrives, the callback builds the checklist adapter. The
 * Done button then turns the adapter's selections into a comma-joined id string and posts it only
 * when it differs from the existing marks. successDataChildList and the adapter field are shared
 * between the load callback and the Done handler, so Done does nothing useful until the load has
 * finished.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.responses.GetImageResult;
import com.ralvalin.umbilically.teacher.adapter.PhotoListChildrenAdapterTeacher;
import com.ralvalin.umbilically.teacher.pogo.GetChildListDiaryResult;
import com.ralvalin.umbilically.teacher.responses.GetChildListDiaryResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.PhotoLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoDialogFragment extends DialogFragment {

    /**
     * Bundle keys for the three values newInstance copies out of the image result and
     * onActivityCreated reads back.
     */
    private final static String IMAGE = "IMAGE";
    private final static String ID = "ID";
    private final static String MARKED_CHILDS = "MARKED_CHILDS";
    public final static String PHOTO_DIALOG_FRAGMENT = "PHOTO_DIALOG_FRAGMENT";

    private PhotoListChildrenAdapterTeacher photoListChildrenAdapterTeacher;
    /**
     * Starts empty and is replaced by the server list in getDataChildList; the Done handler reads
     * it by position to turn selections back into child ids.
     */
    List<GetChildListDiaryResult> successDataChildList = new ArrayList<>();
    private View dialogView;

    /**
     * Maps child id to checked state, filled from the adapter when Done is pressed.
     */
    private HashMap<String, Boolean> selectedChildResult = new HashMap<>();

    public PhotoDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * Arguments go through a Bundle rather than constructor parameters, so the framework can
     * rebuild the fragment with its empty constructor and still find them.
     */
    public static PhotoDialogFragment newInstance(GetImageResult getImageResult) {
        Bundle args = new Bundle();
        args.putString(IMAGE, getImageResult.getImage());
        args.putString(ID, getImageResult.getId());
        args.putString(MARKED_CHILDS, getImageResult.getMarkedChilds());
        PhotoDialogFragment frag = new PhotoDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because later lifecycle methods and the network callbacks look up views
        // through it, not through getView().
        dialogView = inflater.inflate(R.layout.dialog_fullscreen_image, null, false);
        return dialogView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is built, so it comes ahead of the super call.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetch arguments from bundle
        final String image = getArguments().getString(IMAGE);
        final String id = getArguments().getString(ID);
        final String markedChilds = getArguments().getString(MARKED_CHILDS);
        // The request is started before the listeners are attached; its callback fills the adapter
        // field later, which is why the handlers below test that field for null.
        getDataChildList(markedChilds);
        Button btnTagChild = dialogView.findViewById(R.id.btn_tag_child);
        Button btnDone = dialogView.findViewById(R.id.btn_done);
        CheckBox chbAllCheck = dialogView.findViewById(R.id.chb_Tag_ALL_Children);

        // The sheet holding the children checklist; its state decides whether the tag bar or the
        // list is visible.
        BottomSheetBehavior bsb = BottomSheetBehavior.from(dialogView.findViewById(R.id.bottom_sheet_bar_children_teacher));

        ImageView profile = dialogView.findViewById(R.id.profile);
        PhotoLoader.loadFullSizePhoto(requireActivity(), image, profile, R.drawable.ic_default_image);
        dialogView.findViewById(R.id.btn_share_image).setOnClickListener(v -> {
            // Without storage permission it only asks for it, and the user must tap again after
            // granting. Otherwise the button is disabled so repeated taps cannot start several
            // shares; onResume enables it again.
            if (!App.checkPermissionStorage(requireActivity())) {
                App.requestPermissionStorage(requireActivity(), 678);
            } else {
                v.setClickable(false);
                sharePhoto(profile);
            }
        });
        // The peek height has no visible effect, because the callback below sends a collapsed
        // sheet straight back to hidden, so the sheet is only ever fully expanded or hidden.
        bsb.setHideable(true);
        bsb.setPeekHeight(300);
        bsb.setState(BottomSheetBehavior.STATE_HIDDEN);
        bsb.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the sheet brings back the tag bar that btnTagChild made invisible, so the
                // two views take turns on screen.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialogView.findViewById(R.id.ll_tag_child).setVisibility(View.VISIBLE);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bsb.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        btnTagChild.setOnClickListener(v -> {
            dialogView.findViewById(R.id.ll_tag_child).setVisibility(View.INVISIBLE);
            bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Ignored if the child list has not loaded yet, because there is no adapter to tick.
        chbAllCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (photoListChildrenAdapterTeacher != null) {
                photoListChildrenAdapterTeacher.tagAllChild(isChecked);
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first; the send that follows runs in the background and
                // reports its result through toasts.
                dismiss();
                StringBuilder child = new StringBuilder();
                // No adapter means the list never loaded, so there are no selections and nothing
                // is sent.
                if (photoListChildrenAdapterTeacher == null) {
                    return;
                }
                selectedChildResult = photoListChildrenAdapterTeacher.getSelectedChildResult();

                // Walks the loaded list by position and looks each child's id up in the selection
                // map. Each selected id is wrapped in commas.
                for (int i = 0; i < selectedChildResult.size(); i++) {
                    boolean selected = selectedChildResult.get(successDataChildList.get(i).getChildId());
                    if (selected) {
                        child.append(",");
                        child.append(successDataChildList.get(i).getChildId());
                        child.append(",");
                    }
                }
                String children = child.toString();
                // Joining the wrapped ids leaves doubled commas between them. For example, ids 5
                // and 7 build ",5,,7,", which becomes ",5,7,", so every id ends up with a comma on
                // both sides.
                children = children.replace(",,", ",");
                // markedChilds is passed so sendChilds can skip the request when nothing changed.
                sendChilds(children, markedChilds, id);
            }
        });
    }

    /**
     * Method To get Child listDiary
     */
    private void getDataChildList(String markedChilds) {
        // Today's date in day/month/four-digit-year form, sent so the server returns the diary
        // list for the current day.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        AppConfig.getLoadInterface().getChildListDiary(DataHolder.getSchoolId(), DataHolder.getTeachLoginResponse().getResult().getId(), currentDate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // The body is read once into a string, because it is parsed twice: first
                        // as a JSONObject to check the status, then by Gson into the typed
                        // response.
                        String jsonResponse = response.body().string();
                        Log.e("Response", "--------Alex--------> " + jsonResponse);

                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // The API marks success with the string "1"; any other status only shows a
                        // toast and leaves the list and adapter unset.
                        if (jsonObject.getString("status").equals("1")) {
                            GetChildListDiaryResponse getChildListDiaryResponse = gson.fromJson(jsonResponse, GetChildListDiaryResponse.class);
                            if (getChildListDiaryResponse.getResult() != null) {
                                // Replacing the field here is what gives the Done handler the same
                                // child order the adapter was built from.
                                successDataChildList = getChildListDiaryResponse.getResult();
                                Map<String, String> map = new HashMap<>();
                                for (int i = 0; i < successDataChildList.size(); i++) {
                                    // Keyed by child id, with the display text built as child name
                                    // followed by the parent name in parentheses.
                                    map.put(successDataChildList.get(i).getChildId(), successDataChildList.get(i).getChildName() + " (" + successDataChildList.get(i).getParentname() + ")");
                                }
                                photoListChildrenAdapterTeacher = initListChilds(dialogView, photoListChildrenAdapterTeacher, map, markedChilds);
                            }
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("Server error");
                    }
                } catch (
                        IOException e) {
                    e.printStackTrace();
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Creates a fresh adapter from the id-to-label map and the existing marks, attaches it with a
     * vertical layout and returns it so the caller can store it.
     */
    private PhotoListChildrenAdapterTeacher initListChilds(View rootView, PhotoListChildrenAdapterTeacher adapter, Map<String, String> childNames, String markedChilds) {
        RecyclerView rvChildrenList = rootView.findViewById(R.id.rvChildren_list_teacher);
        rvChildrenList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        PhotoListChildrenAdapterTeacher newAdapter = new PhotoListChildrenAdapterTeacher(childNames, rootView.getContext(), markedChilds);
        rvChildrenList.setAdapter(newAdapter);
        return newAdapter;
    }

    /**
     * Method To share image in social apps
     */
    private void sharePhoto(ImageView imageView) {

        // Assumes the image view already holds a bitmap drawable loaded by PhotoLoader; the share
        // button is the only caller.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // The bitmap is written into the shared media store, and the returned content URI string
        // is what the receiving app reads through EXTRA_STREAM.
        String path = MediaStore.Images.Media.insertImage(requireActivity().getContentResolver(), bitmap, "Image Description", null);
        Uri uri = Uri.parse(path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        requireActivity().startActivity(Intent.createChooser(intent, "Share Image"));
    }

    private void sendChilds(String children, String markedChilds, String id) {
        // Posts nothing when the new id string matches the existing marks character for character,
        // saving a request when the teacher changed nothing.
        if (markedChilds.equals(children))
            return;
        AppConfig.getLoadInterface().setChildrenOnPhoto(id, children).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        String jsonResponse = response.body().string();
                        Log.e("Response", "--------Alex--------> " + jsonResponse);

                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        if (jsonObject.getString("status").equals("1")) {
                            AppConfig.showToast("Send");
                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("server error");
                    }
                } catch (
                        IOException e) {
                    e.printStackTrace();
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // Passes the dismiss on to the host activity when it listens for it, so the activity can
        // react to the dialog closing.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the share button back on after the user returns from the chooser, undoing the
        // setClickable(false) in the share listener.
        dialogView.findViewById(R.id.btn_share_image).setClickable(true);
    }
}
