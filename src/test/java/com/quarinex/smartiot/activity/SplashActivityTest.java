/*
 * Starts the app from its launcher after StandIn.reset and follows the splash chain to where it
 * stops: the chooser, an update or notice dialog, the device page or the terms page. Signed-in
 * starts are set up by signedIn. It registers a user with StandIn and writes a Kakao login type
 * and that access token under the preference keys below, before the start reads them.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.dialog.AppUtils;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

/** The start as Android runs it: the launcher's splash chain against the stand-in servers. */
@RunWith(AppHostRunner.class)
public class SplashActivityTest {

    /**
     * Preference keys for the access token and the login type. signedIn and the refused-token test
     * write them to stand for an earlier sign-in.
     */
    private static final String ACCESS_TOKEN_KEY = "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b";
    private static final String LOGIN_TYPE_KEY = "61a4a7fd-b752-48df-9ef0-d3b65e07073e";

    private final AppSession session = new AppSession();

    @Before
    public void resetServer() {
        StandIn.reset();
    }

    @Test
    public void firstStartRunsThroughToTheSignInChooser() throws Exception {
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        // The first start asks the server for the Android app info. The list of requests serves as
        // the failure message.
        assertTrue(StandIn.requests().toString(), StandIn.requests().stream().anyMatch(r -> r.contains("/app/ANDROID/")));
    }

    @Test
    public void aForcedUpdateKeepsTheAppFromGoingOn() throws Exception {
        StandIn.setAppVersion("9.0", "10");
        // With this app version set, the update dialog offers only Exit, and the chain never
        // reaches the chooser.
        assertTrue(session.start().runUntil(s -> s.dialogText().contains("Exit"), 600));
        assertFalse(session.dialogText().contains("Continue"));
        assertFalse(session.runUntil(s -> s.on(SelectLoginActivity.class), 100));
    }

    @Test
    public void anOptionalUpdateCanBePassed() throws Exception {
        StandIn.setAppVersion("9.0", "20");
        assertTrue(session.start().runUntil(s -> s.dialogText().contains("Continue"), 600));
        // Cancel on the optional update lets the start carry on.
        session.tap(R.id.cancelBtn);
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 100));
    }

    @Test
    public void aForceQuitNoticeOnlyLetsTheUserExit() throws Exception {
        // A notice flagged Y blocks the start, leaving only its dialog.
        StandIn.addNotice("Service stop", "The service has ended.", "Y");
        assertTrue(session.start().runUntil(s -> s.dialogText().contains("The service has ended."), 600));
        assertFalse(session.runUntil(s -> s.on(SelectLoginActivity.class), 100));
    }

    @Test
    public void aRefusedAccessTokenGoesBackToTheChooser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.setStringPreference(app, LOGIN_TYPE_KEY, "Kakao");
        AppUtils.setStringPreference(app, ACCESS_TOKEN_KEY, "token-nobody-has");
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        // The stored token is sent to checkAccessToken; once it is refused, the start falls back
        // to the chooser.
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("POST us.mobile.airhub.example/checkAccessToken")
                && r.contains("\"accessToken\":\"token-nobody-has\"")));
        // the refused sign-in is forgotten: the next start asks for the server's notice, as with no sign-in
        StandIn.addNotice("Service stop", "The service has ended.", "Y");
        assertTrue(new AppSession().start().runUntil(s -> s.dialogText().contains("The service has ended."), 600));
    }

    @Test
    public void aValidAccessTokenOpensTheMainScreenWithTheUsersDevices() throws Exception {
        signedIn("token-ann");
        StandIn.addDevice("token-ann", "DEV0001", "QA300", "Living room");
        // The token is accepted and the device list loaded, so the start ends on the device page.
        assertTrue(session.start().runUntil(s -> s.on(DeviceMainActivity.class), 600));
    }

    @Test
    public void newTermsAreShownForConsentBeforeTheAccountIsLoaded() throws Exception {
        signedIn("token-bob");
        // With these terms on the server, consent comes first and no device list is requested.
        StandIn.setTerms("2", "N", "1", "N");
        assertTrue(session.start().runUntil(s -> s.on(WebViewContainerActivity.class), 600));
        assertFalse(StandIn.requests().stream().anyMatch(r -> r.contains("/getDeviceInfoList")));
    }

    private static void signedIn(String accessToken) {
        // The email is built from the token, so each token is its own account.
        StandIn.addUser(accessToken + "@mail.example", accessToken);
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.setStringPreference(app, LOGIN_TYPE_KEY, "Kakao");
        AppUtils.setStringPreference(app, ACCESS_TOKEN_KEY, accessToken);
    }
}
