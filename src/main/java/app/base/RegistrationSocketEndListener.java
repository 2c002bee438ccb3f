/*
 * Called when the registration socket's data stream ends. It logs a banner and, if an exception
 * comes with the end, its text and stack trace. It changes no activity state, unlike the close
 * listener, which resets the socket fields.
 */
package app.base;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import app.dialog.AppUtils;
import com.koushikdutta.async.callback.CompletedCallback;

public class RegistrationSocketEndListener implements CompletedCallback {

    public RegistrationSocketEndListener(DeviceRegistrationActivity activity) {
    }

    @Override
    public void onCompleted(Exception e) {
        AppUtils.logError("ACME", "############################################################");
        AppUtils.logError("ACME", "#     Socket End : socket.setEndCallback.onCompleted()     #");
        AppUtils.logError("ACME", "############################################################");
        if (e != null) {
            AppUtils.logDebug("ACME", "Exception = " + e.toString());
            e.printStackTrace();
        }
    }
}
