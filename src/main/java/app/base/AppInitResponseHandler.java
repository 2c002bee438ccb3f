/*
 * Captures AgreementResponse as a Gson TypeToken, giving a parser the full generic type to read
 * the reply into.
 */
package app.base;

import com.quarinex.smartiot.activity.SelectLoginActivity;

import app.model.AgreementResponse;
import com.google.gson.reflect.TypeToken;

public class AppInitResponseHandler extends TypeToken<AgreementResponse> {

    public AppInitResponseHandler(SelectLoginActivity activity) {
    }
}
