package com.quarinex.smartiot.activity;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

/**
 * Resend-code result handler, tied to the activity that sent the request.
 */
public class VerifyCallback implements VerificationHandler {

    private final VerifyCodeActivity verifyCodeActivity;

    public VerifyCallback(VerifyCodeActivity verifyCodeActivity) {
        this.verifyCodeActivity = verifyCodeActivity;
    }
}
