/*
 * Opens an air purifier's filter screen from the first device page and checks the life left on
 * each filter, the purchase link, the extra action-bar icon of some models, and the filter alarm.
 * openFilters starts a signed-in session with one device of the given model and waits for its page
 * to show data. It then opens the filter tile and waits until the screen holds both the lifetimes
 * and the hours run, so tests can read the pager at once. lifeOnPage takes the life text from a
 * pager child by its position.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHostRunner;
import standin.StandIn;

/** An air purifier's filters, from the filter tile of its page: the life left of each, where to buy one, the alarm. */
@RunWith(AppHostRunner.class)
public class FilterLifeActivityTest {

    private final AppSession session = new AppSession();

    private FilterLifeActivity openFilters(String model) throws Exception {
        assertTrue(session.startSignedIn("DEV0001", model, "Living room").on(DeviceMainActivity.class));
        // The humidity reading "Good" marks page 0 as loaded before its filter tile is clicked.
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.text(s, 0, R.id.indoorHumidityTv).equals("Good"), 100));
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.filterLifeLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(FilterLifeActivity.class), 50));
        FilterLifeActivity screen = (FilterLifeActivity) session.current();
        // loaded: the lifetimes, then the hours run
        assertTrue(session.runUntil(s -> screen.filter1Life == 1000 && screen.filterPager.getChildCount() == 2, 50));
        return screen;
    }

    private String lifeOnPage(ViewPager pager, int position) {
        // Pager children are read by index, which matches the page position only while both pages
        // exist, as openFilters ensures.
        return ((TextView) pager.getChildAt(position).findViewById(R.id.filterLifeValueTv)).getText().toString();
    }

    @Test
    public void eachFilterShowsTheLifeItHasLeft() throws Exception {
        FilterLifeActivity screen = openFilters("QA300");
        // the HEPA filter has run 1000 of the 6 months (4320 hours) the model allows; the carbon filter has not run
        assertEquals("77", lifeOnPage(screen.filterPager, 0));
        assertEquals("100", lifeOnPage(screen.filterPager, 1));

        // The page moves without animation, and the pause comes before the status text is read for
        // the carbon filter.
        screen.filterPager.setCurrentItem(1, false);
        session.pause(2);
        assertEquals(screen.getString(R.string.filter_good), screen.filterLifeText.getText().toString());
        session.tap(R.id.filterPurchaseBtn);
        assertTrue(session.runUntil(s -> !s.browsed.isEmpty(), 10));
        // The purchase button sends a browser intent for the carbon filter's page, which is
        // recorded in session.browsed.
        assertEquals("https://www.quarinex.example/filters/carbon", session.browsed.get(0).getDataString());
        // not a model with Dash Replenishment
        assertFalse(screen.findViewById(R.id.actionBarRightBtn2Iv).isShown());
    }

    @Test
    public void aDashReplenishmentModelOffersItsIcon() throws Exception {
        FilterLifeActivity screen = openFilters("QA100");
        // QA100 shows the second right action-bar icon, while QA300 does not.
        assertTrue(screen.findViewById(R.id.actionBarRightBtn2Iv).isShown());
        session.tap(R.id.actionBarRightBtn2Iv);
        // the service is not active in the cloud yet
        assertTrue(session.runUntil(s -> s.dialogSays(R.string.custom_popup_drs_comming_soon_message), 10));
    }

    @Test
    public void theFilterAlarmIsSavedAndReadBack() throws Exception {
        openFilters("QA300");
        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(FilterLifeAlarmActivity.class), 50));
        FilterLifeAlarmActivity alarm = (FilterLifeAlarmActivity) session.current();
        assertTrue(session.runUntil(AppSession::settled, 20));
        // With no alarm kept, the switch starts off and the period is blank.
        assertFalse(alarm.alertSettingSwitch.isChecked());
        assertEquals("", alarm.periodText.getText().toString());

        // switched on, it starts from the model's period; then 9 months are picked
        alarm.alertSettingSwitch.performClick();
        assertEquals("6 months", alarm.periodText.getText().toString());
        session.tap(R.id.period_base);
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.filterLifeAlarm) != null, 10));
        WheelPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.filterLifeAlarm);
        // the wheel starts at the period kept (none yet: the first, 1 month)
        assertEquals(0, wheel.getCurrentItemPosition());
        // Turning 8 rows from position 0 lands on position 8, which is 9 months; the pause comes
        // before the confirm.
        DeviceControlActivityTest.turn(wheel, 8);
        session.pause(2);
        session.tap(R.id.confirmBtn);
        assertEquals("9 months", alarm.periodText.getText().toString());
        session.tap(R.id.setFilterAlarmSaveBtn);
        assertTrue(session.runUntil(s -> s.on(FilterLifeActivity.class), 50));
        // The save returns to the filter screen, and StandIn.alarmOf for DEV0001 gives 9.
        assertEquals(Integer.valueOf(9), StandIn.alarmOf("DEV0001", true));

        session.tap(R.id.actionBarRightBtnIv);
        assertTrue(session.runUntil(s -> s.on(FilterLifeAlarmActivity.class), 50));
        FilterLifeAlarmActivity again = (FilterLifeAlarmActivity) session.current();
        // The reopened screen loads the kept alarm, so the switch is polled until it is on.
        assertTrue(session.runUntil(s -> again.alertSettingSwitch.isChecked(), 20));
        assertEquals("9 months", again.periodText.getText().toString());
    }
}
