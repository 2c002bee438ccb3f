/*
 * Receives the Cognito forgot-password callbacks for ForgotPasswordActivity and drives its screen.
 * getResetCode stores the continuation and shows the code step. onSuccess shows a confirmation
 * whose button finishes the activity. onFailure maps CognitoHelper.errorCode to a dialog. Every
 * callback first dismisses the loading dialog the activity opened before the request.
 */
package com.quarinex.smartiot.activity;

import android.view.View;

import app.auth.CognitoHelper;
import app.dialog.AppUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.quarinex.smartiot.R;

public class PasswordResetHandler implements ForgotPasswordHandler {
    /**
     * Package-private so FinishClickListener and VerifyCodeClickListener can reach the activity
     * through this handler.
     */
    final ForgotPasswordActivity forgotPasswordActivity;

    public PasswordResetHandler(ForgotPasswordActivity forgotPasswordActivity) {
        this.forgotPasswordActivity = forgotPasswordActivity;
    }

    @Override
    public void onSuccess() {
        AppUtils.dismissAlert();
        // FinishClickListener dismisses this dialog and finishes the activity once it is
        // acknowledged.
        AppUtils.showSingleChoiceDialog(forgotPasswordActivity.activity, 0, R.string.dialog_password_changed, R.string.ok_continue, new FinishClickListener(this), true, false, null);
    }

    @Override
    public void getResetCode(ForgotPasswordContinuation continuation) {
        // The continuation is stored before the code step is shown, so confirm always finds it; a
        // resend overwrites the previous one.
        forgotPasswordActivity.continuation = continuation;
        AppUtils.dismissAlert();
        forgotPasswordActivity.inputEmailLayout.setVisibility(View.GONE);
        forgotPasswordActivity.changePasswordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Exception exception) {
        AppUtils.dismissAlert();
        // Each listed errorCode value picks its own dialog, and any other value falls to the
        // generic failure dialog. Only value 0 offers a next step, VerifyCodeClickListener; all
        // the others just close.
        if(CognitoHelper.errorCode(exception) == 4) {
            AppUtils.showSingleChoiceDialog(forgotPasswordActivity.activity, 0, R.string.dialog_code_does_not_match, R.string.ok_continue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                }
            }, true, false, null);
        } else if(CognitoHelper.errorCode(exception) == 0) {
            AppUtils.showSingleChoiceDialog(forgotPasswordActivity.activity, 0, R.string.dialog_email_not_verified, R.string.ok_continue, new VerifyCodeClickListener(this), true, false, null);
        } else if(CognitoHelper.errorCode(exception) == 5) {
            AppUtils.showSingleChoiceDialog(forgotPasswordActivity.activity, 0, R.string.dialog_attempt_change_limit_exceeded, R.string.ok_continue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                }
            }, true, false, null);
        } else if(CognitoHelper.errorCode(exception) == 2) {
            AppUtils.showSingleChoiceDialog(forgotPasswordActivity.activity, 0, R.string.dialog_email_address_invalid, R.string.ok_continue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                }
            }, true, false, null);
        } else {
            AppUtils.showSingleChoiceDialog(forgotPasswordActivity.activity, 0, R.string.dialog_password_change_fail, R.string.ok_continue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                }
            }, true, false, null);
        }
    }
}
