/*
 * Passed to a Gson-based parser, which reads BaseResponse from this subclass's generic superclass
 * at runtime.
 */
package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;

/**
 * Fixes the generic type to BaseResponse; the class keeps no state.
 */
public class DeviceCtrlConnectionTypeRef extends TypeToken<BaseResponse> {

    public DeviceCtrlConnectionTypeRef(DeviceCtrlScreen owner) {
    }
}
