package app.base;

import app.model.DeviceReportResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.BucketStatusActivity;

// Type token for parsing the device control info response
public class BucketStatusCtrlInfoHandler extends TypeToken<DeviceReportResponse> {
    /**
     * The activity argument is unused. Only the type parameter matters.
     */
    public BucketStatusCtrlInfoHandler(BucketStatusActivity activity) {   }
}
