/*
 * Shows the current child's approved photos grouped by month, under two tabs that live in the host
 * activity: photos where this child is the only one tagged, and photos where the child is tagged
 * along with others. onCreateView first builds an empty PhotoMonthAdapter and then requests the
 * images. The response is sorted newest first into resultAllPhotos, and the My Child view is
 * shown. Each tab switch filters resultAllPhotos again, groups the result by MM/yyyy and replaces
 * the adapter's contents. The tabs are added in onResume and removed in onPause, so these two must
 * stay paired.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.parent.adapter.ClassPhotoRVAdapterParent;
import com.ralvalin.umbilically.parent.adapter.PhotoMonthAdapter;
import com.ralvalin.umbilically.parent.pogo.PhotosByMonth;
import com.ralvalin.umbilically.parent.responses.GetChildImageResponse;
import com.ralvalin.umbilically.parent.responses.GetImageResult;
import com.ralvalin.umbilically.teacher.fragment.BasePhotoFragment;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.AskPermissionListener;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoFragment extends BasePhotoFragment {

    /**
     * Request code passed to App.requestPermissionStorage when the adapter asks for storage
     * permission.
     */
    public static final int CODE_PERMISSIONS = 333;
    /**
     * These values match tab positions only because createTabLayout adds the My Child tab first
     * and the class tab second.
     */
    private static final int MY_CHILD = 0;
    private static final int CLASS_PHOTOS = 1;

    /**
     * Starts empty, so a tab switch before the response arrives shows an empty list. It is later
     * replaced by the sorted response list.
     */
    private List<GetImageResult> resultAllPhotos = new ArrayList<>();
    private SimpleDateFormat df;
    private TabLayout tabLayoutChoose;
    private View view;
    private ClassPhotoRVAdapterParent adapter;
    private PhotoMonthAdapter adapterByMonthPhotos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo,container,false);

        ParentHomeActivity.IS_HOME = false;
        // runAdapter must come before getAllPhotos, because the response callback writes into
        // adapterByMonthPhotos.
        runAdapter();

        getAllPhotos();

        return view;
    }

    private void getAllPhotos() {
        // The request is keyed by DataHolder.getTeacherId() together with the current child id.
        Call<ResponseBody> responseBody = AppConfig.getLoadInterface().getChildImages(
                DataHolder.getTeacherId(),
                DataHolder.getChildId()
        );

        responseBody.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    String jsonString = null;
                    try {
                        jsonString = response.body().string();

                        Log.e("response", "" + jsonString);

                        JSONObject object = new JSONObject(jsonString);

                        // Only status "1" is handled. Any other status, an unsuccessful response
                        // or a parse error leaves the adapter empty.
                        if (object.getString("status").equals("1")) {
                            GetChildImageResponse getImageResponse = gson.fromJson(jsonString, GetChildImageResponse.class);

                            sortAllPhotos(getImageResponse.getResult());

                            // The first content is always the My Child set, which matches the tab
                            // that is selected first.
                            adapterByMonthPhotos.setChildPhotoByMonth(groupPhotosByMonth(filterMyChild(resultAllPhotos, MY_CHILD)));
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

    /**
     * Sorts the list in place, newest first, by its dd/MM/yyyy date: the comparator returns -1
     * when o1's date is later. Any exception raised during sorting is caught and printed, and the
     * list is still stored afterwards.
     */
    private void sortAllPhotos(List<GetImageResult> result) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            Collections.sort(result, new Comparator<GetImageResult>() {
                @Override
                public int compare(GetImageResult o1, GetImageResult o2) {
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = sdf.parse(o1.getDate());
                        date2 = sdf.parse(o2.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date1.getTime() > date2.getTime()) {
                        return -1;
                    } else if (date1.getTime() < date2.getTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This stores the same list object that was sorted, not a copy.
        resultAllPhotos = result;
    }

    /**
     * Groups in a single pass and starts a new group whenever a photo's month key differs from the
     * last group's key. This depends on the input being sorted, so that photos from the same month
     * sit next to each other. For example, the key sequence A, A, B gives two groups, of two
     * photos and one photo, while A, B, A would give three groups.
     */
    private ArrayList<PhotosByMonth> groupPhotosByMonth(List<GetImageResult> getImageResult) {
        ArrayList<PhotosByMonth> photos = new ArrayList<>();

        List<GetImageResult> formattedList = formatList(getImageResult);

        for (GetImageResult result : formattedList) {
            if (photos.size() == 0) {
                photos.add(new PhotosByMonth(result.getFormattedDate(), result));
            } else {
                PhotosByMonth lastObject = getLast(photos);
                if (lastObject.getDate().equals(result.getFormattedDate())) {
                    lastObject.addPhoto(result);
                } else {
                    photos.add(new PhotosByMonth(result.getFormattedDate(), result));
                }
            }
        }

        return photos;
    }

    /**
     * Sets the month key on each item in place and returns the same list.
     */
    private List<GetImageResult> formatList(List<GetImageResult> photos) {
        for (GetImageResult photo : photos) {
            photo.setFormattedDate(formatDate(photo.getDate()));
        }

        return photos;
    }

    /**
     * Turns a day/month/year string into its month/year part, so two photos from different days of
     * the same month get equal keys. If parsing fails, the result is "", and all such photos fall
     * into one group with an empty key.
     */
    private String formatDate(String dateStr) {
        String result = "";
        try {
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date parsedDate = dayFormat.parse(dateStr);

            SimpleDateFormat monthFormat = new SimpleDateFormat("MM/yyyy");
            result = monthFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Callers pass only non-empty lists, because groupPhotosByMonth checks for size 0 before
     * calling it.
     */
    private PhotosByMonth getLast(ArrayList<PhotosByMonth> photos) {
        int size = photos.size();
        return photos.get(size == 0 ? 0 : photos.size() - 1);
    }

    private void createTabLayout() {
        // This event is logged here directly because the listener is added after the tabs. Adding
        // the first tab selects it without calling onTabSelected.
        AmplitudeManager.openedPhotosEvent("My Child");
        // The tab layout belongs to the host activity's view, not to this fragment's layout.
        tabLayoutChoose = ((Activity) getContext()).findViewById(R.id.tab_layout_choose);
        tabLayoutChoose.setVisibility(View.VISIBLE);
        tabLayoutChoose.addTab(tabLayoutChoose.newTab().setText(R.string.with_my_child_parent));
        tabLayoutChoose.addTab(tabLayoutChoose.newTab().setText(R.string.all_photos_parent));
        tabLayoutChoose.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The content is rebuilt from resultAllPhotos on every switch, so the filter and
                // grouping always run against the latest sorted response.
                adapterByMonthPhotos.deleteAll();
                if (tab.getPosition() == MY_CHILD) {
                    adapterByMonthPhotos.setChildPhotoByMonth(groupPhotosByMonth(filterMyChild(resultAllPhotos, MY_CHILD)));
                    AmplitudeManager.openedPhotosEvent("My Child");
                } else if (tab.getPosition() == CLASS_PHOTOS) {
                    adapterByMonthPhotos.setChildPhotoByMonth(groupPhotosByMonth(filterMyChild(resultAllPhotos, CLASS_PHOTOS)));
                    AmplitudeManager.openedPhotosEvent("Class Photos");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // Approved photos tagging the current child: alone for MY_CHILD, together with others otherwise.
    private List<GetImageResult> filterMyChild(List<GetImageResult> imageResultList, int myChildOrClassPhoto) {
        List<GetImageResult> result = new ArrayList<>();
        for (GetImageResult imageResult : imageResultList) {
            if (imageResult.getApprove().equals("1")) {
                String curMarkedChilds = getMarkedChilds(imageResult.getMarkedChilds());
                // The raw list keeps its surrounding commas, so ",id," matches only a whole id:
                // child 2 does not match ",12,". For example, with ",5,9," and child 5, the
                // stripped form "5,9" contains a comma, so the photo appears only under the class
                // tab.
                if (imageResult.getMarkedChilds().contains("," + DataHolder.getChildId() + ",")) {
                    if (myChildOrClassPhoto == MY_CHILD) {
                        // A stripped list with no comma, such as "5" from ",5,", means this child
                        // is the only one tagged.
                        if (!curMarkedChilds.contains(",")) {
                            result.add(imageResult);
                        }
                    } else {
                        if (curMarkedChilds.contains(",")) {
                            result.add(imageResult);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tab layout belongs to the host activity. It is cleared and hidden here so that other
        // screens do not show it, and so that the next onResume adds exactly two tabs and one
        // listener again.
        tabLayoutChoose = getActivity()
                .findViewById(R.id.tab_layout_choose);
        tabLayoutChoose.removeAllTabs();
        tabLayoutChoose.clearOnTabSelectedListeners();
        tabLayoutChoose.setVisibility(View.GONE);
    }

    // Strips the leading and trailing comma from a ",id,id," list.
    private String getMarkedChilds(String markedChilds) {
        if ((!markedChilds.isEmpty()) && markedChilds.charAt(0) == ',') {
            return markedChilds.substring(1, markedChilds.length() - 1);
        }
        return markedChilds;
    }

    private void runAdapter() {
        RecyclerView recyclerView = view.findViewById(R.id.class_photo_RV);
        // Removes any child attach listeners left on the RecyclerView before the new adapter is
        // attached.
        recyclerView.clearOnChildAttachStateChangeListeners();

        // The adapter starts with an empty list, and the response fills it later. Its permission
        // callback asks for storage permission on the host activity, using CODE_PERMISSIONS.
        adapterByMonthPhotos = new PhotoMonthAdapter(getActivity(), new ArrayList<>(), new AskPermissionListener() {
            @Override
            public void askPermissions() {
                App.requestPermissionStorage(requireActivity(), CODE_PERMISSIONS);
            }
        });
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext())
        );

        recyclerView.setAdapter(adapterByMonthPhotos);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title here is a fixed literal, not a string resource.
        ParentHomeActivity.setTitle("Photos");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);

        // This runs on every resume, including the first one after onCreateView, so the tabs and
        // their listener are rebuilt after each pause.
        createTabLayout();
    }
}
