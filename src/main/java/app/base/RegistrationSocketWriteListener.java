/*
 * Called when the registration socket can accept more writes. It only logs a banner: it writes
 * nothing, keeps no reference to the activity and changes no state.
 */
package app.base;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import app.dialog.AppUtils;
import com.koushikdutta.async.callback.WritableCallback;

public class RegistrationSocketWriteListener implements WritableCallback {

    public RegistrationSocketWriteListener(DeviceRegistrationActivity activity) {
    }

    @Override
    public void onWriteable() {
        AppUtils.logError("ACME", "#############################################################################");
        AppUtils.logError("ACME", "#        Socket Write : socket.setWriteableCallback.onWriteable()           #");
        AppUtils.logError("ACME", "#############################################################################");
    }
}
