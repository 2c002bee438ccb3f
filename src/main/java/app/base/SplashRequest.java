/*
 * Gson type token for AgreementResponse. The SplashActivity argument is not used; only the
 * captured generic type matters.
 */
package app.base;

import app.model.AgreementResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashRequest extends TypeToken<AgreementResponse> {

    public SplashRequest(SplashActivity activity) {
    }
}
