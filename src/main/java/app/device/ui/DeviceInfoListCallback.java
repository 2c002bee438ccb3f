package app.device.ui;

import app.model.DeviceListResponse;

public class DeviceInfoListCallback implements c.d.a.i0.n
{
    public final DeviceVersionInfoFragment host;
    public DeviceInfoListCallback(DeviceVersionInfoFragment host)
    {
        this.host = host;
    }
    
    @Override
    public void a(Exception e,
                  Object responseObject)
    {
        // This cast runs before the exception check.
        DeviceListResponse response = (DeviceListResponse)responseObject;
    
        c.c.d.v.p.h("SMART_APP", "REQ_DEVICE_INFO_LIST API Complete");
    
        c.c.d.v.p.k();

        // On error, nothing is posted to the UI and host.deviceInfo is left unchanged.
        if (e != null) {
            c.c.d.v.p.l("SMART_APP", "REQ_DEVICE_INFO_LIST API Error");
            e.printStackTrace();

        } else {
            if (response == null) {
                c.c.d.v.p.l("SMART_APP", "REQ_DEVICE_INFO_LIST API Null");
            }

            if ("200".equals(response.resultCode)) {
                c.c.d.v.p.h("SMART_APP", "REQ_DEVICE_INFO_LIST API Success");

                // Only the first entry is kept. An empty list or a non-200 code leaves the
                // previous host.deviceInfo in place.
                if(response.deviceInfos != null && response.deviceInfos.size() > 0)
                    host.deviceInfo = response.deviceInfos.get(0);

            } else {
                c.c.d.v.p.l("SMART_APP", "REQ_DEVICE_INFO_LIST API Fail:" + response.resultCode);
            }

            // Posted for any non-error response, whatever the result code.
            host.activity.runOnUiThread(new FirmwareVersionUpdater(this));
        }
        
        c.c.d.v.p.l("SMART_APP", "########## END    :  Mobile API :  REQ_DEVICE_INFO_LIST ");
    }
}
