package app.base;

import app.model.CaUrlResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.SelectLoginActivity;

// Type token for parsing the root CA URL response
public class RootCaUrlHandler extends TypeToken<CaUrlResponse> {
    /**
     * The activity argument is unused. Only the type parameter matters.
     */
    public RootCaUrlHandler(SelectLoginActivity activity) {   }
}
