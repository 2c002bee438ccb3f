/*
 * Handles the finished alias update. It dismisses the alert, logs the outcome, and posts a
 * FadeInTask for any non-null result.
 */
package app.device.ui;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import com.koushikdutta.async.future.FutureCallback;

public class DeviceAliasCallback implements FutureCallback {
    public final DeviceRegistrationFragment host;
    public DeviceAliasCallback(DeviceRegistrationFragment host) {
        this.host = host;
    }

    @Override
    public void onCompleted(Exception exception, Object returned) {
        BaseResponse response = (BaseResponse) returned;
        AppUtils.logDebug("AIRAPP", "UPDATE_DEVICE_ALIAS API Complete");
        // The alert is dismissed before any branch, so it closes on error, on a null result and on
        // success alike.
        AppUtils.dismissAlert();
        if (exception != null) {
            AppUtils.logError("AIRAPP", "UPDATE_DEVICE_ALIAS API Error");
            exception.printStackTrace();
        } else if (response == null) {
            AppUtils.logError("AIRAPP", "UPDATE_DEVICE_ALIAS API Null");
        } else {
            AppUtils.logDebug("AIRAPP", "200".equals(response.resultCode) ?
                    "UPDATE_DEVICE_ALIAS API Success" :
                    "UPDATE_DEVICE_ALIAS API Fail:" + response.resultCode);
            // This runs whether resultCode is "200" or not; only the log text differs.
            // runOnUiThread executes the task on the main thread.
            host.activity.runOnUiThread(new FadeInTask(this));
        }
        AppUtils.logError("AIRAPP", "########## END    :  Mobile API :  UPDATE_DEVICE_ALIAS ");
    }
}
