/*
 * Shows a web page in CustomWebView and, in some cases, closes with result code 9000. onCreate
 * reads the URL and device details from the intent, hands them to the web view and registers
 * itself as both of its listeners. Back first walks the page history, and the activity closes only
 * once there is no page to go back to. At that point, and also on the toolbar button, it sets 9000
 * when the web view's completed flag is true. Each WebViewActionListener callback and
 * finishWithSuccess posts its work through runOnUiThread, so it runs on the UI thread whichever
 * thread calls it.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.base.DrsFinishRunnable;
import app.base.DrsToastRunnable;
import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class DRSWebViewActivity extends BaseActivity implements CustomWebView.WebViewActionListener, CustomWebView.PageStateListener, View.OnClickListener {
    public static final String TAG = "DRS ".concat(DRSWebViewActivity.class.getSimpleName());

    public CustomWebView webView;
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // With three pages loaded, the first two presses step back to the first page and the third
        // closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // When completed is false no result is set, so the caller receives the platform's
            // default canceled result.
            if ((webView != null) && webView.completed) {
                setResult(9000);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                if ((webView != null) && webView.completed) {
                    setResult(9000);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug(TAG, "[DRSWebViewActivity] [onCreate()] ");

        final Intent intent = getIntent();
        // Closes before any layout is set when there is no intent to read.
        if (intent == null) {
            finish();
            return;
        }

        final String url = intent.getStringExtra("EXTRA_URL");
        final String macAddress = intent.getStringExtra("EXTRA_MAC_ADDRESS");
        final String modelName = intent.getStringExtra("EXTRA_MODEL_NAME");
        final String deviceId = intent.getStringExtra("EXTRA_DEVICE_ID");
        setContentView(R.layout.activity_drs_web);

        AppUtils.logDebug(TAG, "macAddr: " + macAddress);
        AppUtils.logDebug(TAG, "modelName: " + modelName);
        AppUtils.logDebug(TAG, "deviceId: " + deviceId);
        AppUtils.logDebug(TAG, "url: " + url);

        progressBar = findViewById(R.id.activity_drs_web_progressbar);
        // The cast requires the layout to declare this id as a CustomWebView.
        webView = (CustomWebView) findViewById(R.id.activity_drs_web_webview);
        webView.setOnWebViewActionListener(this);
        webView.setOnPageStateListener(this);
        // The device details are set before loadUrl, so they are in place before any page event
        // happens.
        webView.macAddress = macAddress;
        webView.modelName = modelName;
        webView.deviceId = deviceId;
        // A missing or empty URL leaves a blank web view, and the activity stays open.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        AppUtils.logDebug(TAG, "[DRSWebViewActivity] [onResume()] ");
        super.onResume();
        super.bindToolbarViews();

        this.titleIcon.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.GONE);
        this.titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        this.titleText.setText(R.string.amazon_drs_title);
        this.leftButton.setOnClickListener(this);
        this.leftButton.setImageResource(R.drawable.btn_back_black);
    }

    /**
     * Sets 9000 and closes whatever the completed flag holds, which differs from the back and
     * toolbar paths.
     */
    public void finishWithSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(9000);
                finish();
            }
        });
    }

    // The DRS call results: success closes with RESULT_OK, a failure shows the server message,
    // and an error shows that DRS is not set up; both of those close without a result.
    @Override
    public void onActionRegDrsSuccess() {
        runOnUiThread(new DrsFinishRunnable(this));
    }

    @Override
    public void onActionRegDrsFailure(String message) {
        runOnUiThread(new DrsToastRunnable(this, message));
    }

    @Override
    public void onActionRegDrsError() {
        runOnUiThread(new DrsToastRunnable(this, getString(R.string.drs_popup_msg5)));
    }
}
