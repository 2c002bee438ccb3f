/*
 * Sends a cancel-button click to the supplied cancel listener, or, when none was given, simply
 * dismisses the shared alert.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;

import app.dialog.AppUtils;

public class CancelClickListener implements View.OnClickListener {
    public final DialogInterface.OnCancelListener cancelListener;

    @Override
    public void onClick(View view) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            // The listener receives the shared dialog, but this branch never dismisses it, so
            // closing it is left to the listener.
            onCancelListener.onCancel(AppUtils.alertDialog);
        } else {
            AppUtils.dismissAlert();
        }
    }

    public CancelClickListener(DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }
}
