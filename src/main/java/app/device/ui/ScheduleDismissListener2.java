/*
 * Dialog button click handler whose only action is closing the current alert via
 * AppUtils.dismissAlert.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;

public class ScheduleDismissListener2 implements View.OnClickListener {
    public ScheduleDismissListener2(SetScheduleFragment owner) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
