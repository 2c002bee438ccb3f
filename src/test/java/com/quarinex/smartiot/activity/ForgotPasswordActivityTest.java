/*
 * Walks the forgotten-password flow, reached from the chooser through the sign-in screen's link,
 * with one confirmed user set up in both Cognito and the cloud. emailStep runs before each test,
 * resetting StandIn and reaching the forgot-password screen, so every test begins at the email
 * step. enter types the code one character per box, then both password fields, and confirms. The
 * code it is given must have at least six characters, or substring throws.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

/** Forgotten password, from the sign-in screen's link: the email step, then the code and the new password. */
@RunWith(AppHostRunner.class)
public class ForgotPasswordActivityTest {

    /**
     * The six code boxes, in the order the code's characters are typed into them.
     */
    private static final int[] BOXES = {R.id.verifyCode1Et, R.id.verifyCode2Et, R.id.verifyCode3Et, R.id.verifyCode4Et,
            R.id.verifyCode5Et, R.id.verifyCode6Et};

    private final AppSession session = new AppSession();

    @Before
    public void emailStep() throws Exception {
        StandIn.reset();
        StandIn.addCognitoUser("fay@mail.test", "Secret123", true);
        StandIn.addUser("fay@mail.test", "token-fay");
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        session.tap(R.id.loginBtn);
        assertTrue(session.runUntil(s -> s.on(LoginActivity.class), 50));
        session.tap(R.id.forgotPasswordTv);
        assertTrue(session.runUntil(s -> s.on(ForgotPasswordActivity.class), 50));
    }

    private void enter(String code, String password, String retyped) throws Exception {
        for (int i = 0; i < BOXES.length; i++) {
            session.type(BOXES[i], code.substring(i, i + 1));
        }
        session.type(R.id.newPwdEt, password);
        session.type(R.id.reNewPwdEt, retyped);
        session.tap(R.id.confirmBtn);
    }

    @Test
    public void aNewPasswordIsSetWithTheMailedCodeAndSignsIn() throws Exception {
        // With the email field still empty, the send button is disabled.
        assertFalse(session.current().findViewById(R.id.sendBtn).isEnabled());
        session.type(R.id.emailEt, "fay@mail.test");
        session.tap(R.id.sendBtn);
        // Sending a known address reveals the section for the code and the new password.
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.changePasswordLayout).getVisibility() == View.VISIBLE, 100));
        // The code is the one StandIn holds for that address.
        enter(StandIn.confirmationCode("fay@mail.test"), "Better456", "Better456");
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_password_changed), 100));
        session.tap(R.id.confirmBtnTv);
        assertTrue(session.runUntil(s -> s.on(LoginActivity.class), 50));
        session.type(R.id.emailIdEt, "fay@mail.test");
        session.type(R.id.newPwdEt, "Better456");
        session.tap(R.id.loginBtn);
        // Signing in with the new password succeeds and, with no devices, leads to adding one.
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
    }

    @Test
    public void unknownEmailsWrongCodesAndBadPasswordsAreRefused() throws Exception {
        session.type(R.id.emailEt, "fay@mail");
        session.tap(R.id.sendBtn);
        // An address without a full domain is refused in the app.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_email_address_invalid), 20));
        session.tap(R.id.confirmBtnTv);
        session.type(R.id.emailEt, "nobody@mail.test");
        session.tap(R.id.sendBtn);
        // An unknown but well-formed address gets the same dialog, but only after a ForgotPassword
        // request has gone out.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_email_address_invalid)
                && StandIn.requests().stream().anyMatch(r -> r.contains("ForgotPassword")), 100));
        session.tap(R.id.confirmBtnTv);
        session.type(R.id.emailEt, "fay@mail.test");
        session.tap(R.id.sendBtn);
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.changePasswordLayout).getVisibility() == View.VISIBLE, 100));
        String code = StandIn.confirmationCode("fay@mail.test");
        enter(code, "Better456", "Better457");
        // With the real code but a differing retyped password, the mismatch dialog appears.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_new_password_retype_password_does_not_match), 20));
        session.tap(R.id.confirmBtnTv);
        // Whatever the real code is, this picks a six-digit code that differs from it.
        enter(code.equals("000000") ? "111111" : "000000", "Better456", "Better456");
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_code_does_not_match), 100));
    }
}
