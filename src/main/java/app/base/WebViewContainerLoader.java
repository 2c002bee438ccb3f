package app.base;

import com.quarinex.smartiot.activity.WebViewContainerActivity;

import app.model.AgreementResponse;

/**
 * Typed with AgreementResponse. The constructor takes the activity but keeps no reference to it.
 */
public class WebViewContainerLoader extends c.c.e.y.a_2<AgreementResponse> {
    public WebViewContainerLoader(final WebViewContainerActivity activity) {
    }
}
