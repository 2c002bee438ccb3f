package app.device.ui;

import app.model.DeviceListResponse;

// Type token for the schedule response.
public class DeviceCtrlInfoRequest2 extends c.c.e.y.a_2<DeviceListResponse> {
    /**
     * The screen argument is not kept; the class carries only the generic type.
     */
    public DeviceCtrlInfoRequest2(SetScheduleFragment screen) {
    }
}
