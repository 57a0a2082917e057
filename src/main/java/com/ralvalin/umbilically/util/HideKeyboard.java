package com.ralvalin.umbilically.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the given root view is touched.
 */
public class HideKeyboard {

    public HideKeyboard(View rootView, Activity activity) {
        rootView.setOnTouchListener((v, event) -> {
            hideKeyboardNotAlways(activity);
            return false;
        });
    }

    /**
     * Hides the keyboard if a view of the activity has the focus. A null activity (a screen that
     * has gone) is ignored.
     */
    public static void hideKeyboardNotAlways(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
