package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Locale;

import standin.AppHostRunner;
import standin.StandIn;

/** Email sign-in from the chooser against the Cognito and cloud stand-ins. */
@RunWith(AppHostRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test drives its own session.
     */
    private final AppSession session = new AppSession();

    @Before
    public void chooser() throws Exception {
        StandIn.reset();
        StandIn.addCognitoUser("ann@mail.test", "Secret123", true);
        StandIn.addUser("ann@mail.test", "token-ann");
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
    }

    @Test
    public void aUserWithDevicesLandsOnTheMainScreen() throws Exception {
        // This device under ann's token sends her to the main screen. The other tests add none,
        // and she ends on the device-adding screen.
        StandIn.addDevice("token-ann", "DEV0001", "QA300", "Living room");
        session.signIn("ann@mail.test", "Secret123");
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 300));
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/getPushStatus")));
    }

    @Test
    public void aCloudHandingOutNoRootCaUrlStillLetsTheUserSignIn() throws Exception {
        // The session is started again after this, so that start runs with no root-CA URL set.
        StandIn.setRootCaUrl(null);
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        session.signIn("ann@mail.test", "Secret123");
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        session.signIn("", "Secret123");
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_enter_email_for_login), 20));
        session.tap(R.id.confirmBtnTv);
        // After each dialog is dismissed, a new input is tried: first a malformed address, then a
        // well-formed one with a password that the form still refuses.
        session.type(R.id.emailIdEt, "ann@mail");
        session.tap(R.id.loginBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_email_address_invalid), 20));
        session.tap(R.id.confirmBtnTv);
        session.type(R.id.emailIdEt, "ann@mail.test");
        session.type(R.id.newPwdEt, "secret12");
        session.tap(R.id.loginBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_password_required), 20));
        assertTrue(StandIn.requests().stream().noneMatch(r -> r.contains("InitiateAuth")));
    }

    @Test
    public void cognitoRefusalsAreExplained() throws Exception {
        session.signIn("nobody@mail.test", "Secret123");
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_email_address_invalid), 100));
        session.tap(R.id.confirmBtnTv);
        session.type(R.id.emailIdEt, "ann@mail.test");
        session.type(R.id.newPwdEt, "Wrong1234");
        session.tap(R.id.loginBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_email_password_does_not_match), 100));
    }

    @Test
    public void anUnconfirmedUserVerifiesAndIsSignedIn() throws Exception {
        StandIn.addCognitoUser("bob@mail.test", "Secret123", false);
        StandIn.addUser("bob@mail.test", "token-bob");
        session.signIn("bob@mail.test", "Secret123");
        assertTrue(session.runUntil(s -> s.on(VerifyCodeActivity.class), 100));
        VerifyCodeActivityTest.enterCode(session, StandIn.confirmationCode("bob@mail.test"));
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
    }

    @Test
    public void aKoreanPhoneIsRegisteredInKoreanAndStaysKorean() throws Exception {
        // The default locale is saved and put back in finally, so Korean can't leak into later
        // tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            session.signIn("ann@mail.test", "Secret123");
            assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
            assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/registerUser") && r.contains("\"mobileLang\":\"ko\"")));
            // The app leaves the default locale as it found it.
            assertEquals(Locale.KOREA, Locale.getDefault());
        } finally {
            Locale.setDefault(before);
        }
    }
}
