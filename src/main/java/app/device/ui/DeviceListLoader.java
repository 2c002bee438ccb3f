package app.device.ui;

import app.model.BaseResponse;

/**
 * Fixes the generic type to BaseResponse; the class keeps no state.
 */
public class DeviceListLoader extends c.c.e.y.a_2<BaseResponse> {

    public DeviceListLoader(DeviceCtrlScreen owner) {
    }
}
