/*
 * When the splash screen's dialog is cancelled, this finishes the activity and then dismisses the
 * alert. Backing out of the dialog therefore leaves the splash screen.
 */
package app.base;

import android.content.DialogInterface;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashCancelListener implements DialogInterface.OnCancelListener {
    public final SplashActivity activity;

    public SplashCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();

        AppUtils.dismissAlert();
    }
}
