/*
 * Base fragment for the OnBackPressed hooks, where both return false, so a subclass that does not
 * override them never asks to close and never opens a fragment itself.
 */
package com.ralvalin.umbilically.teacher.fragment;

import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.util.OnBackPressed;

public class BasePhotoFragment extends Fragment implements OnBackPressed {



    @Override
    public boolean isNeedToClose() {
        return false;
    }

    @Override
    public boolean isNeedToOpenFragment(Fragment fragment, boolean addToBackStack, String title) {
        return false;
    }
}
