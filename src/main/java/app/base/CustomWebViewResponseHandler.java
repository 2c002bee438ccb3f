/*
 * Gson type token for BaseResponse, letting a reply be parsed into that class.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.CustomWebView;

public class CustomWebViewResponseHandler extends TypeToken<BaseResponse> {
    public CustomWebViewResponseHandler(CustomWebView webView) {

    }
}
