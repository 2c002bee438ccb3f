package app.base;

import app.model.DeviceListResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.SelectLoginActivity;

// Type token for parsing the device list response
public class SelectLoginDeviceListTypeRef extends TypeToken<DeviceListResponse> {
    /**
     * The activity argument is unused. Only the type parameter matters.
     */
    public SelectLoginDeviceListTypeRef(SelectLoginActivity activity) {
    }
}
