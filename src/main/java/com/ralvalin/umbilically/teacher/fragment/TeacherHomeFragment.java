/*
 * Shows the teacher home screen as seven tiles and opens the matching teacher fragment when one is
 * tapped. onCreateView marks the host as on the home screen and registers this fragment as the
 * click listener for every tile. Each tap shows the activity's back button and hands a new
 * fragment to TeacherHomeActivity.addFragment. onResume restores the "Home" title and hides the
 * back button again on return.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;

public class TeacherHomeFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_home, container, false);
        // The chat and diary screens set this flag to false when their layouts are created, so it
        // reflects whichever of these screens was built last.
        TeacherHomeActivity.IS_HOME = true;
        view.findViewById(R.id.diaryLL).setOnClickListener(this);
        view.findViewById(R.id.chatLL).setOnClickListener(this);
        view.findViewById(R.id.photoLL).setOnClickListener(this);
        view.findViewById(R.id.pickupLL).setOnClickListener(this);
        view.findViewById(R.id.medicineLL).setOnClickListener(this);
        view.findViewById(R.id.absent_track_LL).setOnClickListener(this);
        view.findViewById(R.id.homeworkLL).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case builds a new fragment instance, so no screen state is kept between visits. The
        // back button is shown before the push because onResume below hides it, and the chat and
        // diary screens also show it again in their own onResume.
        switch (view.getId()) {
            case R.id.diaryLL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new TeacherDiaryFragment(), true, TeacherHomeActivity.getTitles());
                break;
            case R.id.chatLL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new TeacherChatLanding(), true, TeacherHomeActivity.getTitles());
                break;
            case R.id.photoLL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new ClassPhotosFragment(), true, TeacherHomeActivity.getTitles());
                break;
            case R.id.pickupLL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new TeacherPickupFragment(), true, TeacherHomeActivity.getTitles());
                break;
            case R.id.medicineLL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new TeacherMedicineFragment(), true, TeacherHomeActivity.getTitles());
                break;
            case R.id.absent_track_LL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new TeacherAbsentTrackerFragment(), true, TeacherHomeActivity.getTitles());
                break;
            case R.id.homeworkLL:
                getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
                TeacherHomeActivity.addFragment(new TeacherHomeworkFragment(), true, TeacherHomeActivity.getTitles());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TeacherHomeActivity.setTitle("Home");
        // Hides the back button that every tile tap made visible, so it is gone again when the
        // user returns here.
        getActivity().findViewById(R.id.back).setVisibility(View.GONE);
    }
}
