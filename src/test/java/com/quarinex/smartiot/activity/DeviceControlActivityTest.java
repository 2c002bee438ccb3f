package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHostRunner;
import standin.StandIn;

/** The air purifier's control screen, opened from its page: each control is sent to the device through the cloud. */
@RunWith(AppHostRunner.class)
public class DeviceControlActivityTest {

    private final AppSession session = new AppSession();

    /**
     * Waiting for the indoor reading to say "Good" means the device's first report has arrived
     * before the controls open.
     */
    private DeviceControlActivity openControls() throws Exception {
        assertTrue(session.startSignedIn("DEV0001", "QA300", "Living room").on(DeviceMainActivity.class));
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.text(s, 0, R.id.indoorHumidityTv).equals("Good"), 100));
        session.pause(10);
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.groupType1ControlLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(DeviceControlActivity.class), 50));
        return (DeviceControlActivity) session.current();
    }

    /** Taps a control, then waits the two seconds the screen needs before it takes the next tap. */
    private void control(int id) throws Exception {
        session.tap(id);
        // Waiting 2.1 seconds clears the two-second lock with a margin.
        session.waitSeconds(2.1);
    }

    private int attribute(String name) {
        return StandIn.deviceAttribute("DEV0001", name);
    }

    /** Turns a wheel by this many items, as a finger dragging it up by that many of its rows (1.5 lines of 18sp text). */
    static void turn(WheelPicker wheel, int items) {
        Paint text = new Paint();
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()));
        // The row height used is the larger of the font spacing and the text size, times 1.5; at a
        // density of 1 an 18sp text is 18px, so each row is at least 27px.
        float row = Math.max(text.getFontSpacing(), text.getTextSize()) * 1.5f;
        // Dragging from the middle keeps the finger inside the wheel's bounds.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the finger up by `items × row` advances the wheel by that many items; a negative
        // count drags down and moves it back.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - items * row, 0));
        // The finger lifts where it stopped, 200ms after going down, so the wheel settles on that
        // item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y - items * row, 0));
    }

    @Test
    public void eachControlReachesTheDeviceAndTheScreenFollowsItsReports() throws Exception {
        DeviceControlActivity screen = openControls();
        // The seeded device reports that it is on and in auto mode.
        assertTrue(screen.powerOn && screen.autoModeOn);
        // the model offers no UV lamp
        assertEquals(null, screen.findViewById(R.id.uvplusBtnLayout));

        control(R.id.modeBtnLayout);
        // One tap on mode leaves auto, which sets A03 to 2.
        assertEquals(2, attribute("A03"));
        control(R.id.airflowHighLayout);
        assertEquals(3, attribute("A04"));
        control(R.id.plasmaBtnLayout);
        assertEquals(1, attribute("A07"));
        control(R.id.childLockBtnLayout);
        assertEquals(1, attribute("A08"));
        control(R.id.ledBtnLayout);
        // The LED starts on, so the tap turns A09 to 0.
        assertEquals(0, attribute("A09"));
        // The screen's flags follow the device's reports, not the taps themselves.
        assertTrue(session.runUntil(s -> !screen.autoModeOn && screen.plasmaOn && screen.childLockOn && !screen.ledOn, 20));

        session.tap(R.id.timerBtnLayout);
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.timer_picker) != null, 20));
        // Two rows down on the timer wheel becomes A15 = 2 once confirmed.
        turn(ShadowDialog.getLatestDialog().findViewById(R.id.timer_picker), 2);
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> attribute("A15") == 2, 20));
        // Confirming the timer also starts the two-second lock.
        session.waitSeconds(2.1);

        // a change made on the device itself shows here too
        StandIn.setDeviceAttribute("DEV0001", "A07", 0);
        assertTrue(session.runUntil(s -> !screen.plasmaOn, 20));
        control(R.id.powerBtnLayout);
        assertEquals(0, attribute("A02"));
        assertTrue(session.runUntil(s -> !screen.powerOn, 20));
    }

    @Test
    public void aSecondTapWithinTwoSecondsIsDropped() throws Exception {
        openControls();
        session.tap(R.id.plasmaBtnLayout);
        // The second tap comes one second after the first, so it falls inside the two-second lock.
        session.waitSeconds(1);
        session.tap(R.id.plasmaBtnLayout);
        session.waitSeconds(0.5);
        // Counts the plasma requests seen 1.5 seconds after the first tap: only one was sent.
        assertEquals(1, StandIn.requests().stream().filter(r -> r.contains("/A211/A07:")).count());
        session.waitSeconds(0.6);
        // At 2.1 seconds the lock has passed, so this tap is sent.
        session.tap(R.id.plasmaBtnLayout);
        assertTrue(session.runUntil(s -> StandIn.requests().stream().filter(r -> r.contains("/A211/A07:")).count() == 2, 20));
    }

    @Test
    public void aDisconnectedDeviceIsSentNothing() throws Exception {
        DeviceControlActivity screen = openControls();
        // Marks the device offline; the screen then shows power off.
        StandIn.setDeviceOnline("DEV0001", false, true);
        assertTrue(session.runUntil(s -> !screen.powerOn, 20));
        session.tap(R.id.powerBtnLayout);
        session.pause(10);
        // No control request of any kind goes to the cloud, and A02 stays at 1.
        assertFalse(StandIn.requests().stream().anyMatch(r -> r.contains("/common/control/")));
        assertEquals(1, attribute("A02"));
    }
}
