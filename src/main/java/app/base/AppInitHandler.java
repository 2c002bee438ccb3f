package app.base;

import app.model.AgreementResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.LoginActivity;

// Type token for parsing the app init response
public class AppInitHandler extends TypeToken<AgreementResponse> {
    /**
     * The activity argument is unused. Only the type parameter matters.
     */
    public AppInitHandler(LoginActivity activity) {   }
}
