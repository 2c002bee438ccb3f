package app.base;

import com.quarinex.smartiot.activity.SelectLoginActivity;

import app.model.AgreementResponse;
import c.c.e.y.a_2;

/**
 * Parameterized with AgreementResponse. The activity argument is not kept.
 */
public class AppInitResponseHandler extends a_2<AgreementResponse> {

    public AppInitResponseHandler(SelectLoginActivity activity) {
    }
}
