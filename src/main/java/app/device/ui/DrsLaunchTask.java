/*
 * Reads the device being registered from RegistrationSession and opens DRSWebViewActivity with a
 * login URL built from its MAC address and model name. The MAC, model name and device id are also
 * passed as extras.
 */
package app.device.ui;

import app.dialog.AppUtils;

import android.content.Intent;

import com.quarinex.smartiot.activity.DRSWebViewActivity;

import app.model.DeviceInfo;
import app.base.RegistrationSession;
import app.settings.ServiceUrls;

public class DrsLaunchTask implements Runnable
{
    public final DeviceRegistrationFragment host;
    
    public DrsLaunchTask(DeviceRegistrationFragment host)
    {
        this.host = host;
    }
    
    @Override
    public void run()
    {
        DeviceInfo deviceInfo = RegistrationSession.instance.getDeviceInfo();
        // With no device info, only the host finish is posted and no web view is started.
        if(deviceInfo == null)
        {
            DeviceRegistrationFragment.finishOnUiThread(host);
            return;
        }
    
        String mac_address = deviceInfo.mac;
        String modelName = deviceInfo.modelName;
        String deviceId = deviceInfo.deviceId;
    
        // The URL is built from only the MAC address and model name; the device id travels just as
        // an extra.
        String url = ServiceUrls.getLoginUrl(mac_address, modelName);
        AppUtils.logInfo("SMART_APP", "DRS url : " + url);
    
        Intent i = new Intent(host.activity, DRSWebViewActivity.class);
        i.putExtra("EXTRA_URL", url);
        i.putExtra("EXTRA_MAC_ADDRESS", mac_address);
        i.putExtra("EXTRA_MODEL_NAME", modelName);
        i.putExtra("EXTRA_DEVICE_ID", deviceId);
        // Started for result with request code 24, so the reply goes to the host fragment's
        // onActivityResult.
        host.startActivityForResult(i, 24);
    }
}
