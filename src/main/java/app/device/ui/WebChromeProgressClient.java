/*
 * Mirrors a WebView's page-load progress onto the app's single tracked loading dialog. Each update
 * below 100 asks for the dialog, and reaching 100 closes it.
 */
package app.device.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.dialog.AppUtils;

/**
 * Shows the loading dialog while the container's page loads and dismisses it when loading ends.
 */
public class WebChromeProgressClient extends WebChromeClient {
    public final WebViewContainerFragment fragment;

    public WebChromeProgressClient(WebViewContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // showLoadingDialog returns at once while a dialog is already showing.
        if (newProgress < 100) {
            // fragment.activity serves as both context and host. The loader can be closed with
            // back but not by an outside touch, and it has no message text.
            AppUtils.showLoadingDialog(fragment.activity, fragment.activity, 0, true, false, null);
        } else {
            AppUtils.dismissAlert();
        }
    }
}
