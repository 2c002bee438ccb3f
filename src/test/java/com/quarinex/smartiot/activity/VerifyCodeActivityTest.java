/*
 * Reaches the code step through a sign-in by an unconfirmed Cognito user and checks what the
 * confirm and resend buttons do. enterCode is shared with SignupActivityTest: it spreads a code
 * over the six boxes, one character each, and then confirms.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

/** The code step that sign-up and an unconfirmed sign-in lead to. */
@RunWith(AppHostRunner.class)
public class VerifyCodeActivityTest {

    private static final int[] BOXES = {R.id.verifyCode1Et, R.id.verifyCode2Et, R.id.verifyCode3Et, R.id.verifyCode4Et,
            R.id.verifyCode5Et, R.id.verifyCode6Et};

    private final AppSession session = new AppSession();

    /** Types a code into the six boxes and confirms it. */
    static void enterCode(AppSession session, String code) throws Exception {
        for (int i = 0; i < BOXES.length; i++) {
            // The code must have at least six characters, or substring throws. Any extra
            // characters are ignored.
            session.type(BOXES[i], code.substring(i, i + 1));
        }
        session.tap(R.id.confirmBtn);
    }

    @Before
    public void unconfirmedSignIn() throws Exception {
        StandIn.reset();
        StandIn.addCognitoUser("cat@mail.test", "Secret123", false);
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        session.signIn("cat@mail.test", "Secret123");
        assertTrue(session.runUntil(s -> s.on(VerifyCodeActivity.class), 100));
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() throws Exception {
        // Confirming with empty boxes shows the enter-code dialog.
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_enter_code), 20));
        session.tap(R.id.confirmBtnTv);
        String code = StandIn.confirmationCode("cat@mail.test");
        // Picks a code that is surely wrong: 000000, unless that is the real one, in which case
        // 111111.
        enterCode(session, code.equals("000000") ? "111111" : "000000");
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_code_does_not_match), 100));
        // A wrong code leaves the user unconfirmed.
        assertEquals("unconfirmed", StandIn.cognitoUser("cat@mail.test"));
    }

    @Test
    public void resendIssuesANewCodeThatConfirms() throws Exception {
        String first = StandIn.confirmationCode("cat@mail.test");
        session.tap(R.id.resendCodeBtn);
        // Waits until the resend request has gone out and no dialog is showing.
        assertTrue(session.runUntil(s -> StandIn.requests().stream().anyMatch(r -> r.contains("ResendConfirmationCode"))
                && s.dialogText().isEmpty(), 100));
        String second = StandIn.confirmationCode("cat@mail.test");
        // Resending replaces the code, and the new one confirms the user.
        assertNotEquals(first, second);
        enterCode(session, second);
        assertTrue(session.runUntil(s -> "confirmed".equals(StandIn.cognitoUser("cat@mail.test")), 100));
    }
}
