/*
 * A click handler that only dismisses the shared alert; its constructor ignores the
 * PasswordResetHandler argument.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;

import com.quarinex.smartiot.activity.PasswordResetHandler;

public class ForgotPasswordDialogListener implements View.OnClickListener {
    public ForgotPasswordDialogListener(PasswordResetHandler a2) {
    }

    @Override
    public void onClick( View view) {
        AppUtils.dismissAlert();
    }
}
