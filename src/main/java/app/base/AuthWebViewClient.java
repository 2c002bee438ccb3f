package app.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.AppUtils;

import com.quarinex.smartiot.activity.AuthWebView;
import com.quarinex.smartiot.activity.AuthWebViewActivity;

public class AuthWebViewClient extends WebViewClient {
    /**
     * The view whose listeners, context and authCompleted flag this client reads and writes.
     */
    public final AuthWebView webView;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // When non-null, pageStateListener must be an AuthWebViewActivity, because it is cast
        // without a type check. A null progressBar just skips the update.
        if ((this.webView.pageStateListener != null) && (((AuthWebViewActivity)this.webView.pageStateListener).progressBar != null)) {
            ((AuthWebViewActivity)this.webView.pageStateListener).progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if ((this.webView.pageStateListener != null) && (((AuthWebViewActivity)this.webView.pageStateListener).progressBar != null)) {
            ((AuthWebViewActivity)this.webView.pageStateListener).progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)   // API level 21
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // Token URLs are masked in the log so their parameters never appear there; other URLs are
        // logged in full.
        AppUtils.logDebug("AIRAPP", "shouldOverrideUrlLoading(1) url: " + (url.startsWith("token://") ? "token://****" : url));

        if (! TextUtils.isEmpty(url) && url.startsWith("token://result=")) {

            String resultCode  = "";
            String accessToken = "";
            String idToken     = "";
            String email       = "";

            String[] parts = url.replace("token://", "").split("&");
            if (parts != null) {

                for (String s : parts) {
                    if (s.startsWith("result=")) {
                        resultCode = s.substring(7).replaceAll("\"", "");
                    } else if (s.startsWith("accessToken=")) {
                        accessToken = s.substring(12).replaceAll("\"", "");
                    } else if (s.startsWith("idToken=")) {
                        idToken = s.substring(8).replaceAll("\"", "");
                    } else if (s.startsWith("email=")) {
                        email = s.substring(6).replaceAll("\"", "");
                    }
                }
            }

            AppUtils.logDebug("AIRAPP", "resultCode= " + resultCode);
            // Tokens are logged only as "****" or as an empty string, never in clear.
            AppUtils.logDebug("AIRAPP", "accessToken= " + (TextUtils.isEmpty(accessToken) ? "" : "****"));
            AppUtils.logDebug("AIRAPP", "idToken= " + (TextUtils.isEmpty(idToken) ? "" : "****"));
            AppUtils.logDebug("AIRAPP", "email= " + email);

            // Success only calls onActionAuthSuccess and returns true; authCompleted is left
            // unchanged on this path.
            if (resultCode.equalsIgnoreCase("S")) {   // This means that the authentication was successful

                if (this.webView.webViewActionListener != null) {
                    this.webView.webViewActionListener.onActionAuthSuccess(accessToken, idToken, email);
                }
                return true;

            } else if (resultCode.equalsIgnoreCase("A")) {

                // Result "A" marks the flow complete and reports code 9001. Any other result,
                // including an empty one, reports 9000. Neither branch returns here, so both fall
                // through to the superclass call at the end.
                this.webView.authCompleted = true;

                if (this.webView.webViewActionListener != null) {
                    this.webView.webViewActionListener.onActionAuthError(9001);

                }

            } else {
                this.webView.authCompleted = true;

                if (this.webView.webViewActionListener != null) {
                    this.webView.webViewActionListener.onActionAuthError(9000);
                }
            }

        } else if (url != null && url.startsWith("intent:")) {

            try {
                // The parsed intent is narrowed before launch. BROWSABLE is added, the explicit
                // component and selector are cleared, and the four URI grant flags are masked out.
                // As a result it resolves only to activities that declare the browsable category,
                // and it carries no URI permissions.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // The intent starts only if its package has a launch intent, meaning it is
                // installed and launchable. Otherwise nothing opens, but true is still returned,
                // so the WebView does not load the URL.
                Intent existPackage = this.webView.getContext().getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                if (existPackage != null) {
                    this.webView.getContext().startActivity(intent);
                }

                return true;
            } catch (Exception e) {

                // A parse or launch failure is printed, and control falls through to the default
                // handling.
                e.printStackTrace();
            }
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        // The masking matches the request overload, with a null check added because url may be
        // null here.
        AppUtils.logDebug("AIRAPP", "shouldOverrideUrlLoading(2) url: " + (url != null && url.startsWith("token://") ? "token://****" : url));

        // Token handling matches the request overload step for step, with the same parsing,
        // logging and result codes.
        if (! TextUtils.isEmpty(url) && url.startsWith("token://result=")) {

            String resultCode  = "";
            String accessToken = "";
            String idToken     = "";
            String email       = "";

            String[] parts = url.replace("token://", "").split("&");
            if (parts != null) {

                for (String s : parts) {
                    if (s.startsWith("result=")) {
                        resultCode = s.substring(7).replaceAll("\"", "");
                    } else if (s.startsWith("accessToken=")) {
                        accessToken = s.substring(12).replaceAll("\"", "");
                    } else if (s.startsWith("idToken=")) {
                        idToken = s.substring(8).replaceAll("\"", "");
                    } else if (s.startsWith("email=")) {
                        email = s.substring(6).replaceAll("\"", "");
                    }
                }
            }

            AppUtils.logDebug("AIRAPP", "resultCode= " + resultCode);
            AppUtils.logDebug("AIRAPP", "accessToken= " + (TextUtils.isEmpty(accessToken) ? "" : "****"));
            AppUtils.logDebug("AIRAPP", "idToken= " + (TextUtils.isEmpty(idToken) ? "" : "****"));
            AppUtils.logDebug("AIRAPP", "email= " + email);

            if (resultCode.equalsIgnoreCase("S")) {   // This means that the authentication was successful

                if (this.webView.webViewActionListener != null) {
                    this.webView.webViewActionListener.onActionAuthSuccess(accessToken, idToken, email);
                }
                return true;
            } else if (resultCode.equalsIgnoreCase("A")) {

                this.webView.authCompleted = true;

                if (this.webView.webViewActionListener != null) {
                    this.webView.webViewActionListener.onActionAuthError(9001);

                }

            } else {

                this.webView.authCompleted = true;
                if (this.webView.webViewActionListener != null) {
                    this.webView.webViewActionListener.onActionAuthError(9000);
                }
            }

        } else if (url != null && url.startsWith("intent:")) {

            try {

                // Unlike the request overload, an "intent:" URL is not parsed here; it is loaded
                // back into the same view and true is returned.
                this.webView.loadUrl(url);

                return true;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    public AuthWebViewClient(AuthWebView authWV) {
        super();
        this.webView = authWV;
    }
}
