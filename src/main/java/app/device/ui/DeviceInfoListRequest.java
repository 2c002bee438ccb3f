/*
 * Gson type token that fixes DeviceListResponse as the type a reply is parsed into.
 */
package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceListResponse;

public class DeviceInfoListRequest extends TypeToken<DeviceListResponse>
{
    public DeviceInfoListRequest(DeviceVersionInfoFragment host)
    {
    }
}
