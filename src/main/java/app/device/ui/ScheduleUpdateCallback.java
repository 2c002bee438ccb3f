/*
 * Handles the finished schedule update. It always dismisses the alert. Only when resultCode is
 * "200" does it broadcast "device_schedule_update" inside the app and then leave the screen
 * through onBackPressed. Errors, null results and other codes only log and stay on the screen.
 */
package app.device.ui;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.model.DeviceListResponse;
import com.koushikdutta.async.future.FutureCallback;

public class ScheduleUpdateCallback implements FutureCallback {
    public final SetScheduleFragment host;
    public ScheduleUpdateCallback(SetScheduleFragment host) {
        this.host = host;
    }

    @Override
    public void onCompleted(Exception exception, Object returned) {
        // The result is cast to DeviceListResponse but read only through its BaseResponse fields.
        BaseResponse response = (DeviceListResponse) returned;
        AppUtils.logDebug("AIRAPP", "UPDATE_DEVICE_SCHEDULE_INFO API Complete");
        AppUtils.dismissAlert();
        if (exception != null) {
            AppUtils.logError("AIRAPP", "UPDATE_DEVICE_SCHEDULE_INFO API Error");
            exception.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("AIRAPP", "UPDATE_DEVICE_SCHEDULE_INFO API Null");
            } else if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("AIRAPP", "UPDATE_DEVICE_SCHEDULE_INFO API Success");
                Intent intent = new Intent("device_schedule_update");
                // LocalBroadcastManager keeps the intent within this app's process, and it is sent
                // before the screen is left.
                LocalBroadcastManager.getInstance(host.context).sendBroadcast(intent);
                host.activity.onBackPressed();
            } else {
                AppUtils.logError("AIRAPP", "UPDATE_DEVICE_SCHEDULE_INFO API Fail:" + response.resultCode);
            }
        }
        AppUtils.logError("AIRAPP", "########## END       :  Mobile API :  UPDATE_DEVICE_SCHEDULE_INFO ");
    }
}
