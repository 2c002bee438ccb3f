package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.settings.DataRepository;
import standin.AppHostRunner;
import standin.StandIn;

/** The rows of the settings page (from the menu): country, password change, push switch, sign-out, account deletion. */
@RunWith(AppHostRunner.class)
public class AccountSettingsTest {

    /**
     * JUnit builds a new instance for each test method, so no screens or stack are shared between
     * tests.
     */
    private final AppSession session = new AppSession();

    @Before
    public void settingsPage() throws Exception {
        StandIn.reset();
        StandIn.addCognitoUser("hal@mail.test", "Secret123", true);
        StandIn.addUser("hal@mail.test", "token-hal");
        // With each step at 100 ms of app time, 600 steps allow 60 seconds for the launch to reach
        // the sign-in chooser.
        assertTrue(session.start().runUntil(s -> s.on(SelectLoginActivity.class), 600));
        session.signIn("hal@mail.test", "Secret123");
        // This user has no devices, so signing in lands on the add-device screen rather than the
        // main one.
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
        // A tap waits up to a second for the view to show and be enabled and otherwise does
        // nothing, so the menu row is only tapped once the menu is open.
        session.tap(R.id.actionBarLeftBtnIv);
        session.tap(R.id.addDeviceMenuSettingsTv);
        // The logout row being found is what marks the settings page as loaded.
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.logoutLayout) != null, 20));
    }

    @Test
    public void theCountryIsChangedInThePicker() throws Exception {
        session.tap(R.id.changeCountryLayout);
        assertTrue(session.runUntil(s -> s.on(SelectCountryActivity.class), 50));
        SelectCountryActivityTest.choose(session, "Korea");
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 50));
        // The picker stores the country code, not the name shown.
        assertEquals("KR", DataRepository.getAttribute("selected_country", ""));
        TextView shown = session.current().findViewById(R.id.selectedCountryName);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Korea"));
    }

    @Test
    public void thePasswordIsChangedThenUsedAfterSigningOut() throws Exception {
        session.tap(R.id.changePasswordLayout);
        assertTrue(session.runUntil(s -> s.on(ChangePasswordActivity.class), 50));
        session.type(R.id.currentPwdEt, "Wrong1234");
        session.type(R.id.newPwdEt, "Better456");
        session.type(R.id.reNewPwdEt, "Better456");
        session.tap(R.id.saveBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_current_password_not_match), 100));
        // Dismissing the mismatch dialog lets the form be retried; only the current password is
        // typed again, because the new-password fields keep their text.
        session.tap(R.id.confirmBtnTv);
        session.type(R.id.currentPwdEt, "Secret123");
        session.tap(R.id.saveBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_password_changed), 100));
        session.tap(R.id.confirmBtnTv);
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 50));

        session.tap(R.id.logoutLayout);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_are_you_sure), 20));
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 100));
        session.signIn("hal@mail.test", "Better456");
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 300));
    }

    @Test
    public void thePushSwitchIsStoredByTheCloud() throws Exception {
        assertEquals("Y", StandIn.pushStatus("hal@mail.test"));
        session.tap(R.id.alertSettingSw);
        assertTrue(session.runUntil(s -> "N".equals(StandIn.pushStatus("hal@mail.test")), 100));
    }

    @Test
    public void aDeletedAccountIsGoneFromCognitoAndTheCloud() throws Exception {
        session.tap(R.id.deleteAccountLayout);
        assertTrue(session.runUntil(s -> s.on(DeleteAccountActivity.class), 50));
        session.tap(R.id.deleteAccountBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_delete_your_account), 20));
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 200));
        // Both lookups come back null only if the deletion reached Cognito and the cloud.
        assertNull(StandIn.cognitoUser("hal@mail.test"));
        assertNull(StandIn.pushStatus("hal@mail.test"));
    }
}
