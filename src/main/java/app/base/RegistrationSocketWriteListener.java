package app.base;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import app.dialog.AppUtils;
import c.d.a.h0.f;

public class RegistrationSocketWriteListener implements f {

    public RegistrationSocketWriteListener(DeviceRegistrationActivity activity) {
    }

    /**
     * Only logs a banner at error level. Nothing is written to the socket from here.
     */
    @Override
    public void a() {
        AppUtils.logError("ACME", "#############################################################################");
        AppUtils.logError("ACME", "#        Socket Write : socket.setWriteableCallback.onWriteable()           #");
        AppUtils.logError("ACME", "#############################################################################");
    }
}
