/*
 * Shows a web page whose address arrives in the "url" intent extra. If the extra is missing, a
 * toast is shown and the activity closes. A WebViewClient keeps links inside the view, shows a
 * "Please wait" dialog while a page loads, and closes the screen when loading fails. JavaScript
 * alerts from the page appear as native dialogs that must be confirmed.
 */
package com.evvatec.tvapp.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evvatec.tvapp.R;

public class WebViewActivity extends Activity {

    private WebView mWebView;

    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.us_activity_web_view);


        final Bundle b = this.getIntent().getExtras();
        // The url stays null unless the extra is present, which triggers the early finish below.
        if (b != null && b.containsKey("url")) {
            url = b.getString("url");
        }

        if (url == null) {
            Toast.makeText(WebViewActivity.this, "No Url to load", Toast.LENGTH_LONG).show();
            WebViewActivity.this.finish();
            return;
        }

        mWebView = (WebView) findViewById(R.id.web_view);

        mWebView.setWebViewClient(new CustomWebViewClient(WebViewActivity.this));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle("Alert !")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        if (url != null) {
            mWebView.loadUrl(url);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            WebViewActivity.this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen rather than stepping back through the WebView's page
        // history.
        WebViewActivity.this.finish();
        super.onBackPressed();
    }

    private class CustomWebViewClient extends WebViewClient {
        private Context mContext;
        ProgressDialog mProgressDialog;

        public CustomWebViewClient(Context context) {
            this.mContext = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressBar();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgressBar();
            // Any load error closes the page through the same back handling.
            onBackPressed();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load every navigated link instead of handing
            // it to another app.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressBar();
        }

        private void showProgressBar() {
            // The dialog is only touched while the activity is alive, so it is never attached to a
            // window that is finishing or destroyed.
            if (WebViewActivity.this != null && !WebViewActivity.this.isFinishing() && !WebViewActivity.this.isDestroyed()) {
                // A dialog is created only while none exists yet. It is shown with an empty title
                // and can be cancelled by the user.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(mContext, "", "Please wait..", true, true);
                    mProgressDialog.show();
                }
            }
        }

        private void hideProgressBar() {
            if (WebViewActivity.this != null && !WebViewActivity.this.isFinishing() && !WebViewActivity.this.isDestroyed()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }
}
