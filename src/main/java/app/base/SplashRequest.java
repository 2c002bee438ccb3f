package app.base;

import app.model.AgreementResponse;
import c.c.e.y.a_2;
import com.quarinex.smartiot.activity.SplashActivity;

/**
 * Parameterised with AgreementResponse; the activity argument is not stored.
 */
public class SplashRequest extends a_2<AgreementResponse> {

    public SplashRequest(SplashActivity activity) {
    }
}
