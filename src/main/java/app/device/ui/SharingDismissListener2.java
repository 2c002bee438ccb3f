/*
 * Sharing dialog button handler whose only action is closing the current alert through
 * AppUtils.dismissAlert.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;

public class SharingDismissListener2 implements View.OnClickListener {
    public SharingDismissListener2(SharingUserCallback owner) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
