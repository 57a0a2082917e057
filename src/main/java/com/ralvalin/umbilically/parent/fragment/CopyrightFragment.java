package com.ralvalin.umbilically.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.activity.ParentHomeActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;

public class CopyrightFragment extends Fragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParentHomeActivity.IS_HOME = false;
        TeacherHomeActivity.IS_HOME = false;
        view = inflater.inflate(R.layout.fragment_copyright, container, false);

        WebView webView = view.findViewById(R.id.web_view);
        webView.loadUrl("https://service.example/webservice/copyright");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // With a WebViewClient set, links tapped in the page load inside this WebView rather than
        // in an outside browser.
        webView.setWebViewClient(new WebViewClient());

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        ParentHomeActivity.setTitle("Copyright");
        TeacherHomeActivity.setTitle("Copyright");
    }

}
