package app.base;

import app.dialog.AppUtils;
import app.model.DeviceDataResponse;
import app.model.DeviceLogEntry;

import net.async.future.ApiCallExecutor;
import net.async.future.ApiCallback;
import net.http.HttpRequest;
import net.http.ImageLoader;
import net.http.builder.RequestBuilder2;
import net.http.builder.RequestResult;
import net.http.future.ApiCall;
import util.text.StringUtils;

import com.quarinex.smartiot.activity.FilterLifeActivity;

import java.util.ArrayList;

/**
 * On S100 with entries, stores the first entry's valueA, valueB and valueC, then chains the
 * control-info request. That path leaves the alert showing; every other path except S100 with no
 * entries dismisses it.
 */
public class OpenApiParamCallback implements ApiCallback {
    public final FilterLifeActivity activity;
    public final String deviceId;

    public OpenApiParamCallback(FilterLifeActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void onComplete(Exception error, Object result) {
        // The cast comes before the error check, so a result of any other type throws
        // ClassCastException even when error is set.
        DeviceDataResponse response = (DeviceDataResponse)result;
        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Complete");
        String message;
        if (error != null) {
            AppUtils.logError("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Error");
            error.printStackTrace();
            AppUtils.dismissAlert2();
        } else if (response == null) {
            message = "OPEN_API_REQ_PARAM_INFO API result is Null";
            AppUtils.logError("AIRAPP", message);
            AppUtils.dismissAlert2();
        } else {
            StringBuilder resultLog = new StringBuilder();
            resultLog.append("OPEN_API_REQ_PARAM_INFO API result:");
            resultLog.append(response.toJson().toString());
            AppUtils.logDebug("AIRAPP", resultLog.toString());
            if (response.headers != null) {
                if ("S100".equals(response.headers.resultCode)) {
                    AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Success");
                    // On S100, body is used without a null check.
                    ArrayList<DeviceLogEntry> entries = response.body.entries;
                    // S100 with no entries stores nothing, sends no follow-up request and leaves
                    // the alert showing.
                    if (entries != null && entries.size() > 0) {
                        // The first entry's attributes must be non-null.
                        this.activity.valueA = response.body.entries.get(0).attributes.valueA;
                        this.activity.valueB = response.body.entries.get(0).attributes.valueB;
                        this.activity.valueC = response.body.entries.get(0).attributes.valueC;
                        FilterLifeActivity filterActivity = this.activity;
                        String targetDeviceId = this.deviceId;
                        AppUtils.logError("AIRAPP", "########## START :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
                        AppUtils.logError("AIRAPP", "########## url = https://api.device-cloud.example/common/event/sttus/devices/" + targetDeviceId);
                        RequestBuilder2<RequestResult> builder = ImageLoader.getRequestBuilder(filterActivity.activity);
                        StringBuilder url = new StringBuilder();
                        url.append("https://api.device-cloud.example/common/event/sttus/devices/");
                        url.append(targetDeviceId);
                        // Depends on getRequestBuilder returning an HttpRequest; any other builder
                        // throws ClassCastException.
                        HttpRequest request = (HttpRequest) builder;
                        request.open("GET", url.toString());
                        request.setHeader("content-Type", "application/json");
                        // FilterLifeCtrlInfoHandler handles the response and
                        // FilterLifeCtrlInfoCallback handles completion. The call runs
                        // asynchronously.
                        ApiCall call = request.send(new FilterLifeCtrlInfoHandler(filterActivity));
                        FilterLifeCtrlInfoCallback callback = new FilterLifeCtrlInfoCallback(filterActivity);
                        ((ApiCallExecutor)call).execute(callback);
                    }
                } else {
                    AppUtils.dismissAlert2();
                    StringBuilder failLog = new StringBuilder();
                    failLog.append("OPEN_API_REQ_PARAM_INFO API Fail:");
                    StringUtils.logBuilderWithValue(failLog, response.headers.resultMessage, "AIRAPP");
                }
            } else {
                message = "OPEN_API_REQ_PARAM_INFO API result header is Null";
                AppUtils.logError("AIRAPP", message);
                AppUtils.dismissAlert2();
            }
        }

        // Logged on every path, and on success before the chained request has finished.
        AppUtils.logError("AIRAPP", "########## END :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
    }
}
