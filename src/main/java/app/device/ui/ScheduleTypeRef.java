package app.device.ui;

import app.model.DeviceListResponse;

/**
 * The fragment argument is not stored. The class carries only its type argument,
 * DeviceListResponse.
 */
public class ScheduleTypeRef extends c.c.e.y.a_2<DeviceListResponse> {

    public ScheduleTypeRef(ScheduleListFragment fragment) {

    }
}
