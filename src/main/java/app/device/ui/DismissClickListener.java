/*
 * Click listener that closes the current alert through AppUtils. The callback argument is not
 * stored.
 */
package app.device.ui;

import android.view.View;

import app.dialog.AppUtils;

public class DismissClickListener implements View.OnClickListener {

    public DismissClickListener(SharingUserCallback callback) {
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
    }
}
