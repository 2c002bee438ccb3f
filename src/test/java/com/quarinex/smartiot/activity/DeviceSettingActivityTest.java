/*
 * Drives the device settings screen through a signed-in session against StandIn. Each test starts
 * the app, opens the settings tile of the first device page, and checks both the screen and what
 * the cloud keeps. openSettings waits for the main screen and then for the settings screen to
 * settle, so a test must have started the app before calling it. text reads a view of whatever
 * screen is current, which lets polling predicates ask for views that are not there yet. The tests
 * cover the owner's room, city, model and firmware changes, the limits on a shared device, and
 * sharing with another user.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHostRunner;
import standin.StandIn;

/** A device's settings, from the settings tile of its page: its room, its city, its model, its firmware, its sharing. */
@RunWith(AppHostRunner.class)
public class DeviceSettingActivityTest {

    private final AppSession session = new AppSession();

    private DeviceSettingActivity openSettings() throws Exception {
        // Page 0's fragment view is read directly, so the click works only once that page has a
        // view; the pause before it allows for that.
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 10));
        session.pause(10);
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.deviceSettingLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(DeviceSettingActivity.class) && s.settled(), 50));
        return (DeviceSettingActivity) session.current();
    }

    private String text(int id) {
        TextView view = session.current().findViewById(id);
        // An absent view reads as an empty string rather than throwing, so a predicate polled
        // while another screen is current simply stays false.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theOwnerRenamesTheRoomAndMovesTheDevice() throws Exception {
        session.startSignedIn("DEV0001", "QA300", "Living room");
        openSettings();
        assertEquals("Living room", text(R.id.roomNameTv));
        // deviceSharingUserEmailTv is the view that shows the device's city here, as the later
        // checks for Los Angeles on it confirm.
        assertEquals("New York, New York", text(R.id.deviceSharingUserEmailTv));

        // the room: Bedroom, two names down the wheel
        session.tap(R.id.roomNameLayout);
        // The room picker is a dialog, so its wheel is found through the latest dialog once that
        // dialog has been inflated.
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.selectRoomNameWheelPicker) != null, 10));
        WheelPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.selectRoomNameWheelPicker);
        DeviceControlActivityTest.turn(wheel, 1);
        session.tap(R.id.continueBtn);
        // The name is checked on the settings screen after the dialog's continue button, so the
        // choice must be carried back there, not only held in the dialog.
        assertTrue(session.runUntil(s -> text(R.id.roomNameTv).equals("Bedroom"), 50));

        // the city, found by its name (nothing for a name no city has)
        session.tap(R.id.cityLayout);
        assertTrue(session.runUntil(s -> s.on(FindLocationActivity.class), 20));
        session.tap(R.id.locationTabLayout);
        session.type(R.id.searchEt, "Atlantis");
        // A name no city has leaves the result list hidden, and this is checked right after
        // typing, with no wait.
        assertFalse(session.current().findViewById(R.id.searchResultListLayout).isShown());
        // A lowercase part of the name is enough: exactly one row is expected, and picking it sets
        // Los Angeles.
        session.type(R.id.searchEt, "angeles");
        RecyclerView results = session.current().findViewById(R.id.searchResultRecyclerView);
        assertTrue(session.runUntil(s -> results.getChildCount() == 1, 10));
        results.getChildAt(0).performClick();
        assertTrue(session.runUntil(s -> s.on(DeviceSettingActivity.class) && text(R.id.deviceSharingUserEmailTv).startsWith("Los Angeles"), 50));
        // The cloud's record of the signed-in user's devices must hold both changes. The location
        // check includes the following wifiVer key, so it also pins deviceLocCode as the field
        // just before it.
        String kept = StandIn.devicesOf("token-ivy");
        assertTrue(kept, kept.contains("\"deviceAlias\":\"Bedroom\"") && kept.contains("\"deviceLocCode\":\"US-CA-LAX\",\"wifiVer\""));

        session.tap(R.id.modelLayout);
        assertTrue(session.runUntil(s -> s.on(UnitInfoActivity.class), 20));
        // The model screen receives the device's model as the device_model_id extra.
        assertEquals("QA300", session.current().getIntent().getStringExtra("device_model_id"));

        // shown so when the settings open again
        session.current().onBackPressed();
        assertTrue(session.runUntil(s -> s.on(DeviceSettingActivity.class), 20));
        // The left action-bar button leaves the settings, so openSettings starts again from the
        // main screen and the values shown come from what was kept.
        session.tap(R.id.actionBarLeftBtnIv);
        openSettings();
        assertEquals("Bedroom", text(R.id.roomNameTv));
        assertTrue(text(R.id.deviceSharingUserEmailTv).startsWith("Los Angeles"));
    }

    @Test
    public void aDeviceSharedWithTheUserCannotBeChangedByThem() throws Exception {
        // The signed-in user owns no device here. The only device on the main screen is one that
        // another user owns and shares, with firmware 1.1.0 released for it.
        session.signedInUser();
        StandIn.addUser("ann@mail.test", "token-ann");
        StandIn.addDevice("token-ann", "DEV0009", "QA300", "Office");
        StandIn.releaseFirmware("DEV0009", "1.1.0");
        // The share must be accepted, with the status "200", before the app starts, so the shared
        // device is in the first listing.
        assertEquals("200", StandIn.shareDevice("token-ann", "DEV0009", "ivy@mail.test"));
        session.startToMain();
        openSettings();
        // For a user who does not own the device, the room's detail arrow, the sharing row and the
        // new-firmware mark are all hidden.
        assertFalse(session.current().findViewById(R.id.roomNameDetailBtnIv).isShown());
        assertFalse(session.current().findViewById(R.id.deviceSharingLayout).isShown());
        assertFalse(session.current().findViewById(R.id.newFwUpdateIv).isShown());

        session.tap(R.id.roomNameLayout);
        session.tap(R.id.cityLayout);
        session.pause(10);
        // Taps on the room and the city open nothing: after the pause the settings screen is still
        // current and settled.
        assertTrue(session.on(DeviceSettingActivity.class) && session.settled());

        // the newer firmware is for the owner to install
        session.tap(R.id.versionInfoLayout);
        // The version screen shows the installed 1.0.0, not the released 1.1.0, and offers this
        // user no update button.
        assertTrue(session.runUntil(s -> text(R.id.deviceVersionInfoTv).endsWith("1.0.0") && s.settled(), 50));
        assertFalse(session.current().findViewById(R.id.deviceVersionInfoUpdateBtn).isShown());
    }

    @Test
    public void theOwnerInstallsNewFirmware() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room");
        // 1.9.0 is released before the app starts, so the settings screen sees it as newer than
        // the installed 1.0.0 and shows its mark.
        StandIn.releaseFirmware("DEV0001", "1.9.0");
        session.startToMain();
        openSettings();
        assertTrue(session.current().findViewById(R.id.newFwUpdateIv).isShown());
        session.tap(R.id.versionInfoLayout);
        assertTrue(session.runUntil(s -> text(R.id.deviceVersionInfoTv).endsWith("1.0.0") && s.settled(), 50));
        session.tap(R.id.deviceVersionInfoUpdateBtn);
        // Two dialogs come in order: first the update question, then, after its confirm, the
        // guide.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialg_firmware_update), 10));
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialg_guide_firmware_update), 10));
        // the guide's OK starts the installation; then the settings are shown again
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.roomNameLayout) != null
                && s.current().findViewById(R.id.roomNameLayout).isShown(), 50));
        // The installation is checked in the cloud's record, where mcuVer becomes 1.9.0.
        assertTrue(StandIn.devicesOf("token-ivy").contains("\"mcuVer\":\"1.9.0\""));

        // 1.10.0, released later, is newer than 1.9.0
        StandIn.releaseFirmware("DEV0001", "1.10.0");
        session.pause(10);
        session.startToMain();
        openSettings();
        // The mark must come back. Taken part by part, 10 > 9; as plain text, "1.10.0" would sort
        // before "1.9.0" at the third character.
        assertTrue(session.current().findViewById(R.id.newFwUpdateIv).isShown());
    }

    @Test
    public void theOwnerSharesTheDeviceAndStopsSharingIt() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room");
        StandIn.addUser("hal@mail.test", "token-hal");
        session.startToMain();
        openSettings();
        session.tap(R.id.deviceSharingLayout);
        // The sharing screen is ready once its add button exists and the session has settled.
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.addUserBtnTv) != null && s.settled(), 20));

        // Each pair is an address to try and the name of the string the refusal dialog must show:
        // empty, malformed, the user's own address in two letter cases, and an address with no
        // account.
        String[][] refused = {{"", "dialog_enter_email"}, {"hal@", "dialog_email_address_invalid"},
                {"ivy@mail.test", "dialog_my_email_cannot_be_registered"}, {"Ivy@mail.test", "dialog_my_email_cannot_be_registered"},
                {"nobody@mail.test", "dialog_user_not_registered"}};
        for (String[] attempt : refused) {
            session.type(R.id.inputUserEmailEt, attempt[0]);
            session.tap(R.id.addUserBtnTv);
            // The string name is turned into its resource id at run time, so the table can hold
            // names; a name with no resource gives 0, and the dialog check cannot pass.
            int message = session.current().getResources().getIdentifier(attempt[1], "string", session.current().getPackageName());
            assertTrue(attempt[0], session.runUntil(s -> s.dialogSays(message), 20));
            // Each refusal dialog is closed before the next address is typed.
            session.tap(R.id.confirmBtn);
        }
        session.type(R.id.inputUserEmailEt, "hal@mail.test");
        session.tap(R.id.addUserBtnTv);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_add_user_complete), 20));
        session.tap(R.id.confirmBtn);
        // A successful share shows up in the other user's own device list.
        assertTrue(StandIn.devicesOf("token-hal").contains("\"deviceId\":\"DEV0001\""));
        session.type(R.id.inputUserEmailEt, "hal@mail.test");
        session.tap(R.id.addUserBtnTv);
        // Sharing with the same user a second time is refused.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_user_already_registered), 20));
        session.tap(R.id.confirmBtn);

        RecyclerView users = session.current().findViewById(R.id.deviceSharingUserRecyclerView);
        // That user is the only row in the list of people the device is shared with.
        assertTrue(session.runUntil(s -> users.getChildCount() == 1, 10));
        users.getChildAt(0).findViewById(R.id.deviceSharingDeleteAccountBtnIv).performClick();
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_delete_user), 10));
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(s -> users.getChildCount() == 0, 20));
        // Removing the row takes the device out of that user's list, which the cloud then returns
        // as an empty JSON array.
        assertEquals("[]", StandIn.devicesOf("token-hal"));
    }
}
