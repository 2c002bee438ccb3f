package com.quarinex.smartiot.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.base.CustomWebViewResponseHandler;
import app.base.DrsCallCallback;
import app.base.TokenWebViewClient;
import app.dialog.p;
import c.c.e.m;
import c.d.b.i;
import c.d.b.k0.b_2;
import c.d.b.s;

import java.util.Objects;

/**
 * WebView with JavaScript and DOM storage enabled. Its client is a TokenWebViewClient that holds a
 * reference to this view.
 */
public class CustomWebView extends WebView {
    public WebViewActionListener actionListener;
    public PageStateListener pageStateListener;

    public String macAddress;
    public String modelName;
    public String deviceId;
    /**
     * Starts false. DRSWebViewActivity reads it when the user leaves, to decide whether to return
     * result 9000.
     */
    public boolean completed = false;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new TokenWebViewClient(this));
    }

    public void setOnPageStateListener(PageStateListener callback) {
        this.pageStateListener = callback;
    }

    public void setOnWebViewActionListener(WebViewActionListener callback) {
        this.actionListener = callback;
    }

    /**
     * Declares no methods. An implementer only registers itself through the setter.
     */
    public interface PageStateListener {
    }

    public interface WebViewActionListener {
    }

    /**
     * The view's context is needed to build the request. A null webView therefore throws
     * NullPointerException before anything is sent.
     */
    public static void callDrs(CustomWebView webView, String accessToken, String refreshToken, String macAddr, String modelId, String deviceId) {
        Objects.requireNonNull(webView);
        p.l("APP", "########## START   :  OPEN API :  REQ_DRS_CALL ");
        m json = new m();
        json.n("accessToken", accessToken);
        json.n("refreshToken", refreshToken);
        json.n("macAddr", macAddr);
        json.n("modelId", modelId);
        json.n("deviceId", deviceId);
        p.h("APP", "REQ_DRS_CALL macAddr:" + macAddr + ", modelId:" + modelId + ", deviceId:" + deviceId);

        s request = (s) i.d(webView.getContext());
        request.i("GET", "https://monitor.api-host.example/mon/drs/call");
        request.c(json);
        b_2 future = request.a(new CustomWebViewResponseHandler(webView));
        ((c.d.a.i0.p) future).n(new DrsCallCallback(webView));
    }
}
