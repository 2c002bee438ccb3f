/*
 * A WebView subclass that hosts a page flow and carries the device details that flow needs. The
 * constructor turns on JavaScript and DOM storage, lets scripts open windows, turns off
 * multiple-window support and installs a TokenWebViewClient bound to this view. The hosting
 * activity registers its listeners and sets macAddress, modelName and deviceId before loading a
 * page. callDrs posts the tokens and device identifiers as JSON to the DRS call endpoint and
 * passes this view to both CustomWebViewResponseHandler and DrsCallCallback.
 */
package com.quarinex.smartiot.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.base.CustomWebViewResponseHandler;
import app.base.DrsCallCallback;
import app.base.TokenWebViewClient;
import app.dialog.AppUtils;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import java.util.Objects;

public class CustomWebView extends WebView {
    public WebViewActionListener actionListener;
    public PageStateListener pageStateListener;

    public String macAddress;
    public String modelName;
    public String deviceId;
    /**
     * DRSWebViewActivity reads this flag when the user leaves by back or by the toolbar button;
     * when it is true, the activity returns result 9000.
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
        // The client gets this view, so it can reach the listeners and device fields set on it
        // later.
        setWebViewClient(new TokenWebViewClient(this));
    }

    public void setOnPageStateListener(PageStateListener callback) {
        this.pageStateListener = callback;
    }

    public void setOnWebViewActionListener(WebViewActionListener callback) {
        this.actionListener = callback;
    }

    /**
     * Declares no callbacks; DRSWebViewActivity implements it and registers itself through
     * setOnPageStateListener.
     */
    public interface PageStateListener {
    }

    /**
     * Told the result of the DRS call that callDrs starts.
     */
    public interface WebViewActionListener {
        void onActionRegDrsSuccess();

        void onActionRegDrsFailure(String message);

        void onActionRegDrsError();
    }

    /**
     * Static, so it takes the view explicitly; a null webView throws NullPointerException before
     * anything is logged or sent.
     */
    public static void callDrs(CustomWebView webView, String accessToken, String refreshToken, String macAddr, String modelId, String deviceId) {
        Objects.requireNonNull(webView);
        AppUtils.logError("APP", "########## START   :  OPEN API :  REQ_DRS_CALL ");
        JsonObject json = new JsonObject();
        json.addProperty("accessToken", accessToken);
        json.addProperty("refreshToken", refreshToken);
        json.addProperty("macAddr", macAddr);
        json.addProperty("modelId", modelId);
        json.addProperty("deviceId", deviceId);
        AppUtils.logDebug("APP", "REQ_DRS_CALL macAddr:" + macAddr + ", modelId:" + modelId + ", deviceId:" + deviceId);

        Builders.Any.B request = Ion.with(webView.getContext()).load("https://monitor.api-host.example/mon/drs/call");
        request.setJsonObjectBody(json);
        // Both the response handler and the callback receive the view, giving them access to its
        // listeners and fields once the reply arrives.
        ResponseFuture future = request.as(new CustomWebViewResponseHandler(webView));
        future.setCallback(new DrsCallCallback(webView));
    }
}
