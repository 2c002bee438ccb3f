/*
 * Receives the location settings check started by AddDeviceFragment.registration and picks the
 * next step from its status code. For code 0, when a stored boolean preference is false, it shows
 * a full-screen dialog first; otherwise it goes straight to DeviceRegistrationActivity with
 * request code 5. Code 6 launches the system resolution from the activity with request code 1000.
 * Any status other than 0 clears owner.registering, so the add button works again.
 */
package app.device.ui;

import app.dialog.AppUtils;

import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class RegistrationResultCallback implements com.google.android.gms.common.api.ResultCallback
{
    public final AddDeviceFragment owner;
    
    public RegistrationResultCallback(AddDeviceFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onResult(com.google.android.gms.common.api.Result result)
    {
        com.google.android.gms.location.LocationSettingsResult locationSettingsResult = (com.google.android.gms.location.LocationSettingsResult)result;
        
        // 위치 정보 제공 동의에 대한 처리
        AppUtils.logDebug("SMART_APP", "onResult() Callback");
        
        Status status = locationSettingsResult.getStatus();
        int statusCode = status.getStatusCode();
        
        switch(statusCode)
        {
            case 0: // success
            {
                // The preference reads false when unset, so the dialog path is taken until true is
                // stored under this key.
                boolean showTerms = AppUtils.getBooleanPreference(owner.activity, "9e81e5b3-cb26-4799-be11-34b2c4c42293", false);
                if(!showTerms)
                {
                    AppUtils.showFullscreenDialog(owner.activity, new RegistrationDismissListener(this));
                }
                else
                {
                    owner.startActivityForResult(new Intent(owner.context, DeviceRegistrationActivity.class),
                                                 5);
                }
                
                break;
            }
            case 6: // resolution required
            {
                try
                {
                    boolean hasPendingIntent = status.getResolution() != null;
                    if(hasPendingIntent)
                    {
                        // 위치 서비스 권한이 허용되어 있지 않으면 나오는 팝업창
                        owner.activity.startIntentSenderForResult(status.getResolution().getIntentSender(), 1000, null, 0, 0, 0);
                    }
                }
                catch(IntentSender.SendIntentException e)
                {
                    // Ignore the error.
                }
                // break 가 없음
            }
            default:
            {
                // Also reached by falling through from case 6, so the guard is cleared after a
                // resolution launch as well.
                owner.registering = false;
            }
        }
    }
}
