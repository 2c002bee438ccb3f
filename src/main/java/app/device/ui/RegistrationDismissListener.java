/*
 * When the full-screen dialog shown by RegistrationResultCallback is dismissed, starts
 * DeviceRegistrationActivity from the owning AddDeviceFragment with request code 5, which that
 * fragment's onActivityResult handles.
 */
package app.device.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class RegistrationDismissListener implements DialogInterface.OnDismissListener
{
    public final RegistrationResultCallback host;
    public RegistrationDismissListener(RegistrationResultCallback host)
    {
        this.host = host;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        host.owner.startActivityForResult(new Intent(host.owner.context, DeviceRegistrationActivity.class),
                                          5);
    }
}
