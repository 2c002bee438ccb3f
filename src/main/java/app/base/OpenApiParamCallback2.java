package app.base;

import com.quarinex.smartiot.activity.BucketStatusActivity;

import app.dialog.AppUtils;
import app.model.DeviceDataResponse;
import app.model.DeviceLogEntry;
import app.model.ResultHeader;
import app.util.StringHelper;

import java.util.ArrayList;

/**
 * Handles the parameter info response for the bucket status screen. On success it chains a device
 * control info request.
 */
public class OpenApiParamCallback2 implements c.d.a.i0.n {

    public final BucketStatusActivity activity;
    public final String deviceId;

    public OpenApiParamCallback2(BucketStatusActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void a(Exception e, Object result) {
        // The cast happens before the error check, so result must be a DeviceDataResponse or null.
        DeviceDataResponse res = (DeviceDataResponse) result;

        AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_PARAM_INFO API Complete");

        // Each failure path dismisses the alert here. The success path does not dismiss it in this
        // method.
        if (e != null) {
            // Error
            AppUtils.logError("IOT_APP", "OPEN_API_REQ_PARAM_INFO API Error");
            e.printStackTrace();
            AppUtils.dismissAlert2();
        } else if (res == null) {
            AppUtils.logError("IOT_APP", "OPEN_API_REQ_PARAM_INFO API result is Null");
            AppUtils.dismissAlert2();
        } else {
            AppUtils.logDebug("IOT_APP", StringHelper.builder("OPEN_API_REQ_PARAM_INFO API result:").append(res.toJson().toString()).toString());

            ResultHeader rsltHeader = res.headers;

            if (rsltHeader != null) {
                // Success is judged by the header code "S100", not by the HTTP status.
                if ("S100".equals(rsltHeader.resultCode)) {
                    AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_PARAM_INFO API Success");

                    // The body is assumed to be present once the header reports success.
                    ArrayList<DeviceLogEntry> entries = res.body.entries;
                    if (entries != null && entries.size() > 0) {

                        // The status is shown from the activity's current bucketFull value before
                        // the control info arrives.
                        this.activity.updateBucketStatus(activity.bucketFull);

                        // Request the device control info for this device
                        AppUtils.logError("IOT_APP", "########## START :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
                        AppUtils.logError("IOT_APP",
                                "########## url = https://us.api.iot-vendor.example/common/event/sttus/devices/" + deviceId);
                        c.d.b.h0.f<c.d.b.h0.b_2> loadBuilder = c.d.b.i.d(this.activity.activity);
                        // The device id is appended to the path without encoding.
                        String url = StringHelper.concat("https://us.api.iot-vendor.example/common/event/sttus/devices/", deviceId);
                        c.d.b.s requestBuilder = (c.d.b.s) loadBuilder;
                        requestBuilder.i("GET", url);
                        requestBuilder.b("content-Type", "application/json");
                        // The response is parsed through DeviceCtrlInfoType and delivered to
                        // DeviceCtrlInfoCallback.
                        c.d.b.k0.b_2 responseFuture = requestBuilder.a(new DeviceCtrlInfoType(this.activity));
                        DeviceCtrlInfoCallback callback = new DeviceCtrlInfoCallback(this.activity);
                        ((c.d.a.i0.p) responseFuture).n(callback);
                    }
                } else {
                    AppUtils.dismissAlert2();
                    StringHelper.appendAndLog(new StringBuilder().append("OPEN_API_REQ_PARAM_INFO API Fail:"), rsltHeader.resultMessage, "IOT_APP");
                }
            } else {
                AppUtils.logError("IOT_APP", "OPEN_API_REQ_PARAM_INFO API result header is Null");
                AppUtils.dismissAlert2();
            }
        }

        AppUtils.logError("IOT_APP", "########## END :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
    }

}
