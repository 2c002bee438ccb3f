/*
 * Click listener that closes the current alert through AppUtils. The schedule fragment argument is
 * not stored.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;

public class DialogCloseClickListener implements View.OnClickListener {

    public DialogCloseClickListener(SetScheduleFragment fragment) {
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
    }
}
