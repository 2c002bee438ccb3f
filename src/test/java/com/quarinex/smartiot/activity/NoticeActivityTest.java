/*
 * Starts NoticeActivity directly with an intent that carries the text, checks that the text is
 * shown, closes it with the right action-bar button, and checks where the app goes next. notice
 * builds the intent with notice_contents, and readAndClose waits for the notice screen before
 * reading it.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppHostRunner;
import standin.StandIn;

/** A notice opened by its intent: it shows the text it is given, and closing it leads to where the user belongs. */
@RunWith(AppHostRunner.class)
public class NoticeActivityTest {

    private final AppSession session = new AppSession();

    private Intent notice() {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        notice.putExtra("notice_contents", "Servers are down for maintenance tonight.");
        return notice;
    }

    private void readAndClose() throws Exception {
        assertTrue(session.runUntil(s -> s.on(NoticeActivity.class), 20));
        assertTrue(session.screenText().contains("Servers are down for maintenance tonight."));
        session.tap(R.id.actionBarRightBtnIv);
    }

    @Test
    public void closingItWithoutASignInLeadsToTheChooser() throws Exception {
        StandIn.reset();
        // After a reset StandIn has no signed-in user, so closing the notice leads to the login
        // chooser.
        session.start(notice());
        readAndClose();
        assertTrue(session.runUntil(s -> s.on(SelectLoginActivity.class), 20));
    }

    @Test
    public void closingItSignedInWithDevicesLeadsToTheMainScreen() throws Exception {
        assertTrue(session.startSignedIn("DEV0001", "QA300", "Living room").on(DeviceMainActivity.class));
        // The notice is launched from the main screen, which is current again after closing.
        session.current().startActivity(notice());
        readAndClose();
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 100));
    }
}
