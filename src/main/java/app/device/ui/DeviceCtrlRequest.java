package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceReportResponse;

// Type token for the device control info response.
public class DeviceCtrlRequest extends TypeToken<DeviceReportResponse> {
    /**
     * The screen argument is not kept; the class carries only the generic type.
     */
    public DeviceCtrlRequest(DeviceCtrlScreen screen) {
    }
}
