/*
 * Receives the outcome of the user-pool sign-up that SignupActivity starts and moves the flow on.
 * Both outcomes first close the loading dialog that SignupActivity opened. On success it records
 * the submitted email as CognitoHelper.pendingUsername and starts VerifyCodeActivity from the
 * signup activity, so that screen's result arrives in SignupActivity.onActivityResult. On failure
 * it chooses one of two messages from the error code and shows it in a one-button dialog.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;

import app.auth.CognitoHelper;
import app.base.SignupInnerClickListener;
import app.dialog.AppUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.quarinex.smartiot.R;

public class SignupCallback implements SignUpHandler {

    /**
     * Used to read the submitted email, reach the context and activity, and launch the next
     * screen.
     */
    private final SignupActivity signupActivity;

    public SignupCallback(SignupActivity signupActivity) {
        this.signupActivity = signupActivity;
    }

    /**
     * The new user confirms the emailed code next; request 4 returns to SignupActivity's
     * onActivityResult, which reads pendingUsername.
     */
    @Override
    public void onSuccess(CognitoUser user, SignUpResult signUpResult) {
        AppUtils.dismissAlert();
        CognitoHelper.pendingUsername = signupActivity.email;
        Intent intent = new Intent(signupActivity.appContext, VerifyCodeActivity.class);
        // VerifyCodeActivity reads this "user_email" extra to get the CognitoUser it confirms.
        intent.putExtra("user_email", signupActivity.email);
        signupActivity.startActivityForResult(intent, 4);
    }

    /**
     * Error code 1 is an email already registered; any other failure reports the email as invalid.
     */
    @Override
    public void onFailure(Exception exception) {
        AppUtils.dismissAlert();
        int message = CognitoHelper.errorCode(exception) == 1 ? R.string.dialog_eamil_already_exist : R.string.dialog_email_address_invalid;
        // A state of 0 is the same value as SignupActivity.STATE_NONE.
        AppUtils.showSingleChoiceDialog(signupActivity.activity, 0, message, R.string.ok_continue,
                new SignupInnerClickListener(this), true, false, null);
    }
}
