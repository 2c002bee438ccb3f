/*
 * Completion callback for an asynchronous send that logs any exception with its stack trace, then
 * logs completion in every case.
 */
package app.base;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceCommandCallback implements com.koushikdutta.async.callback.CompletedCallback {
    public DeviceCommandCallback(DeviceRegistrationActivity activity) {
    }

    @Override
    public void onCompleted(Exception e) {
        if (e != null) {
            AppUtils.logDebug("SMARTHOME", new StringBuilder("Exception = ").append(e.toString()).toString());
            e.printStackTrace();
        }
        // Reached on both success and failure, so this message alone does not show that the send
        // worked.
        AppUtils.logDebug("SMARTHOME", "DP0200 Command Send Completed");
    }
}
