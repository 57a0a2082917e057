/*
 * Shows the terms page in a WebView that uses the fragment_copyright layout, with JavaScript
 * enabled. Each resume shows the host's back button and sets the title through both home
 * activities.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;

public class TermsAndConditionsFragment extends Fragment {

    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_copyright, container, false);

        WebView web_view = view.findViewById(R.id.web_view);
        web_view.loadUrl("https://app.example/webservice/terms");
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web_view.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        ParentHomeActivity.setTitle("Terms & Conditions");
        TeacherHomeActivity.setTitle("Terms & Conditions");
    }
}
