/*
 * Handles the reply to a device connection-status request for a device control screen. A reply
 * whose header result code is "S100" marks the screen connected and chains a GET for the device's
 * control info, handled by DeviceCtrlRequest and DeviceCtrlInfoCallback2. Every other outcome (an
 * exception, a null reply, a null header or another result code) closes the loading dialog when
 * the screen is not destroyed and the dialog is showing. A non-success code also marks the screen
 * disconnected and blanks the filter-life and humidity readouts.
 */
package app.device.ui;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.util.StringUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.quarinex.smartiot.R;

public class ConnectionStatusCallback implements FutureCallback {
    private static final String TAG = "AIRAPP";

    /**
     * OPEN_API_REQ_DEVICE_CONNECTION_STATUS
     */
    public final DeviceCtrlScreen deviceFragment;
    /**
     * Device whose control info is fetched after a successful status check; it is appended
     * directly to the request path.
     */
    public final String deviceId;

    public ConnectionStatusCallback(DeviceCtrlScreen deviceFragment, String deviceId) {
        this.deviceFragment = deviceFragment;
        this.deviceId = deviceId;
    }

    @Override
    public void onCompleted(Exception exception, Object result) {
        // The cast comes before the checks; a null result casts to null and is handled by the
        // null-response branch.
        BaseResponse response = (BaseResponse) result;

        if (exception != null) {
            AppUtils.logError(TAG, "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Error");
            exception.printStackTrace();

            // The loading spinner is closed only while the page is alive; a connection guide stays open.
            // The success branch never closes it, so it stays up for the chained request.
            if (deviceFragment.destroyed == false) {
                if (DeviceCtrlScreen.isDialogShown(deviceFragment)) {
                    AppUtils.dismissAlert();
                }
            }
        } else if (response == null) {
            AppUtils.logError(TAG, "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result is Null");

            if (deviceFragment.destroyed == false) {
                if (DeviceCtrlScreen.isDialogShown(deviceFragment)) {
                    AppUtils.dismissAlert();
                }
            }
        } else {
            StringUtils.logResult(response, StringUtils.newBuilder("OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result:"), TAG);

            if (response.headers != null) {
                // "S100" is the only value treated as success; comparing from the literal sends a
                // null resultCode down the failure path rather than throwing.
                if ("S100".equals(response.headers.resultCode)) {
                    AppUtils.logDebug(TAG, "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Success");

                    deviceFragment.setConnectionState("connected");
                    //-- get control info (mode, etc ...)
                    AppUtils.logDebug(TAG, "[DeviceMainFragment] [getDeviceCtrlInfo()] ");
                    AppUtils.logError(TAG, "########## START  :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
                    AppUtils.logError(TAG,
                            "########## url = https://api.device-cloud.example/common/event/sttus/devices/" + deviceId);
                    // The chained request uses the screen's context, and its callback receives the
                    // same screen, so it inherits the loading dialog left open here.
                    Ion.with(deviceFragment.context)
                            .load("GET", StringUtils.concat("https://api.device-cloud.example/common/event/sttus/devices/", deviceId))
                            .setHeader("content-Type", "application/json")
                            .as(new DeviceCtrlRequest(deviceFragment))
                            .setCallback(new DeviceCtrlInfoCallback2(deviceFragment));
                } else {
                    StringUtils.appendAndLog(StringUtils.newBuilder("OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Fail:"), response.headers.resultMessage, TAG);

                    if (deviceFragment.destroyed == false) {
                        if (DeviceCtrlScreen.isDialogShown(deviceFragment)) {
                            AppUtils.dismissAlert();
                        }
                    }

                    // These view updates run even when the screen is already destroyed, unlike the
                    // dialog dismissal above; both readouts show the "- -" placeholder.
                    deviceFragment.setConnectionState("disconnected");
                    deviceFragment.filterLifeValueTv.setText("- -");
                    deviceFragment.indoorHumidityTv.setText("- -");
                    deviceFragment.indoorHumidityTv.setBackground(deviceFragment.context.getDrawable(R.drawable.bg_value_air_quality_history_b));
                }
            } else {
                AppUtils.logError(TAG, "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result header is Null");

                if (deviceFragment.destroyed == false) {
                    if (DeviceCtrlScreen.isDialogShown(deviceFragment)) {
                        AppUtils.dismissAlert();
                    }
                }
            }
        }

        // The end marker is logged on every path, success and failure alike.
        AppUtils.logError(TAG, "########## END       :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");
    }
}
