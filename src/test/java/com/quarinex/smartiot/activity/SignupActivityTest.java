package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

/** Sign-up from the chooser: the form, the terms page, Cognito's sign-up and the code step. */
@RunWith(AppHostRunner.class)
public class SignupActivityTest {

    private final AppSession session = new AppSession();

    @Before
    public void signupForm() throws Exception {
        StandIn.reset();
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        session.tap(R.id.signUpBtn);
        assertTrue(session.runUntil(s -> s.on(SignupActivity.class), 50));
    }

    private void fill(String email, String password, String retyped) {
        session.type(R.id.emailEt, email);
        session.type(R.id.newPwdEt, password);
        session.type(R.id.reNewPwdEt, retyped);
    }

    private void agreeToTheTerms() throws Exception {
        session.tap(R.id.termsAndConditionLayout);
        assertTrue(session.runUntil(s -> s.on(WebViewContainerActivity.class), 50));
        // The first agree moves the page from the terms to the privacy policy; the second agrees
        // to that and returns to the form.
        session.tap(R.id.webviewContainerBtnAgree);
        session.tap(R.id.webviewContainerBtnAgree);
        assertTrue(session.runUntil(s -> s.on(SignupActivity.class), 50));
    }

    @Test
    public void aNewUserSignsUpVerifiesAndSignsIn() throws Exception {
        fill("new.user@mail.test", "Secret123", "Secret123");
        agreeToTheTerms();
        session.tap(R.id.confirmBtn);
        // Cognito's sign-up leaves the account unconfirmed until its code is entered.
        assertTrue(session.runUntil(s -> s.on(VerifyCodeActivity.class), 100));
        assertEquals("unconfirmed", StandIn.cognitoUser("new.user@mail.test"));
        VerifyCodeActivityTest.enterCode(session, StandIn.confirmationCode("new.user@mail.test"));
        assertTrue(session.runUntil(s -> s.on(LoginActivity.class), 100));
        assertEquals("confirmed", StandIn.cognitoUser("new.user@mail.test"));

        session.type(R.id.emailIdEt, "new.user@mail.test");
        session.type(R.id.newPwdEt, "Secret123");
        session.tap(R.id.loginBtn);
        // a new account agrees to the terms and the privacy policy in force, then has no devices yet
        assertTrue(session.runUntil(s -> s.on(WebViewContainerActivity.class), 200));
        // The first tap accepts the terms, after which the same page shows the privacy policy for
        // the second tap.
        session.tap(R.id.webviewContainerBtn2Agree);
        assertTrue(session.runUntil(s -> s.screenText().contains("Privacy"), 50));
        session.tap(R.id.webviewContainerBtn2Agree);
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 200));
        // Finishing the first sign-in also turns push on for the account, so its status is Y.
        assertEquals("Y", StandIn.pushStatus("new.user@mail.test"));
    }

    @Test
    public void theFormIsCheckedBeforeSigningUp() throws Exception {
        session.tap(R.id.confirmBtn);
        // Confirm before the terms are agreed shows no dialog at all, so the form checks only run
        // after the terms.
        assertEquals("", session.dialogText());
        agreeToTheTerms();
        fill("", "Secret123", "Secret123");
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_enter_email_for_registration), 20));
        // Each dialog is closed with its confirm button before the form is filled again.
        session.tap(R.id.confirmBtnTv);
        fill("dan@mail.test", "Secret123", "Secret124");
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_password_retype_password_does_not_match), 20));
        session.tap(R.id.confirmBtnTv);
        fill("dan@mail.test", "secret123", "secret123");
        session.tap(R.id.confirmBtn);
        // An all-lowercase password with digits is refused with the password dialog, even though
        // both fields match.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_password_required), 20));
        // None of the refused attempts created a Cognito user.
        assertEquals(null, StandIn.cognitoUser("dan@mail.test"));
    }

    @Test
    public void aRegisteredEmailIsRefused() throws Exception {
        // The email already belongs to a confirmed Cognito user, so sign-up ends with the
        // already-exists dialog.
        StandIn.addCognitoUser("eve@mail.test", "Secret123", true);
        fill("eve@mail.test", "Secret123", "Secret123");
        agreeToTheTerms();
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_eamil_already_exist), 100));
    }
}
