package app.base;

import android.app.Activity;
import android.content.Context;

import app.model.DeviceRecord;

/**
 * Base for a device-protocol handler. setSession must run before getContext, which dereferences
 * session. RegistrationSession picks one of its two handlers by the device model and calls it
 * through these methods.
 */
public abstract class BaseHdHandler {
    public RegistrationSession session;

    public void setSession(RegistrationSession session) {
        this.session = session;
    }

    public abstract int getPort();

    public abstract byte[] buildDp0100();

    public abstract byte[] buildDp0200();

    public abstract byte[] buildDp0300();

    public abstract byte[] buildDp0400(DeviceRecord record);

    public abstract void onSocketInit();

    public abstract void onProcess05ConnectedHdAp();

    public abstract void onProcess06ReceivedApList(DeviceRecord record);

    public abstract void onSocketConnectCompleted(DeviceRecord record);

    public abstract void onSocketConnectFailed(DeviceRecord record);

    public abstract void onSocketClosed();

    public abstract void onSocketDataAvailable(com.koushikdutta.async.DataEmitter source, com.koushikdutta.async.ByteBufferList data);

    public abstract void release();

    /**
     * Subclasses override this. The default is an empty MAC.
     */
    public String getHdMac() {
        return "";
    }

    /**
     * 1 or more means frames are sent encrypted.
     */
    public int getDeviceStatusSource() {
        return 0;
    }

    public Context getContext() {
        // Returns null when the session has no registration activity. Otherwise it returns the
        // application context, not the activity.
        Activity registrationActivity = this.session.registrationActivity;
        if (registrationActivity != null) {
            return registrationActivity.getApplicationContext();
        }
        return null;
    }
}
