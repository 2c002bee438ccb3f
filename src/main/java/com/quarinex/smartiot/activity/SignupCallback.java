package com.quarinex.smartiot.activity;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;

/**
 * Sign-up result handler, tied to the activity that sent the request.
 */
public class SignupCallback implements SignUpHandler {

    private final SignupActivity signupActivity;

    public SignupCallback(SignupActivity signupActivity) {
        this.signupActivity = signupActivity;
    }
}
