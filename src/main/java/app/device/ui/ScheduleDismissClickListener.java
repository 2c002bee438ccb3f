/*
 * Click listener that closes the current alert through AppUtils. The schedule fragment passed in
 * is not stored.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;

public class ScheduleDismissClickListener implements View.OnClickListener {

    public ScheduleDismissClickListener(SetScheduleFragment fragment) {
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
    }
}
