/*
 * Handles the schedule-update response. It closes the loading alert, then logs one of four
 * outcomes: an error, a null result, success on result code "200", or failure with the returned
 * code. It changes no fragment state, and the constructor keeps nothing.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.model.DeviceListResponse;

public class UpdateScheduleCallback implements FutureCallback {

    public UpdateScheduleCallback(ScheduleListFragment fragment) {
    }

    @Override
    public void onCompleted(Exception ex, Object data) {
        // The data is cast to DeviceListResponse, but only the resultCode inherited from
        // BaseResponse is read.
        BaseResponse result = (DeviceListResponse) data;
        AppUtils.logDebug("AIRHOME", "UPDATE_DEVICE_SCHEDULE_INFO API Complete");
        // Close Loading
        AppUtils.dismissAlert();
        if (ex != null) {
            AppUtils.logError("AIRHOME", "UPDATE_DEVICE_SCHEDULE_INFO API Error");
            ex.printStackTrace();
        } else {
            if (result == null) {
                AppUtils.logError("AIRHOME", "UPDATE_DEVICE_SCHEDULE_INFO API Null");
            } else if ("200".equals(result.resultCode)) {
                AppUtils.logDebug("AIRHOME", "UPDATE_DEVICE_SCHEDULE_INFO API Success");
            } else {
                AppUtils.logDebug("AIRHOME", "UPDATE_DEVICE_SCHEDULE_INFO API Fail:"+result.resultCode);
            }
        }
        AppUtils.logError("AIRHOME", "########## END :  Mobile API :  UPDATE_DEVICE_SCHEDULE_INFO ");
    }
}
