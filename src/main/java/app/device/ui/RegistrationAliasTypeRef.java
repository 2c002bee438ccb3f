/*
 * Passed to a Gson-based parser, which reads BaseResponse from this subclass's generic superclass
 * at runtime.
 */
package app.device.ui;

import app.model.BaseResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing fixes BaseResponse as the Gson parse type; rgstCtrl is ignored.
 */
public class RegistrationAliasTypeRef extends TypeToken<BaseResponse> {
    public RegistrationAliasTypeRef(DeviceRegistrationFragment rgstCtrl) {
    }
}
