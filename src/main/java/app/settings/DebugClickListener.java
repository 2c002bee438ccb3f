/*
 * Closes the shared alert dialog on click and does nothing else.
 */
package app.settings;

import android.view.View;

import app.dialog.AppUtils;

public class DebugClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
    }
}
