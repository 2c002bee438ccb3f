/*
 * Opens the outdoor-air screen from the outdoor card on the first device page and checks what it
 * shows for the device's city. One test changes units and readings through the wheels of the
 * settings dialog, then checks that they survive leaving and reopening the screen. The other taps
 * the city to open the air map and checks the stations it keeps.
 */
package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHostRunner;
import standin.StandIn;

/** The outdoor air of the device's city, from the outdoor card of its page: its readings, shown as the settings say. */
@RunWith(AppHostRunner.class)
public class OutdoorAqiActivityTest {

    private final AppSession session = new AppSession();

    private OutdoorAqiActivity openOutdoor() throws Exception {
        // The card is clicked only once it shows New York and the session has settled, so the
        // click lands on a filled page.
        assertTrue(session.runUntil(s -> DeviceMainActivityTest.text(s, 0, R.id.outdoorAqiLocationTv).equals("New York")
                && s.settled(), 100));
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.outdoorAqiLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(OutdoorAqiActivity.class), 50));
        return (OutdoorAqiActivity) session.current();
    }

    private void turn(int wheel, int rows) {
        // Works on the newest dialog, so the settings dialog must already be open.
        DeviceControlActivityTest.turn(ShadowDialog.getLatestDialog().findViewById(wheel), rows);
    }

    @Test
    public void theSettingsChangeWhatIsShownAndAreKept() throws Exception {
        session.startSignedIn("DEV0001", "QA300", "Living room");
        OutdoorAqiActivity screen = openOutdoor();
        assertEquals("New York", screen.aqiRegionTv.getText().toString());
        assertEquals("Good", screen.aqiLevelTv.getText().toString());
        assertEquals("PM2.5 10", screen.aqiPmTv.getText() + " " + screen.aqiValueTv.getText());

        session.tap(R.id.actionBarRightBtnIv);
        // The open dialog keeps the session unsettled, and the wait ends once its density wheel
        // exists.
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(R.id.outdoorAqiSettingAqiDensity) != null
                && !s.settled(), 10));
        // on the AQI scale the reading is always PM2.5: its wheel doesn't turn
        turn(R.id.outdoorAqiSettingAqiDensity, 1);
        // Once the scale is turned, the density wheel moves a row, from PM2.5 to PM10.
        turn(R.id.outdoorAqiSettingAqiUnit, 1);
        turn(R.id.outdoorAqiSettingAqiDensity, 1);
        turn(R.id.outdoorAqiSettingTempUnit, 1);
        session.tap(R.id.confirmBtn);
        // Checked right after confirming, with no wait, on the same screen object.
        assertEquals("PM10 21", screen.aqiPmTv.getText() + " " + screen.aqiValueTv.getText());
        assertEquals("19°C", screen.temperatureValueTv.getText().toString());

        session.tap(R.id.actionBarLeftBtnIv);
        assertTrue(session.runUntil(s -> s.on(DeviceMainActivity.class), 20));
        // A fresh screen is opened, so the PM10 reading comes from what was kept and not from the
        // first screen's views.
        OutdoorAqiActivity again = openOutdoor();
        assertEquals("PM10 21", again.aqiPmTv.getText() + " " + again.aqiValueTv.getText());

        session.tap(R.id.actionBarRightBtn2Iv);
        assertTrue(session.runUntil(s -> !s.settled(), 10));
    }

    @Test
    public void theCityOpensTheMapOfTheAirInItsState() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room");
        // Los Angeles is given before the app starts, so the map's answer holds a second city.
        StandIn.setWeather("US-CA-LAX", "Los Angeles", 34.05, -118.24, 120, 40.2, 60.0, 24, 30);
        session.startToMain();
        openOutdoor();
        session.tap(R.id.outdoorAqiRegionTv);
        try {
            // The result of the wait isn't asserted, because it can end in a NullPointerException,
            // and the screen is checked afterwards. The catch's pattern reduces a message naming
            // "mapActivity.googleMap" in quotes to googleMap. A null in any other field leaves
            // other text, and the test fails.
            session.runUntil(s -> s.on(OutdoorAqiMapActivity.class) && ((OutdoorAqiMapActivity) s.current()).pendingStations != null, 70);
        } catch (NullPointerException noMap) {
            // Google Maps needs Play services, which Robolectric lacks: the map is never ready, and the answer's
            // markers can't be drawn on it. What comes before them is checked.
            assertEquals("googleMap", noMap.getMessage().replaceAll(".*\"mapActivity\\.([a-zA-Z]+)\".*", "$1"));
        }
        assertTrue(session.on(OutdoorAqiMapActivity.class));
        OutdoorAqiMapActivity map = (OutdoorAqiMapActivity) session.current();
        // The map opens on the device's city, New York, not on the added Los Angeles.
        assertEquals("US-NY-NYC", map.regionInfo.regionId);
        assertEquals(40.7128, map.latitude, 1e-4);
        // both cities are in the answer; New York's state has only itself
        assertEquals(2, map.pendingStations.size());
        assertEquals(1, map.stations.size());
        // The station's city code and the map's title, subtitle and unit label are compared as one
        // string joined by "|".
        assertEquals("US-NY-NYC|40.7128|-74.006|42", map.stations.get(0).getCityCode() + "|" + map.title + "|" + map.subtitle
                + "|" + map.unitLabel);
    }
}
