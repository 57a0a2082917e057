/*
 * Hosts a segmented control that swaps a UrineFragment and a FecesFragment inside this fragment's
 * own diary_FL container. It uses the child fragment manager, so the nested screens belong to this
 * fragment and not to the activity.
 */
package com.ralvalin.umbilically.teacher.fragment.babydiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvalin.umbilically.R;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class DiaperFragment extends Fragment {
    View view;

    public DiaperFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.diaper_choice_fragment, container, false);
        SegmentedControl segmentedControl = view.findViewById(R.id.urine_feces_choice);
        // Segment 0 starts selected, and the urine screen is shown to match it.
        segmentedControl.setSelectedSegment(0);
        changeFragment(new UrineFragment());
        segmentedControl.setOnSegmentSelectRequestListener(position -> {
            // The branch reads the control's current selection, not the requested position: when
            // it reads 0 the feces screen is shown, otherwise the urine screen.
            if (segmentedControl.getSelectedAbsolutePosition() == 0) {
                changeFragment(new FecesFragment());
            }
            else {
                changeFragment(new UrineFragment());
            }
            return true;
        });
        return view;
    }

    /**
     * Each swap replaces the container's content and goes onto the child back stack.
     * commitAllowingStateLoss lets the commit run even after state was saved, but such a change
     * can be lost on restore.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.diary_FL, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
