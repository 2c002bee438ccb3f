/*
 * Click handler for the splash dialog's buttons. The confirm button goes on through
 * proceedAfterPermissions, while any other view finishes the activity.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmBtn) {
            activity.proceedAfterPermissions();
        }
        else {
            activity.finish();
        }
        // The alert is dismissed after either branch.
        AppUtils.dismissAlert();
    }
}
