package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHostRunner;
import standin.StandIn;

/** The dehumidifier's control screen, opened from its page: the D attributes reach the device through the cloud. */
@RunWith(AppHostRunner.class)
public class DeviceGroupType2ControlActivityTest {

    private final AppSession session = new AppSession();

    private int attribute(String name) {
        return StandIn.deviceAttribute("DEV0003", name);
    }

    /** A finger drags the bar's thumb from its left end to where this value lies. */
    private static void drag(SeekBar bar, int value) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps the value onto the track between the paddings; for instance, with min 30, max 80
        // and a 500px track, 62 lands (62 − 30) × 500 / 50 = 320px past the left padding.
        float x = bar.getPaddingLeft() + (value - bar.getMin()) * width / (bar.getMax() - bar.getMin());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger goes down at the track's left end and is then moved, so the change comes from
        // a drag rather than a single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachControlReachesTheDehumidifier() throws Exception {
        assertTrue(session.startSignedIn("DEV0003", "QD200", "Office").on(DeviceMainActivity.class));
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.text(s, 0, R.id.wifiConnectTv).equals("Connected"), 100));
        session.pause(10);
        // The dehumidifier page opens its control screen from the same tile id as the purifier's
        // page.
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.groupType1ControlLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(DeviceGroupType2ControlActivity.class), 50));
        DeviceGroupType2ControlActivity screen = (DeviceGroupType2ControlActivity) session.current();
        // Controls are used only once the screen shows the device as on.
        assertTrue(session.runUntil(s -> screen.isPowerOn, 20));

        // the mode wheel: one down from auto is manual (D03:2)
        session.tap(R.id.modeBtnLayout);
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn) != null, 20));
        // The wheel is turned one row down from auto.
        DeviceControlActivityTest.turn(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_picker), 1);
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> attribute("D03") == 2, 20));
        session.waitSeconds(2.1);

        session.tap(R.id.airflowTurboLayout);
        // The turbo airflow button sets D04 to 3.
        assertTrue(session.runUntil(s -> attribute("D04") == 3, 20));
        session.waitSeconds(2.1);
        session.tap(R.id.plasmaBtnLayout);
        assertTrue(session.runUntil(s -> attribute("D07") == 1, 20));
        session.waitSeconds(2.1);
        session.tap(R.id.threeDBtnLayout);
        // No wait follows this tap, because the seek bar is a different control from the buttons.
        assertTrue(session.runUntil(s -> attribute("D12") == 1, 20));

        // the target humidity: a drag to 62 % settles on 60 %
        drag(screen.findViewById(R.id.humidityHopeSeekBar), 62);
        // The test waits for D05 to become 60, not 62.
        assertTrue(session.runUntil(s -> attribute("D05") == 60, 20));
        session.waitSeconds(2.1);

        session.tap(R.id.powerBtnLayout);
        // Power off must reach both the device (D02 = 0) and the screen's flag.
        assertTrue(session.runUntil(s -> attribute("D02") == 0 && !screen.isPowerOn, 20));
    }
}
