package com.quarinex.smartiot.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.base.AuthWebViewClient;

/*
 * 인증 페이지를 표시하는 WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class AuthWebView extends WebView {

    // WebView action callback interface
    public interface OnWebViewActionListener {
        void onActionAuthSuccess(String accessToken, String idToken, String email);

        void onActionAuthError(int errorCode);
    }

    // 페이지 상태 callback interface
    public interface OnPageStateListener {
    }

    /**
     * <ol>
     *     <li>[WebView setting] JavaScript : Enabled</li>
     *     <li>[WebView setting] setSupportsMultipleWindow : Disabled</li>
     *     <li>[WebView setting] LoadsImagesAutomatically : Enabled</li>
     *     <li>web local storage 허용</li>
     * </ol>
     */
    public AuthWebView(Context context, AttributeSet attrs) {
        // The settings below must be applied before the page is loaded.
        super(context, attrs);

        // WebView 설정
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);  // javascript : enabled
        webSettings.setSupportMultipleWindows(false);  // [WebView Setting] SupportsMultipleWindow : Disabled
        webSettings.setLoadWithOverviewMode(true);
        // With multiple windows unsupported, window.open calls load in this same view instead of
        // opening a new window.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);  // [WebView setting] BlockNetworkImage : Disabled
        webSettings.setLoadsImagesAutomatically(true);  // [WebView setting] LoadsImagesAutomatically : enabled
        // Together with overview mode, pages with a wide viewport are zoomed out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);  // web local storage 허용

        // The client receives this view, so it can update the fields below.
        setWebViewClient(new AuthWebViewClient(this));
    }

    // webview callback listener setting
    public void setOnWebViewActionListener(OnWebViewActionListener l) {
        webViewActionListener = l;
    }
    public void setOnPageStateListener(OnPageStateListener l) { pageStateListener = l; }

    // callback listeners
    public OnWebViewActionListener webViewActionListener;
    /**
     * The page-state interface declares no methods; the field only holds the hosting object.
     */
    public OnPageStateListener pageStateListener;

    /**
     * Read by the activity on exit: when true, the closing result is 9000.
     */
    public boolean authCompleted = false;
}
