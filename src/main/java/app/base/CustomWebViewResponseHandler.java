package app.base;

import app.model.BaseResponse;
import com.quarinex.smartiot.activity.CustomWebView;

/**
 * Typed for BaseResponse. The web view argument is not stored.
 */
public class CustomWebViewResponseHandler extends c.c.e.y.a_2<BaseResponse> {
    public CustomWebViewResponseHandler(CustomWebView webView) {

    }
}
