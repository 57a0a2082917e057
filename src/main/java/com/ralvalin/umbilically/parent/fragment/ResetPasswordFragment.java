/*
 * Shows the reset-password layout as a fragment; it inflates fragment_reset_password and adds no
 * logic or listeners of its own.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.R;

public class ResetPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }
}
