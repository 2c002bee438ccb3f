package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.LocalizedNameResponse;

// Type token for the Alexa alias list response.
public class AlexaAliasRequest extends TypeToken<LocalizedNameResponse> {
    /**
     * The screen argument is not kept; the class carries only the generic type.
     */
    public AlexaAliasRequest(DeviceRegistrationFragment screen) {
    }
}
