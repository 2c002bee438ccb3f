package app.base;

import app.model.DeviceDataResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.BucketStatusActivity;

// Type token for parsing the device data response
public class BucketStatusResponseHandler extends TypeToken<DeviceDataResponse> {
    /**
     * The activity argument is unused. Only the type parameter matters.
     */
    public BucketStatusResponseHandler(BucketStatusActivity activity) {   }
}
