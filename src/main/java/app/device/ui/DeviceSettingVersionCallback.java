/*
 * Handles the device-info reply for DeviceSettingFragment and keeps that fragment's shared
 * deviceInfo in step with the server. It closes the loading dialog and copies firmware versions
 * from a 200 reply into owner.deviceInfo in place. It then posts a FirmwareUpdateIconRunnable,
 * built on this callback, to the UI thread. Because the post follows the copy, the runnable runs
 * after deviceInfo holds any new values.
 */
package app.device.ui;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.util.StringUtils;

import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

/**
 * Handles the REQ_DEVICE_INFO_LIST reply for the owning settings fragment. Only the first device
 * entry's firmware versions are copied into the owner's deviceInfo.
 */
public class DeviceSettingVersionCallback implements FutureCallback {
    /**
     * owner provides both the deviceInfo object written in place and the activity used for
     * runOnUiThread. The posted runnable receives this callback, so it can reach owner through it.
     */
    public final DeviceSettingFragment owner;

    public DeviceSettingVersionCallback(DeviceSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Exception error, Object result) {
        String str;
        // The cast assumes the future was built for DeviceListResponse. A reply of another type
        // throws ClassCastException here, before the dialog is dismissed.
        DeviceListResponse response = (DeviceListResponse) result;
        String devName = "IOT_APP";
        AppUtils.logDebug(devName, "REQ_DEVICE_INFO_LIST API Complete");
        // The loading dialog is dismissed before branching, so it closes on error, null and
        // failure alike.
        AppUtils.dismissAlert();
        if (error != null) {
            AppUtils.logError(devName, "REQ_DEVICE_INFO_LIST API Error");
            error.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError(devName, "REQ_DEVICE_INFO_LIST API Null");
            } else if ("200".equals(response.resultCode)) {
                AppUtils.logDebug(devName, "REQ_DEVICE_INFO_LIST API Success");
                ArrayList<DeviceInfo> deviceInfos = response.deviceInfos;
                // A null or empty list leaves the previous versions untouched.
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    this.owner.deviceInfo.mcuVersion = response.deviceInfos.get(0).mcuVersion;
                    this.owner.deviceInfo.wifiVersion = response.deviceInfos.get(0).wifiVersion;
                }
            } else {
                StringUtils.appendAndLog(StringUtils.newBuilder("REQ_DEVICE_INFO_LIST API Fail:"), response.resultCode, devName);
            }
            // The UI refresh runs on the main thread. It is skipped when the request itself
            // errored, but still runs on a null or non-200 reply.
            this.owner.activity.runOnUiThread(new FirmwareUpdateIconRunnable(this));
        }
        str = "########## END  :  Mobile API :  REQ_DEVICE_INFO_LIST ";
        AppUtils.logError(devName, str);
    }
}
