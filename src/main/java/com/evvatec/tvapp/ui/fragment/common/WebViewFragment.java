/*
 * Loads one URL from the arguments into a WebView. A progress bar shows while a page loads, and
 * error text replaces the page when there is no URL or a load error is reported. All link
 * navigation stays inside this WebView. The WebView is stopped and destroyed together with the
 * fragment's view.
 */
package com.evvatec.tvapp.ui.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * Shows the page given by the "url" argument inside the settings screen (FAQ, Contact Us).
 */
public class WebViewFragment extends Fragment {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mWebView = view.findViewById(R.id.web_view);
        mProgressBar = view.findViewById(R.id.progressBar);
        mErrorView = view.findViewById(R.id.error_text_view);
        String url = getArguments() != null ? getArguments().getString("url") : null;
        // Missing arguments, a missing key and an empty string all end here, before any WebView
        // setup.
        if (url == null || url.isEmpty()) {
            showError();
            return view;
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The client must be set before loadUrl so that the first page's start and finish
        // callbacks reach the progress bar.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            // Any error reported here hides the WebView, and nothing in this fragment shows it
            // again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this WebView.
                return false;
            }
        });
        mWebView.loadUrl(url);
        return view;
    }

    private void showError() {
        mProgressBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Guards the case where onCreateView never ran, leaving the field null.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
