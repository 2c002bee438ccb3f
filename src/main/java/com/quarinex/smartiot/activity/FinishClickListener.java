/*
 * Closes the password reset screen once the user acknowledges the success dialog: it dismisses the
 * dialog, then finishes the activity held by the handler.
 */
package com.quarinex.smartiot.activity;

import android.view.View;

import app.dialog.AppUtils;

public class FinishClickListener implements View.OnClickListener {
    private final PasswordResetHandler passwordResetHandler;

    public FinishClickListener(PasswordResetHandler passwordResetHandler) {
        this.passwordResetHandler = passwordResetHandler;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
        passwordResetHandler.forgotPasswordActivity.finish();
    }
}
