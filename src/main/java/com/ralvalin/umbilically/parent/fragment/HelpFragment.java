/*
 * Shows the help page in a WebView inside either home activity. onCreateView clears the IS_HOME
 * flag of both ParentHomeActivity and TeacherHomeActivity and loads the help page with JavaScript
 * enabled. onResume shows the host activity's back button and sets the title "Help" on both
 * activities through their static setTitle.
 */
package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;

public class HelpFragment extends Fragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ParentHomeActivity.IS_HOME = false;
        TeacherHomeActivity.IS_HOME = false;

        view = inflater.inflate(R.layout.fragment_copyright, container, false);

        WebView web_view = view.findViewById(R.id.web_view);
        web_view.loadUrl("https://app-service.example/webservice/help");
        web_view.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps pages opened from links inside this WebView instead of handing
        // them to an external browser.
        web_view.setWebViewClient(new WebViewClient());


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity's layout must contain a view with id back, or this lookup returns
        // null.
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        ParentHomeActivity.setTitle("Help");
        TeacherHomeActivity.setTitle("Help");

    }
}
