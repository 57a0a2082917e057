/*
 * Shows the terms page in an in-app WebView with JavaScript enabled; the plain WebViewClient keeps
 * followed links inside the view instead of handing them to a browser.
 */
package com.ralvalin.umbilically;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class TermsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);

        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("https://school-app.example/webservice/terms#howweuse");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
