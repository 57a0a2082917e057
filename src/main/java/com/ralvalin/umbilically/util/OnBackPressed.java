package com.ralvalin.umbilically.util;

import androidx.fragment.app.Fragment;

/**
 * Lets the fragment on screen refuse a back press or the opening of another fragment.
 */
public interface OnBackPressed {
    boolean isNeedToClose();

    boolean isNeedToOpenFragment(Fragment fragment, boolean addToBackStack, String tag);
}
