package app.base;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import c.d.a.h0.c_2;
import c.d.a.s;
import c.d.a.t;

public class RegistrationSocketDataListener implements c_2 {

    public final DeviceRegistrationActivity activity;

    public RegistrationSocketDataListener(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    /**
     * Routes incoming data to fallbackInfoSource when the device status has a valid group.
     * Otherwise, including for a null status, it goes to primaryInfoSource. Exactly one source
     * receives it.
     */
    @Override
    public void b(t socket, s b) {
        RegistrationSession registrationSession = activity.regManager;
        AppUtils.logInfo("RegManager", "onSocketDataAvailable()");
        DeviceModel currentDeviceStatus = registrationSession.getDeviceStatus();
        // 기기 상태에 따라 데이터를 넘길 곳을 고릅니다.
        ((currentDeviceStatus != null && currentDeviceStatus.hasValidGroup()) ?
                registrationSession.fallbackInfoSource :
                registrationSession.primaryInfoSource).onSocketDataAvailable(socket, b);
    }
}
