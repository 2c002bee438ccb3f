package app.device.ui;

import app.model.DeviceListResponse;

public class DeviceInfoListRequest extends c.c.e.y.a_2<DeviceListResponse>
{
    /**
     * The host is not stored. Only the superclass's no-argument constructor runs.
     */
    public DeviceInfoListRequest(DeviceVersionInfoFragment host)
    {
    }
}
