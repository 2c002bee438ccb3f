/*
 * Cancel handler for a splash dialog, for example when the user presses back. It dismisses the
 * shared alert and closes the splash activity.
 */
package app.base;

import android.content.DialogInterface;

import app.dialog.AppUtils;

import com.quarinex.smartiot.activity.SplashActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final SplashActivity activity;

    public DialogCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppUtils.dismissAlert();
        this.activity.finish();
    }
}
