/*
 * When run, shows a two-button sign-up popup for the registration fragment. The confirm button
 * posts DrsLaunchTask to the UI thread. The other button, or cancelling the dialog, calls
 * finishOnUiThread for the fragment. Each of these paths then dismisses the alert.
 */
package app.device.ui;

import android.content.DialogInterface;
import android.view.View;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

public class SignUpPopupRunnable implements Runnable {
    public SignUpPopupRunnable(DeviceRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        AppUtils.showDualChoiceDialogNoToast(
                fragment.activity, R.string.custom_popup_drs_sign_up_title, R.string.custom_popup_drs_sign_up_desc,
                R.string.custom_popup_btn_skip, R.string.custom_popup_btn_get_start, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int id = v.getId();

                        if (id == R.id.confirmBtn) {
                            fragment.activity.runOnUiThread(new DrsLaunchTask(fragment));
                        } else {
                            DeviceRegistrationFragment.finishOnUiThread(fragment);
                        }

                        // The dismissal comes after the chosen action has been posted, for both
                        // buttons.
                        AppUtils.dismissAlert();
                    }
                },
                false, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DeviceRegistrationFragment.finishOnUiThread(fragment);
                        AppUtils.dismissAlert();
                    }
                }
        );
    }

    /**
     * Set once in the constructor; its activity hosts the dialog and runs the posted launch task.
     */
    public final DeviceRegistrationFragment fragment;
}
