/*
 * Turns the reply to the add-schedule request into screen effects for SetScheduleFragment. On a
 * 200 result it announces the change with a local "device_schedule_update" broadcast and then goes
 * back. A transport error, a null reply or any other code is only logged, and the screen stays
 * open. The END marker is logged last on every path.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.model.DeviceListResponse;
import app.util.StringUtils;

/**
 * Handles the add schedule reply; success is the result code "200".
 */
public class AddScheduleCallback implements FutureCallback {

    /**
     * screen supplies the context for the broadcast and the activity whose back press leaves the
     * schedule screen.
     */
    public final SetScheduleFragment screen;

    public AddScheduleCallback(SetScheduleFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        // The reply is cast to DeviceListResponse, but only its resultCode is read. Any other
        // reply type throws ClassCastException here, before the dialog closes.
        BaseResponse response = (DeviceListResponse) object;
        AppUtils.logDebug("QUARINEX", "ADD_DEVICE_SCHEDULE_INFO API Complete");
        // The loading alert closes first, whatever the outcome.
        AppUtils.dismissAlert();
        if (exception != null) {
            AppUtils.logError("QUARINEX", "ADD_DEVICE_SCHEDULE_INFO API Error");
            exception.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("QUARINEX", "ADD_DEVICE_SCHEDULE_INFO API Null");
            } else if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("QUARINEX", "ADD_DEVICE_SCHEDULE_INFO API Success");
                // The update broadcast is sent before the screen is popped.
                Intent updateIntent = new Intent("device_schedule_update");
                LocalBroadcastManager.getInstance(screen.context).sendBroadcast(updateIntent);
                screen.activity.onBackPressed();
            } else {
                StringUtils.appendAndLog(StringUtils.newBuilder("ADD_DEVICE_SCHEDULE_INFO API Fail:"), response.resultCode, "QUARINEX");
            }
        }
        AppUtils.logError("QUARINEX", "########## END     :  Mobile API :  ADD_DEVICE_SCHEDULE_INFO ");
    }
}
