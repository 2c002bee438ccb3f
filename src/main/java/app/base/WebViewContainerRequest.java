package app.base;

import app.model.AgreementResponse;
import c.c.e.y.a_2;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

/**
 * Parameterised with AgreementResponse; the activity argument is not stored.
 */
public class WebViewContainerRequest extends a_2<AgreementResponse> {

    public WebViewContainerRequest(WebViewContainerActivity activity) {
    }
}
