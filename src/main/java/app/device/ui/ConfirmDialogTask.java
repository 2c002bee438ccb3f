/*
 * Shows a full-screen confirmation dialog with the given title and message and routes its two
 * answers. The positive button posts a DrsLaunchTask for the owning DeviceRegistrationFragment to
 * the UI thread, and the cancel button finishes the activity instead. Both handlers close the
 * dialog through AppUtils.dismissAlert, which finds it because run stores it in the shared static
 * AppUtils.alertDialog before showing it.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;
import app.settings.TeaserPageDialog;
import app.util.StringUtils;

import com.quarinex.smartiot.R;

public class ConfirmDialogTask implements Runnable {

    public final DeviceRegistrationFragment owner;

    public final String title;

    public final String message;

    public ConfirmDialogTask( DeviceRegistrationFragment owner,
                              String title,
                              String message)
    {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run()
    {
        View.OnClickListener yesClickListener = new View.OnClickListener() {

            @Override
            public void onClick( View v )
            {
                int idleStep = DeviceRegistrationFragment.STEP_IDLE;
                // Passes the owner itself, so the launch task works against the same fragment that
                // raised this dialog.
                owner.activity.runOnUiThread(new DrsLaunchTask(owner));
                AppUtils.dismissAlert();
            }

        };

        View.OnClickListener noClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // No finishes the activity on the UI thread instead, then dismisses the dialog.
                DeviceRegistrationFragment.finishOnUiThread(owner);
                AppUtils.dismissAlert();
            }

        };

        final TeaserPageDialog alert = new TeaserPageDialog(owner.activity,
                R.style.FullscreenAlertDialogStyle, title, message);

        alert.positiveListener = yesClickListener;
        alert.extraListener = null;
        alert.cancelListener = noClickListener;
        AppUtils.alertDialog = alert;
        // Taps outside the dialog are ignored, but it stays cancelable, so the back key can still
        // close it.
        AppUtils.alertDialog.setCanceledOnTouchOutside(false);
        AppUtils.alertDialog.setCancelable(true);
        StringUtils.setWindowBackground(0, AppUtils.alertDialog.getWindow());

        AppUtils.alertDialog.show();
    }

}
