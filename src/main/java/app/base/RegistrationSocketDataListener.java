/*
 * Forwards each chunk of data received on the registration socket to the session's info source,
 * choosing that source again from the current device status on every call.
 */
package app.base;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

public class RegistrationSocketDataListener implements DataCallback {

    public final DeviceRegistrationActivity activity;

    public RegistrationSocketDataListener(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataAvailable(DataEmitter socket, ByteBufferList b) {
        RegistrationSession registrationSession = activity.regManager;
        AppUtils.logInfo("RegManager", "onSocketDataAvailable()");
        // A status with a valid group sends the data to fallbackInfoSource, while a null status or
        // one without a valid group sends it to primaryInfoSource. Since the status is read per
        // chunk, the target can change partway through a session.
        DeviceModel currentDeviceStatus = registrationSession.getDeviceStatus();
        // 기기 상태에 따라 데이터를 넘길 곳을 고릅니다.
        ((currentDeviceStatus != null && currentDeviceStatus.hasValidGroup()) ?
                registrationSession.fallbackInfoSource :
                registrationSession.primaryInfoSource).onSocketDataAvailable(socket, b);
    }
}
