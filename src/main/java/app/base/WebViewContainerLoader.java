/*
 * Captures AgreementResponse as a Gson type token whose getType() keeps the full generic type for
 * deserialization; the activity argument is ignored.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

import app.model.AgreementResponse;

public class WebViewContainerLoader extends TypeToken<AgreementResponse> {
    public WebViewContainerLoader(final WebViewContainerActivity activity) {
    }
}
