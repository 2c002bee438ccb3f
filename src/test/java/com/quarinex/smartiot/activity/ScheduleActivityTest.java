/*
 * Drives the schedule screen of a signed-in device through AppSession and checks both the screen
 * and what StandIn keeps for DEV0001. openSchedules must run first in each test: it reaches the
 * device page and opens the schedule list from the first page's schedule layout. addSchedule and
 * setTime fill the edit screen, and listShows and row read the list back. The assertions compare
 * the kept JSON text and the rendered row text, so field order and formatting in the kept
 * schedules matter.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppHostRunner;
import standin.StandIn;

/** A device's weekly schedules, opened from its page: kept by the cloud, listed, switched, edited and deleted. */
@RunWith(AppHostRunner.class)
public class ScheduleActivityTest {

    private final AppSession session = new AppSession();

    private void openSchedules(String model) throws Exception {
        assertTrue(session.startSignedIn("DEV0001", model, "Living room").on(DeviceMainActivity.class));
        // The pause lets the device page finish loading before its first page is looked up.
        session.pause(10);
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.scheduleLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(ScheduleActivity.class), 50));
        session.pause(5);
    }

    /** From the list's "+": the days tapped, the time set (minutes in steps of 5), the controls tapped, then Save. */
    private void addSchedule(int hour, int minuteStep, int[] days, int... controls) throws Exception {
        session.tap(R.id.addScheduleIv);
        // Waits up to 20 runs for the edit screen, recognised by its Save button, so that no tap
        // lands on the list instead.
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.setScheduleSaveBtn) != null, 20));
        setTime(hour, minuteStep);
        // Days and controls are taps, so each id toggles: an id whose day or control is already on
        // gets turned off.
        for (int id : days) {
            session.tap(id);
        }
        for (int id : controls) {
            session.tap(id);
        }
        session.tap(R.id.setScheduleSaveBtn);
    }

    private void setTime(int hour, int minuteStep) {
        TimePicker time = session.current().findViewById(R.id.setTimeTp);
        time.setHour(hour);
        // The picker's minute is a step of five minutes, not a minute count: 6 is kept as minute
        // 30, 1 as 5 and 0 as 0.
        time.setMinute(minuteStep);
    }

    private RecyclerView list() {
        return session.current().findViewById(R.id.scheduleListRecyclerView);
    }

    private boolean listShows(int rows) {
        RecyclerView list = list();
        // Both the adapter's count and the laid-out child count must match, so the rows are drawn
        // and not just loaded. A missing or hidden list gives false rather than an error.
        return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() == rows;
    }

    private View row(int position) {
        // The index is into the list's laid-out children, not into the adapter.
        return list().getChildAt(position);
    }

    @Test
    public void aScheduleIsAddedSwitchedOffEditedAndShownAgain() throws Exception {
        openSchedules("QA300");
        // A new device starts with an empty list, shown by its placeholder text.
        assertTrue(session.screenText().contains("No schedules yet"));

        // Monday and Wednesday at 7:30 (step 6), with power and the medium fan speed tapped.
        addSchedule(7, 6, new int[] {R.id.mondayBtn, R.id.wednesdayBtn}, R.id.powerBtnLayout, R.id.airflowMedLayout);
        assertTrue(session.runUntil(s -> listShows(1), 50));
        String kept = StandIn.schedulesOf("DEV0001");
        // The week field holds the day numbers joined, Sunday 1 to Saturday 7: Monday and
        // Wednesday give 24, Sunday alone 1 and Saturday 7. The medium tap shows up as A04:02, and
        // a new schedule is kept switched on.
        assertTrue(kept, kept.contains("\"week\":\"24\",\"hour\":7,\"minute\":30,\"controlMsg\":\"A02:1,A03:02,A04:02,A07:0,A08:00,A09:00,A10:00\",\"useYn\":\"Y\""));
        assertTrue(session.screenText(), session.screenText().contains("07:30 AM") && session.screenText().contains("Power on, Medium, Mon, Wed"));

        // The row's switch is sent to the cloud at once, turning useYn to N, without opening the
        // editor.
        row(0).findViewById(R.id.scheduleSw).performClick();
        assertTrue(session.runUntil(s -> StandIn.schedulesOf("DEV0001").contains("\"useYn\":\"N\""), 50));

        // the row opens the schedule as it is kept: change it to Sunday 6:05 PM, fan speed high
        session.pause(5);
        row(0).performClick();
        assertTrue(session.runUntil(s -> s.current().findViewById(R.id.setScheduleSaveBtn) != null, 20));
        session.pause(2);
        TimePicker time = session.current().findViewById(R.id.setTimeTp);
        // The editor is filled from the kept schedule, so the picker shows hour 7 and step 6
        // rather than a default time.
        assertEquals(7, time.getHour());
        assertEquals(6, time.getMinute());
        setTime(18, 1);
        // Monday and Wednesday are tapped again to clear them, which leaves Sunday as the only
        // day.
        session.tap(R.id.mondayBtn);
        session.tap(R.id.wednesdayBtn);
        session.tap(R.id.sundayBtn);
        session.tap(R.id.airflowHighLayout);
        session.tap(R.id.setScheduleSaveBtn);
        // Sunday alone is week 1, and step 1 is minute 5. The High tap replaces Medium's A04:02
        // with A04:03.
        assertTrue(session.runUntil(s -> StandIn.schedulesOf("DEV0001").contains("\"week\":\"1\",\"hour\":18,\"minute\":5"), 50));
        assertTrue(StandIn.schedulesOf("DEV0001").contains("A04:03"));

        // back to the page, and the schedule screen again
        session.tap(R.id.actionBarLeftBtnIv);
        // The list is loaded again on reopening, so the checks below read the kept state,
        // including the switch left off.
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 50));
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.scheduleLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(ScheduleActivity.class) && listShows(1), 50));
        assertTrue(session.screenText(), session.screenText().contains("06:05 PM") && session.screenText().contains("Power on, High, Sun"));
        assertFalse(((android.widget.Switch) row(0).findViewById(R.id.scheduleSw)).isChecked());
    }

    @Test
    public void aScheduleNeedsADayAndATimeOfItsOwn() throws Exception {
        openSchedules("QA300");
        // No day is tapped, so Save is refused with the days dialog and nothing is added.
        addSchedule(7, 6, new int[0], R.id.powerBtnLayout);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_please_select_days_of_week), 10));
        // The pause gives the dialog time to close. The edit screen is still open, so Monday and
        // Save are tapped on it.
        session.pause(15);
        session.tap(R.id.mondayBtn);
        session.tap(R.id.setScheduleSaveBtn);
        assertTrue(session.runUntil(s -> listShows(1), 50));

        // Monday 7:30 again, though with other days too
        addSchedule(7, 6, new int[] {R.id.mondayBtn, R.id.fridayBtn});
        // Sharing Monday at 7:30 with the kept schedule is enough for the duplicate dialog, even
        // though Friday is new.
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.dialog_schedule_is_duplicate), 10));
        session.pause(15);
        // Monday and Friday would be week 26, so its absence shows the duplicate was never sent.
        assertFalse(StandIn.schedulesOf("DEV0001").contains("\"week\":\"26\""));
    }

    @Test
    public void theSelectedSchedulesAreDeleted() throws Exception {
        openSchedules("QA300");
        // Step 0 is minute 0. No controls are tapped, so these schedules carry only days and
        // times.
        addSchedule(7, 0, new int[] {R.id.mondayBtn});
        assertTrue(session.runUntil(s -> listShows(1), 50));
        addSchedule(8, 0, new int[] {R.id.tuesdayBtn});
        assertTrue(session.runUntil(s -> listShows(2), 50));

        // The bar's right button switches the list into delete mode, with a checkbox on each row.
        session.tap(R.id.actionBarRightBtnIv);
        // Deleting with nothing selected only shows the select-schedule dialog.
        session.tap(R.id.scheduleDeleteBtn);
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.select_schedule), 10));
        session.pause(15);
        // one by its box, one by its row: then all are selected
        row(0).findViewById(R.id.scheduleDeleteCb).performClick();
        row(1).performClick();
        // Selecting every row one by one ticks the select-all box without it being tapped.
        assertTrue(((CheckBox) session.current().findViewById(R.id.scheduleSelectAllCb)).isChecked());
        session.tap(R.id.scheduleDeleteBtn);
        assertTrue(session.runUntil(s -> s.screenText().contains("No schedules yet"), 50));
        // Once both schedules are gone, the cloud keeps an empty JSON array.
        assertEquals("[]", StandIn.schedulesOf("DEV0001"));
        // With the list empty the screen leaves delete mode: the add button is back and the bar's
        // right button is hidden.
        assertTrue(session.current().findViewById(R.id.addScheduleIv).isShown());
        assertFalse(session.current().findViewById(R.id.actionBarRightBtnIv).isShown());
    }

    @Test
    public void aDehumidifierScheduleCarriesItsOwnControls() throws Exception {
        openSchedules("QD200");
        // in the auto mode it starts in, the fan speed is the mode's own: the tap on High changes nothing
        addSchedule(21, 0, new int[] {R.id.saturdayBtn}, R.id.powerBtnLayout, R.id.airflowHighLayout, R.id.plasmaBtnLayout);
        assertTrue(session.runUntil(s -> listShows(1), 50));
        String kept = StandIn.schedulesOf("DEV0001");
        // Week 7 is Saturday. The row text lists Auto and Low, the mode's own fan speed, and
        // Plasma from the third control tap.
        assertTrue(kept, kept.contains("\"week\":\"7\",\"hour\":21,\"minute\":0,\"controlMsg\":\"D02:1,D03:1,D04:2,D07:1,D08:0,D09:1,D12:0\""));
        assertTrue(session.screenText(), session.screenText().contains("09:00 PM") && session.screenText().contains("Power on, Auto, Low, Plasma"));
    }
}
