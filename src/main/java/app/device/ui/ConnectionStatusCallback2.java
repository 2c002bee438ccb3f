/*
 * Handles the connection-status response for one deviceId and, on success, chains into the device
 * control-info request. On result code "S100" it marks the owner connected and starts a request to
 * the event status URL for the same device. DeviceCtrlInfoRequest describes what that response is
 * parsed into, and DeviceCtrlInfoCallback receives it. That success path calls no dismissal. Every
 * other outcome closes the alert, guarded by the owner's popup flag and isCurrentDevice. A
 * non-"S100" code also marks the owner disconnected and blanks the bucket and humidity readouts.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.model.BaseResponse;

public class ConnectionStatusCallback2 implements FutureCallback {

        public final DeviceGroupType2MainFragment owner;
        /**
         * Device whose status was requested. It is logged and appended to the control-info URL
         * path.
         */
        public final String deviceId;

        public ConnectionStatusCallback2(DeviceGroupType2MainFragment owner, String deviceId) {
            this.owner = owner;
            this.deviceId = deviceId;
        }

        @Override
        public void onCompleted(Exception ex, Object data) {
            BaseResponse resp = (BaseResponse) data;
            AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Complete _ deviceId = " + deviceId);
            if (ex != null) {
                AppUtils.logError("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Error");
                ex.printStackTrace();

            //Close Loading
            if (!owner.popupShowing && DeviceGroupType2MainFragment.isCurrentDevice(owner)) {
                AppUtils.dismissAlert();
            }
        } else {
            if (resp == null) {
                AppUtils.logError("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result is Null");
                // The same guard appears on each non-success path: the dismissal is skipped while
                // owner.popupShowing is true or isCurrentDevice(owner) is false.
                if (!owner.popupShowing && DeviceGroupType2MainFragment.isCurrentDevice(owner)) {
                    AppUtils.dismissAlert();
                }
            } else {
                AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result:" + resp.toJson().toString());
                if (resp.headers != null) {
                    if ("S100".equals(resp.headers.resultCode)) {
                        AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Success");
                        // updateConnectionState is passed the literal strings "connected" and
                        // "disconnected" in this class.
                        owner.updateConnectionState("connected");

                        // Request the device control info
                        AppUtils.logError("AIRHOME", "########## START  :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
                        AppUtils.logError("AIRHOME",
                                "########## url = https://us.api.airhome.example/common/event/sttus/devices/" + deviceId);
                        // The follow-up request is bound to the owner's activity, and its URL ends
                        // with the same deviceId that this callback was built with.
                        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(owner.activity);
                        String url = "https://us.api.airhome.example/common/event/sttus/devices/" + deviceId;
                        Builders.Any.B request = loadBuilder.load(url);
                        // Only a content-type header is set. No body is attached, and the device
                        // id travels in the URL path.
                        request.setHeader("content-Type", "application/json");
                        // as(...) parses the reply into the type that DeviceCtrlInfoRequest
                        // describes. The callback then gets the parsed object or the error.
                        ResponseFuture future = request.as(new DeviceCtrlInfoRequest(owner));
                        future.setCallback(new DeviceCtrlInfoCallback(owner));
                    } else {
                        AppUtils.logDebug("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Fail:" + resp.headers.resultMessage);

                        if (!owner.popupShowing && DeviceGroupType2MainFragment.isCurrentDevice(owner)) {
                            AppUtils.dismissAlert();
                        }

                        owner.updateConnectionState("disconnected");

                        // Both readouts are replaced with "- -" and the humidity background is
                        // reset, so no old values stay on screen for a disconnected device.
                        owner.bucketStatusValueTv.setText("- -");
                        owner.indoorHumidityTv.setText("- -");
                        owner.indoorHumidityTv.setBackground(owner.activity.getDrawable(R.drawable.bg_value_air_quality_history_b));
                    }
                } else {
                    // A missing header only closes the alert. The connection state is left
                    // unchanged.
                    AppUtils.logError("AIRHOME", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result header is Null");
                    if (!owner.popupShowing && DeviceGroupType2MainFragment.isCurrentDevice(owner)) {
                        AppUtils.dismissAlert();
                    }
                }
            }
        }
        AppUtils.logError("AIRHOME", "########## END       :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");
    }
}
