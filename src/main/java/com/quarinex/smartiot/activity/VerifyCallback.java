/*
 * Handles the outcome of a request to resend the confirmation code, made from VerifyCodeActivity.
 * Both outcomes close the loading dialog the activity opened before the resend. A failure shows
 * one message chosen from the error code, with a VerifyCodeClickListener on its button.
 */
package com.quarinex.smartiot.activity;

import app.auth.CognitoHelper;
import app.base.VerifyCodeClickListener;
import app.dialog.AppUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.quarinex.smartiot.R;

public class VerifyCallback implements VerificationHandler {

    /**
     * Kept so dialogs can be shown on that activity.
     */
    private final VerifyCodeActivity verifyCodeActivity;

    public VerifyCallback(VerifyCodeActivity verifyCodeActivity) {
        this.verifyCodeActivity = verifyCodeActivity;
    }

    /**
     * A new code was sent; only the progress dialog closes.
     */
    @Override
    public void onSuccess(CognitoUserCodeDeliveryDetails details) {
        AppUtils.dismissAlert();
    }

    /**
     * Error code 5 shows the attempt-limit message and code 2 the invalid-email message; any other
     * code reports the email as not verified.
     */
    @Override
    public void onFailure(Exception exception) {
        AppUtils.dismissAlert();
        // Example: code 5 gives the limit message, code 2 the invalid-email message, and any other
        // value, such as 3, the not-verified message.
        int code = CognitoHelper.errorCode(exception);
        if (code == 5) {
            AppUtils.showSingleChoiceDialog(verifyCodeActivity.activity, 0, R.string.dialog_attempt_change_limit_exceeded,
                    R.string.ok_continue, new VerifyCodeClickListener(this), true, false, null);
        } else if (code == 2) {
            AppUtils.showSingleChoiceDialog(verifyCodeActivity.activity, 0, R.string.dialog_email_address_invalid,
                    R.string.ok_continue, new VerifyCodeClickListener(this), true, false, null);
        } else {
            AppUtils.showSingleChoiceDialog(verifyCodeActivity.activity, 0, R.string.dialog_email_not_verified,
                    R.string.ok_continue, new VerifyCodeClickListener(this), true, false, null);
        }
    }
}
