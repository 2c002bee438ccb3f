/*
 * Handles the reply to a device information list request for a DeviceVersionInfoFragment. It
 * closes the alert and, on a 200 result, keeps the first returned device as host.mDeviceInfo. It
 * then posts a FirmwareVersionUpdater to the UI thread. The update is posted for any non-null
 * reply, success or not, so the screen is refreshed with whatever mDeviceInfo currently holds.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;

import app.model.DeviceListResponse;

public class DeviceInfoListCallback implements FutureCallback
{
    public final DeviceVersionInfoFragment host;
    public DeviceInfoListCallback(DeviceVersionInfoFragment host)
    {
        this.host = host;
    }
    
    @Override
    public void onCompleted(Exception e,
                  Object responseObject)
    {
        DeviceListResponse response = (DeviceListResponse)responseObject;
    
        AppUtils.logDebug("SMART_APP", "REQ_DEVICE_INFO_LIST API Complete");
    
        // The alert is dismissed first, so it closes on every outcome, including errors and null
        // replies.
        AppUtils.dismissAlert();

        // On error, nothing is posted to the UI and host.mDeviceInfo is left unchanged.
        if (e != null) {
            AppUtils.logError("SMART_APP", "REQ_DEVICE_INFO_LIST API Error");
            e.printStackTrace();

        } else {
            if (response == null) {
                AppUtils.logError("SMART_APP", "REQ_DEVICE_INFO_LIST API Null");
                // A null reply returns early, skipping the UI update and the closing log line.
                return;
            }

            if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("SMART_APP", "REQ_DEVICE_INFO_LIST API Success");

                // Only the first entry is kept. An empty list or a non-200 code leaves the
                // previous host.mDeviceInfo in place.
                if(response.deviceInfos != null && response.deviceInfos.size() > 0)
                    host.mDeviceInfo = response.deviceInfos.get(0);

            } else {
                AppUtils.logError("SMART_APP", "REQ_DEVICE_INFO_LIST API Fail:" + response.resultCode);
            }

            host.activity.runOnUiThread(new FirmwareVersionUpdater(this));
        }
        
        AppUtils.logError("SMART_APP", "########## END    :  Mobile API :  REQ_DEVICE_INFO_LIST ");
    }
}
