/*
 * Holds the registration activity and two handlers, and picks one on each call from the activity's
 * current device model. A model with a valid group uses fallbackInfoSource. No activity, a null
 * model or a model without a valid group uses primaryInfoSource.
 */
package app.base;

import app.model.DeviceInfo;
import app.model.DeviceModel;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class RegistrationSession {
    public DeviceRegistrationActivity registrationActivity;
    public BaseHdHandler primaryInfoSource = new HdProtocolHandler();
    public byte[] payload;
    public BaseHdHandler fallbackInfoSource = new SocketIotHelper();
    public static RegistrationSession instance;

    /**
     * Returns null when no activity is attached.
     */
    public DeviceInfo getDeviceInfo() {
        return registrationActivity != null ? registrationActivity.deviceInfo : null;
    }

    public String getInfoText() {
        DeviceModel status = getDeviceStatus();
        // Makes the same choice as currentInfoSource, so the MAC text comes from whichever handler
        // is active for the current model.
        return (status != null && status.hasValidGroup() ? fallbackInfoSource : primaryInfoSource).getHdMac();
    }

    /**
     * Returns null when no activity is attached, which makes callers fall back to
     * primaryInfoSource.
     */
    public DeviceModel getDeviceStatus() {
        return registrationActivity != null ? registrationActivity.getDeviceModel() : null;
    }

    /**
     * Chooses the handler for the current device model: fallbackInfoSource for a model with a
     * valid group, primaryInfoSource otherwise.
     */
    public BaseHdHandler currentInfoSource() {
        DeviceModel status = getDeviceStatus();
        return status != null && status.hasValidGroup() ? fallbackInfoSource : primaryInfoSource;
    }

    /**
     * Each call re-reads the model, so a model change between calls switches handlers.
     */
    public void onSocketInit() {
        currentInfoSource().onSocketInit();
    }

    public void onProcess05ConnectedHdAp() {
        currentInfoSource().onProcess05ConnectedHdAp();
    }
}
