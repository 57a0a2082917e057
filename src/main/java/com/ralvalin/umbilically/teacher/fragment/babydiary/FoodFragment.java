/*
 * Hosts a segmented control that swaps a SoftFoodFragment and a SolidFoodFragment inside this
 * fragment's own diary_FL container, through the child fragment manager.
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

public class FoodFragment extends Fragment {
    View view;

    public FoodFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.food_choice_fragment, container, false);
        SegmentedControl segmentedControl = view.findViewById(R.id.soft_solid_choice);
        // Segment 0 starts selected, with the soft-food screen showing.
        segmentedControl.setSelectedSegment(0);
        changeFragment(new SoftFoodFragment());
        segmentedControl.setOnSegmentSelectRequestListener(position ->
        {
            // The current selection is read, not the requested position: reading 0 shows the solid
            // screen, and any other value shows the soft screen.
            if (segmentedControl.getSelectedAbsolutePosition() == 0)
                changeFragment(new SolidFoodFragment());
            else
                changeFragment(new SoftFoodFragment());
            return true;
        });
        return view;
    }

    /**
     * Replaces the container's content and pushes the swap onto the child back stack. It commits
     * even when state was already saved, at the risk of losing the change on restore.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.diary_FL, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
