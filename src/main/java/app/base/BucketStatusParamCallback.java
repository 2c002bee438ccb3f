/*
 * Processes the parameter-info reply for a bucket-status screen by checking, in order, the
 * exception, a null response, a missing header and a non-S100 result code. Each of those ends the
 * flow and closes the progress alert. A successful reply with at least one record instead pushes
 * the activity's current bucketFull value to the screen. It then starts a second request for the
 * same device's control info, parsed by BucketStatusCtrlInfoHandler and delivered to
 * BucketStatusCtrlInfoCallback, and leaves the alert open while that request runs.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.activity.BucketStatusActivity;

import app.dialog.AppUtils;
import app.model.DeviceDataResponse;
import app.model.DeviceLogEntry;
import app.model.ResultHeader;
import app.util.StringUtils;

import java.util.ArrayList;

/**
 * Handles the parameter info response for the bucket status screen. On success it chains a device
 * control info request.
 */
public class BucketStatusParamCallback implements FutureCallback {

    /**
     * Screen whose status is updated; its activity field gives Ion the context for the chained
     * request.
     */
    public final BucketStatusActivity activity;
    /**
     * Device whose control info is fetched once the parameter reply succeeds.
     */
    public final String deviceId;

    public BucketStatusParamCallback(BucketStatusActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // The cast happens before the error check, so result must be a DeviceDataResponse or null.
        DeviceDataResponse res = (DeviceDataResponse) result;

        AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_PARAM_INFO API Complete");

        // Each failure path dismisses the alert here. The success path does not dismiss it in this
        // method.
        if (e != null) {
            // Error
            AppUtils.logError("IOT_APP", "OPEN_API_REQ_PARAM_INFO API Error");
            e.printStackTrace();
            AppUtils.dismissAlert();
        } else if (res == null) {
            AppUtils.logError("IOT_APP", "OPEN_API_REQ_PARAM_INFO API result is Null");
            AppUtils.dismissAlert();
        } else {
            AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("OPEN_API_REQ_PARAM_INFO API result:").append(res.toJson().toString()).toString());

            // A missing header counts as failure and differs from a non-S100 code only in its log
            // line.
            ResultHeader rsltHeader = res.headers;

            if (rsltHeader != null) {
                // Success is judged by the header code "S100", not by the HTTP status.
                if ("S100".equals(rsltHeader.resultCode)) {
                    AppUtils.logDebug("IOT_APP", "OPEN_API_REQ_PARAM_INFO API Success");

                    // The body is assumed to be present once the header reports success.
                    ArrayList<DeviceLogEntry> entries = res.body.records;
                    // A null or empty record list ends the flow by closing the alert, with no
                    // second request.
                    if (entries != null && entries.size() > 0) {

                        // The status is shown from the activity's current bucketFull value before
                        // the control info arrives.
                        this.activity.updateBucketStatus(activity.bucketFull);

                        // Request the device control info for this device
                        AppUtils.logError("IOT_APP", "########## START :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
                        AppUtils.logError("IOT_APP",
                                "########## url = https://us.api.iot-vendor.example/common/event/sttus/devices/" + deviceId);
                        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(this.activity.activity);
                        // The device id is appended to the path without encoding.
                        String url = StringUtils.concat("https://us.api.iot-vendor.example/common/event/sttus/devices/", deviceId);
                        Builders.Any.B requestBuilder = loadBuilder.load(url);
                        requestBuilder.setHeader("content-Type", "application/json");
                        // The response is parsed through BucketStatusCtrlInfoHandler and delivered to
                        // BucketStatusCtrlInfoCallback.
                        ResponseFuture responseFuture = requestBuilder.as(new BucketStatusCtrlInfoHandler(this.activity));
                        BucketStatusCtrlInfoCallback callback = new BucketStatusCtrlInfoCallback(this.activity);
                        // The method returns without waiting; the control-info result reaches the
                        // callback later.
                        responseFuture.setCallback(callback);
                    } else {
                        AppUtils.dismissAlert();
                    }
                } else {
                    AppUtils.dismissAlert();
                    // The server's resultMessage is appended to the failure log line.
                    StringUtils.appendAndLog(new StringBuilder().append("OPEN_API_REQ_PARAM_INFO API Fail:"), rsltHeader.resultMessage, "IOT_APP");
                }
            } else {
                AppUtils.logError("IOT_APP", "OPEN_API_REQ_PARAM_INFO API result header is Null");
                AppUtils.dismissAlert();
            }
        }

        // Logged on every path, including success, where the control-info request may still be
        // pending.
        AppUtils.logError("IOT_APP", "########## END :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
    }

}
