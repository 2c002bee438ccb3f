/*
 * Leaves the error dialog shown for error code 0 and opens VerifyCodeActivity, passing the email
 * last entered on the reset screen under the "user_email" extra.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.AppUtils;

public class VerifyCodeClickListener implements View.OnClickListener {
    private final PasswordResetHandler passwordResetHandler;

    public VerifyCodeClickListener(PasswordResetHandler passwordResetHandler) {
        this.passwordResetHandler = passwordResetHandler;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
        Intent intent = new Intent(passwordResetHandler.forgotPasswordActivity.appContext, VerifyCodeActivity.class);
        intent.putExtra("user_email", passwordResetHandler.forgotPasswordActivity.email);
        // Request code 4 must match the check in ForgotPasswordActivity.onActivityResult.
        passwordResetHandler.forgotPasswordActivity.startActivityForResult(intent, 4);
    }
}
