/*
 * Tests the My units screen opened from the main screen's toolbar, with two signed-in devices by
 * default. openMyUnits starts the session, waits for the first page to show data, pauses, and then
 * taps the right action-bar button. The tests check the shown device's switch against the
 * attribute StandIn keeps and that an offline device gets no control request. They also check that
 * deletes shrink the pager to a single layout and then leave the screen, and what the add button
 * opens.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.device.ui.DeviceGroupType2MainFragment;
import standin.AppHostRunner;
import standin.StandIn;

/** My units, from the main screen's toolbar: the devices in a pager, each one's power, deleting them, adding one. */
@RunWith(AppHostRunner.class)
public class MyUnitActivityTest {

    private final AppSession session = new AppSession();

    private MyUnitActivity openMyUnits() throws Exception {
        // Two QA300 devices, with DEV0001 the one shown first.
        return openMyUnits("DEV0001", "QA300", "Living room", "DEV0002", "QA300", "Bedroom");
    }

    /**
     * devices is a flat list of triples, id, model and room name, repeated per device.
     */
    private MyUnitActivity openMyUnits(String... devices) throws Exception {
        assertTrue(session.startSignedIn(devices).on(DeviceMainActivity.class));
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.text(s, 0, R.id.indoorHumidityTv).equals("Good"), 100));
        session.pause(10);
        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(MyUnitActivity.class), 50));
        return (MyUnitActivity) session.current();
    }

    @Test
    public void thePowerSwitchTurnsTheShownDeviceOff() throws Exception {
        MyUnitActivity screen = openMyUnits();
        assertTrue(screen.powerSwitch.isChecked());
        session.tap(R.id.myUnitPowerSw);
        // Only the shown device changes: DEV0001's A02 goes to 0 while DEV0002's stays 1.
        assertTrue(session.runUntil(s -> StandIn.deviceAttribute("DEV0001", "A02") == 0, 50));
        assertEquals(1, (int) StandIn.deviceAttribute("DEV0002", "A02"));
    }

    @Test
    public void aDisconnectedDeviceIsNotSentTheSwitch() throws Exception {
        MyUnitActivity screen = openMyUnits();
        StandIn.setDeviceOnline("DEV0001", false, false);
        session.pause(10);
        // Both online flags go false, and the request count is taken after the pause, so only
        // requests made after the tap are compared.
        int sent = StandIn.requests().size();
        session.tap(R.id.myUnitPowerSw);
        session.pause(10);
        // None of the new requests may go to a /common/control/ path; the list also serves as the
        // failure message.
        assertFalse(String.valueOf(StandIn.requests().subList(sent, StandIn.requests().size())),
                String.valueOf(StandIn.requests().subList(sent, StandIn.requests().size())).contains("/common/control/"));
        assertEquals(1, (int) StandIn.deviceAttribute("DEV0001", "A02"));
        // The screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deletingTheLastDeviceClosesTheScreen() throws Exception {
        MyUnitActivity screen = openMyUnits();
        session.tap(R.id.myUnitDeleteBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_delete_device), 10));
        session.tap(R.id.confirmBtn);
        // one left: shown on its own, without the pager
        assertTrue(session.runUntil(s -> screen.indoorSingleLayout.getVisibility() == View.VISIBLE, 50));
        assertTrue(StandIn.devicesOf("token-ivy").contains("DEV0002") && !StandIn.devicesOf("token-ivy").contains("DEV0001"));

        session.tap(R.id.myUnitDeleteBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_delete_device), 10));
        session.tap(R.id.confirmBtn);
        // Deleting the last device leaves the screen for adding a device, and the cloud list is
        // empty.
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 100));
        assertEquals("[]", StandIn.devicesOf("token-ivy"));
    }

    @Test
    public void theDeviceLeftAfterADeleteIsShownWithItsOwnPage() throws Exception {
        // The second device is a QD200, a different model from the first.
        openMyUnits("DEV0001", "QA300", "Living room", "DEV0002", "QD200", "Bedroom");
        session.tap(R.id.myUnitDeleteBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_delete_device), 10));
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> !StandIn.devicesOf("token-ivy").contains("DEV0001"), 50));

        // back on the main screen the dehumidifier's page is a dehumidifier page
        session.pause(10);
        session.tap(R.id.actionBarLeftBtnIv);
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 50));
        // The page is polled until page 0 is a DeviceGroupType2MainFragment, built for the
        // remaining device's model.
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.page(s, 0) instanceof DeviceGroupType2MainFragment, 50));
    }

    @Test
    public void plusOpensAddingADevice() throws Exception {
        openMyUnits();
        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(AddDeviceActivity.class), 50));
        // The extra is read with a false default, so it must be present and true.
        assertTrue(session.current().getIntent().getBooleanExtra("add_device_from_device_main", false));
    }
}
