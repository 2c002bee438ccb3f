package app.device.ui;

import app.model.DeviceReportResponse;

// Type token for the device control info response.
public class DeviceCtrlRequest extends c.c.e.y.a_2<DeviceReportResponse> {
    /**
     * The screen argument is not kept; the class carries only the generic type.
     */
    public DeviceCtrlRequest(DeviceCtrlScreen screen) {
    }
}
