/*
 * Gson type token for AgreementResponse. The WebViewContainerActivity argument is not used; only
 * the captured generic type matters.
 */
package app.base;

import app.model.AgreementResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

public class WebViewContainerRequest extends TypeToken<AgreementResponse> {

    public WebViewContainerRequest(WebViewContainerActivity activity) {
    }
}
