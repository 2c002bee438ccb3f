package app.device.ui;

import app.model.LocalizedNameResponse;

// Type token for the Alexa alias list response.
public class AlexaAliasRequest extends c.c.e.y.a_2<LocalizedNameResponse> {
    /**
     * The screen argument is not kept; the class carries only the generic type.
     */
    public AlexaAliasRequest(DeviceRegistrationFragment screen) {
    }
}
