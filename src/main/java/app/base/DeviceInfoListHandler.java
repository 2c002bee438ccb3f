package app.base;

import app.model.DeviceListResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.DeviceMainActivity;

// Type token for parsing the device list response
public class DeviceInfoListHandler extends TypeToken<DeviceListResponse> {
    /**
     * The activity argument is unused. Only the type parameter matters.
     */
    public DeviceInfoListHandler(DeviceMainActivity activity) {   }
}
