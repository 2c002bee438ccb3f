/*
 * Handles the response to one device's parameter-info request. On an error, a null response, a
 * missing header or a result code other than "S100", it dismisses the shared alert and logs the
 * failure. Otherwise it saves the level values of the first record on FilterLifeActivity. It then
 * chains a control-info request for the same deviceId, whose response goes through
 * FilterLifeCtrlInfoHandler to FilterLifeCtrlInfoCallback.
 */
package app.base;

import app.dialog.AppUtils;
import app.model.DeviceDataResponse;
import app.model.DeviceLogEntry;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;
import app.util.StringUtils;

import com.quarinex.smartiot.activity.FilterLifeActivity;

import java.util.ArrayList;

/**
 * On S100 with entries, stores the first entry's valueA, valueB and valueC, then chains the
 * control-info request. That path leaves the alert showing; every other path dismisses it.
 */
public class OpenApiParamCallback implements FutureCallback {
    /**
     * The activity that receives the filter maximum lives and provides the context for the chained
     * request.
     */
    public final FilterLifeActivity activity;
    /**
     * The device whose control info is requested after a successful parameter lookup.
     */
    public final String deviceId;

    public OpenApiParamCallback(FilterLifeActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void onCompleted(Exception error, Object result) {
        // The cast assumes the request was parsed into a DeviceDataResponse; any other result type
        // throws ClassCastException here.
        DeviceDataResponse response = (DeviceDataResponse)result;
        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Complete");
        String message;
        if (error != null) {
            AppUtils.logError("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Error");
            error.printStackTrace();
            AppUtils.dismissAlert();
        } else if (response == null) {
            message = "OPEN_API_REQ_PARAM_INFO API result is Null";
            AppUtils.logError("AIRAPP", message);
            AppUtils.dismissAlert();
        } else {
            StringBuilder resultLog = new StringBuilder();
            resultLog.append("OPEN_API_REQ_PARAM_INFO API result:");
            resultLog.append(response.toJson().toString());
            AppUtils.logDebug("AIRAPP", resultLog.toString());
            if (response.headers != null) {
                // The result code must match "S100" exactly, including case.
                if ("S100".equals(response.headers.resultCode)) {
                    AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Success");
                    ArrayList<DeviceLogEntry> entries = response.body.records;
                    // S100 with no entries stores nothing, sends no follow-up request and dismisses
                    // the alert.
                    if (entries != null && entries.size() > 0) {
                        // Only records[0] is read: level01, level02 and level03 go to
                        // filter1MaxLife, filter2MaxLife and filter3MaxLife in that order, and
                        // later records are ignored.
                        this.activity.filter1MaxLife = response.body.records.get(0).attributes.level01;
                        this.activity.filter2MaxLife = response.body.records.get(0).attributes.level02;
                        this.activity.filter3MaxLife = response.body.records.get(0).attributes.level03;
                        FilterLifeActivity filterActivity = this.activity;
                        String targetDeviceId = this.deviceId;
                        AppUtils.logError("AIRAPP", "########## START :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
                        AppUtils.logError("AIRAPP", "########## url = https://api.device-cloud.example/common/event/sttus/devices/" + targetDeviceId);
                        LoadBuilder<Builders.Any.B> builder = Ion.with(filterActivity.activity);
                        StringBuilder url = new StringBuilder();
                        // The device id is appended to the fixed endpoint as is, with no encoding.
                        url.append("https://api.device-cloud.example/common/event/sttus/devices/");
                        url.append(targetDeviceId);
                        Builders.Any.B request = builder.load(url.toString());
                        request.setHeader("content-Type", "application/json");
                        // The response is read through FilterLifeCtrlInfoHandler and delivered to
                        // FilterLifeCtrlInfoCallback. Nothing in this class dismisses the alert on
                        // this path.
                        ResponseFuture call = request.as(new FilterLifeCtrlInfoHandler(filterActivity));
                        FilterLifeCtrlInfoCallback callback = new FilterLifeCtrlInfoCallback(filterActivity);
                        call.setCallback(callback);
                    } else {
                        AppUtils.dismissAlert();
                    }
                } else {
                    // The alert is dismissed before the failure message is logged.
                    AppUtils.dismissAlert();
                    StringBuilder failLog = new StringBuilder();
                    failLog.append("OPEN_API_REQ_PARAM_INFO API Fail:");
                    StringUtils.appendAndLog(failLog, response.headers.resultMessage, "AIRAPP");
                }
            } else {
                message = "OPEN_API_REQ_PARAM_INFO API result header is Null";
                AppUtils.logError("AIRAPP", message);
                AppUtils.dismissAlert();
            }
        }

        // This is logged on every path; on the success path it is logged before the chained
        // request has completed.
        AppUtils.logError("AIRAPP", "########## END :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
    }
}
