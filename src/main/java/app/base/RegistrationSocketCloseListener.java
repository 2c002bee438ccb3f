/*
 * Runs when the device registration socket closes. It logs any error, then passes the close to one
 * of the session's two info sources, chosen by whether the device status has a valid group. Next,
 * if the activity is busy and has a handler, it sets status 8 and queues messages 4 and 8 for two
 * seconds later. It then clears the connecting and scanning flags and the socket reference, and if
 * registration failed, disconnects Wi-Fi and finishes the activity.
 */
package app.base;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import com.koushikdutta.async.callback.CompletedCallback;

public class RegistrationSocketCloseListener implements CompletedCallback {

    public final DeviceRegistrationActivity activity;

    public RegistrationSocketCloseListener(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e) {
        AppUtils.logError("ACME", "############################################################");
        AppUtils.logError("ACME", "#   Socket Close : socket.setClosedCallback.onCompleted()  #");
        AppUtils.logError("ACME", "############################################################");
        if (e != null) {
            AppUtils.logDebug("ACME", "Exception = " + e.toString());
            e.printStackTrace();
        }

        RegistrationSession registrationSession = activity.regManager;
        AppUtils.logInfo("RegManager", "onSocketClosed()");
        // Uses the same routing rule as RegistrationSocketDataListener, so close and data events
        // reach the same source.
        DeviceModel currentDeviceStatus = registrationSession.getDeviceStatus();
        ((currentDeviceStatus != null && currentDeviceStatus.hasValidGroup()) ?
                registrationSession.fallbackInfoSource :
                registrationSession.primaryInfoSource).onSocketClosed();

        if (activity.handler != null && activity.isBusy) {
            activity.status = 8;
            activity.handler.sendEmptyMessageDelayed(4, 2000);
            activity.handler.sendEmptyMessageDelayed(8, 2000);
        }

        activity.isSocketConnecting = false;
        if (activity.isScanning) {
            activity.isScanning = false;
        }

        if (activity.socket != null) {
            activity.socket = null;
        }

        if (activity.isRegisterFailed && activity.wifiManager != null) {
            activity.wifiManager.disconnect();
            activity.finish();
        }
    }
}
