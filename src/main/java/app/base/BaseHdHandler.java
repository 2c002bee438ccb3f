package app.base;

import android.app.Activity;
import android.content.Context;

import app.model.DeviceRecord;

/**
 * Base for a device-protocol handler. setOwner must run before getContext, which dereferences
 * owner.
 */
public abstract class BaseHdHandler {
    public RegistrationSession owner;

    public abstract byte[] encode(DeviceRecord deviceRecord);

    public abstract byte[] getInitBytes();

    public abstract byte[] getReadBytes();

    public abstract byte[] getWriteBytes();

    public abstract void handleEvent(DeviceRecord deviceRecord);

    public abstract void handleResponse(DeviceRecord deviceRecord);

    public abstract void onReceive(com.koushikdutta.async.DataEmitter source, com.koushikdutta.async.ByteBufferList data);

    public abstract void release();

    public abstract void reset();

    public void setOwner(RegistrationSession deviceSession) {
        this.owner = deviceSession;
    }

    public abstract void sendCommand(DeviceRecord deviceRecord);

    public abstract void start();

    public abstract void stop();

    /**
     * Subclasses override this. The default is an empty name.
     */
    public String getName() {
        return "";
    }

    public int getFlags() {
        return 0;
    }

    public Context getContext() {
        // Returns null when the owner has no registration activity. Otherwise it returns the
        // application context, not the activity.
        Activity registrationActivity = this.owner.registrationActivity;
        if (registrationActivity != null) {
            return registrationActivity.getApplicationContext();
        }
        return null;
    }

    public abstract int getType();
}
