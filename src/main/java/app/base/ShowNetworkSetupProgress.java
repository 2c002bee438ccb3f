/*
 * Replaces whatever alert is showing with a loading dialog saying network setup is in progress,
 * built from the registration activity's application context and activity reference, and dismisses
 * the current alert first so the two never overlap.
 */
package app.base;

import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class ShowNetworkSetupProgress implements Runnable {
    public final DeviceRegistrationActivity activity;

    public ShowNetworkSetupProgress(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.dismissAlert();
        // before showing new dialog, dismiss processing dialog
        AppUtils.showLoadingDialog(
            activity.appContext, activity.activity,
            R.string.popup_network_setup_in_progress, false, false,
            null
        );
    }
}
