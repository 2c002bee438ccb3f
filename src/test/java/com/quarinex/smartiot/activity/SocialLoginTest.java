/*
 * Starts each test at the sign-in chooser and follows two social routes. The Google button hands
 * the hosted UI page to a browser, which is recorded in session.browsed. The test then delivers
 * the hosted UI's redirect as a new VIEW intent, and the app exchanges it for tokens and registers
 * the user. The Kakao and Naver buttons appear only after Korea is picked and open
 * AuthWebViewActivity, whose end is faked by loginPageEnds calling the WebView client's URL check.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import standin.AppHostRunner;
import standin.StandIn;

/** Social sign-in: Cognito's hosted UI (browser step, then its redirect) and the Kakao/Naver login page (Korea only). */
@RunWith(AppHostRunner.class)
public class SocialLoginTest {

    private final AppSession session = new AppSession();

    @Before
    public void chooser() throws Exception {
        StandIn.reset();
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
    }

    @Test
    public void aGoogleSignInComesBackByRedirectAndIsRegistered() throws Exception {
        // A known user with one device, so this sign-in ends on the device page.
        StandIn.addUser("gil@mail.test", "token-gil");
        StandIn.addDevice("token-gil", "DEV0002", "QA300", "Office");
        session.tap(R.id.googleplusBtn);
        assertTrue(session.runUntil(s -> !s.browsed.isEmpty(), 50));
        Uri page = session.browsed.get(0).getData();
        // The browser page asks the hosted UI for Google directly, through identity_provider.
        assertEquals("Google", page.getQueryParameter("identity_provider"));
        // the browser signs the person in and the hosted UI redirects to the app
        session.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.hostedUiRedirect(page.toString(), "gil@mail.test"))));
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 300));
        // The code in the redirect is exchanged at the hosted UI's token endpoint.
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.startsWith("POST accountlinking.auth.example/oauth2/token")));
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/registerUser") && r.contains("gil@mail.test")));
    }

    @Test
    public void aKakaoSignInInKoreaReturnsThePagesTokens() throws Exception {
        // Outside Korea the Kakao button is hidden.
        assertEquals(View.GONE, session.current().findViewById(R.id.kakaoBtn).getVisibility());
        session.tap(R.id.selectedCountryBtn);
        assertTrue(session.runUntil(s -> s.on(SelectCountryActivity.class), 50));
        session.pickCountry("Korea");
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class)
                && s.current().findViewById(R.id.naverBtn).getVisibility() == View.VISIBLE, 50));
        // This user has no devices, so the sign-in ends on the add-device screen.
        StandIn.addUser("kim@mail.test", "token-kim");
        session.tap(R.id.kakaoBtn);
        assertTrue(session.runUntil(s -> s.on(AuthWebViewActivity.class), 50));
        loginPageEnds(StandIn.webLoginCallback("kim@mail.test"));
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/registerUser") && r.contains("kim@mail.test")));
    }

    @Test
    public void aKakaoAccountWhoseEmailIsTakenIsTurnedAway() throws Exception {
        session.tap(R.id.selectedCountryBtn);
        assertTrue(session.runUntil(s -> s.on(SelectCountryActivity.class), 50));
        session.pickCountry("Korea");
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 50));
        session.tap(R.id.naverBtn);
        assertTrue(session.runUntil(s -> s.on(AuthWebViewActivity.class), 50));
        // This fixed callback ends back on the chooser with the email-taken dialog, not with a
        // sign-in.
        loginPageEnds("token://result=A");
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class) && s.dialogSays(R.string.dialog_eamil_already_exist), 50));
    }

    /** The login page's last load: the WebView asks its client about the token:// URL. */
    private void loginPageEnds(String url) throws Exception {
        AuthWebViewActivity page = (AuthWebViewActivity) session.current();
        // A plain main-frame GET, with no redirect, no gesture and no headers.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // The client is taken from the Robolectric shadow and asked directly, as the WebView would
        // ask it before loading the URL. Its answer is ignored.
        Shadows.shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, request);
    }
}
