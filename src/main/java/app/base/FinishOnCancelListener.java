/*
 * When the dialog is cancelled, the registration activity finishes and then the shared alert is
 * dismissed, so backing out of the dialog also leaves the screen.
 */
package app.base;

import android.content.DialogInterface;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final DeviceRegistrationActivity activity;

    public FinishOnCancelListener(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
        AppUtils.dismissAlert();
    }
}
