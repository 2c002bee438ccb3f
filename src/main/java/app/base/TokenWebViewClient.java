package app.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.CustomWebView;
import com.quarinex.smartiot.activity.DRSWebViewActivity;

public class TokenWebViewClient extends WebViewClient {
    public final CustomWebView webView;
    public TokenWebViewClient(CustomWebView webView){
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.pageStateListener != null) {
            // The listener is cast to DRSWebViewActivity, so a listener of any other type throws
            // ClassCastException here.
            ProgressBar progressBar = ((DRSWebViewActivity) webView.pageStateListener).progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView.pageStateListener != null) {
            ProgressBar progressBar = ((DRSWebViewActivity) webView.pageStateListener).progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Defers to the default handling, which cancels the load when the certificate has an
        // error.
        super.onReceivedSslError(view, handler, error);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        AppUtils.logDebug("IOTAPP", "shouldOverrideUrlLoading(1) url: " + url);
        if (!TextUtils.isEmpty(url)) {

            if (url.startsWith("token://accessToken")) {
                int index1 = url.indexOf("accessToken=\"") + 13;

                String tempString = url.substring(index1);
                int index2 =  tempString.indexOf("&");

                String accessToken = url.substring(index1, index2 - 1 + index1);

                // 14 is the length of refreshToken=". The refresh token must be the last
                // parameter, because its end is the end of the string minus the closing quote, so
                // "xyz" gives xyz. If there is no &, index2 is -1 and the substring call throws.
                tempString = url.substring(url.indexOf("refreshToken=\"") + 14);
                index2 =  tempString.length();

                String refreshToken = url.substring(url.indexOf("refreshToken=\"") + 14, index2 - 1 + url.indexOf("refreshToken=\"") + 14);
                CustomWebView.callDrs(this.webView, accessToken, refreshToken, this.webView.macAddress, this.webView.modelName, this.webView.deviceId);
                // Returning true stops the WebView from trying to load the custom scheme itself.
                return true;
            }else{

                // After marking completion and finishing, the method still falls through to the
                // default result of false, so the WebView goes on to load the URL.
                if (url.toLowerCase().contains("/drs/token?error")) {
                    this.webView.completed = true;
                    if (this.webView.actionListener != null) {
                        ((DRSWebViewActivity) this.webView.actionListener).finishWithSuccess();
                    }
                }

            }
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {

            AppUtils.logDebug("IOTAPP", "shouldOverrideUrlLoading(2) url: " + url);
            if (url.startsWith("token://accessToken")) {
                int index1 = url.indexOf("accessToken=\"") + 13;

                String tempString = url.substring(index1);
                int index2 =  tempString.indexOf("&");

                String accessToken = url.substring(index1, index2 - 1 + index1);

                tempString = url.substring(url.indexOf("refreshToken=\"") + 14);
                index2 =  tempString.length();

                String refreshToken = url.substring(url.indexOf("refreshToken=\"") + 14, index2 - 1 + url.indexOf("refreshToken=\"") + 14);
                CustomWebView.callDrs(this.webView, accessToken, refreshToken, this.webView.macAddress, this.webView.modelName, this.webView.deviceId);
                return true;
            }else{
                if (url.toLowerCase().contains("/drs/token?error")) {
                    this.webView.completed = true;
                    if (this.webView.actionListener != null) {
                        ((DRSWebViewActivity) this.webView.actionListener).finishWithSuccess();
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
