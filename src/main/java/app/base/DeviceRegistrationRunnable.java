/*
 * Shows a loading dialog over the registration screen when run, using the activity's app context.
 * The cancel listener passed in has an empty body, so a cancel triggers no extra action here.
 */
package app.base;

import android.content.DialogInterface;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceRegistrationRunnable implements Runnable {
    public final DeviceRegistrationActivity activity;

    public DeviceRegistrationRunnable(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.showLoadingDialog(activity.appContext, activity, 0, true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
    }
}
