package com.quarinex.smartiot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aigestudio.wheelpicker.WheelPicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.quarinex.smartiot.AppSession;
import com.quarinex.smartiot.R;

import app.ui.schedule.IndoorMarkerView;
import app.ui.schedule.OutdoorMarkerView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHostRunner;
import standin.StandIn;

/** Air quality history, from the history tile of a page: indoor and outdoor charts of the readings the cloud keeps. */
@RunWith(AppHostRunner.class)
public class AqiHistoryActivityTest {

    private final AppSession session = new AppSession();

    /** A day in New York, where the devices are: today, or this many days before. */
    private static String day(int daysBefore) {
        return LocalDate.now(ZoneId.of("America/New_York")).minusDays(daysBefore).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The readings a chart holds (each point carries the reading it stands for). */
    private static List<Object> readings(LineChart chart) {
        List<Object> values = new ArrayList<>();
        LineData data = chart.getData();
        for (int i = 0; data != null && i < data.getDataSets().get(0).getEntryCount(); i++) {
            Entry entry = data.getDataSets().get(0).getEntryForIndex(i);
            values.add(entry.getData());
        }
        return values;
    }

    /** The app started, and the history tile of the first page tapped. */
    private AqiHistoryActivity startToHistory() throws Exception {
        session.startToMain();
        session.pause(10);
        DeviceMainActivityTest.page(session, 0).getView().findViewById(R.id.aqiHistoryLayout).performClick();
        assertTrue(session.runUntil(s -> s.on(AqiHistoryActivity.class) && s.settled(), 50));
        session.pause(2);
        return (AqiHistoryActivity) session.current();
    }

    /** Picks a row of the wheel in the dialog that a tap on this view opens, and confirms it. */
    private void choose(int view, int wheel, int rows) throws Exception {
        session.tap(view);
        assertTrue(session.runUntil(s -> ShadowDialog.getLatestDialog().findViewById(wheel) != null && !s.settled(), 10));
        DeviceControlActivityTest.turn(ShadowDialog.getLatestDialog().findViewById(wheel), rows);
        session.tap(R.id.confirmBtn);
        assertTrue(session.runUntil(AppSession::settled, 50));
        session.pause(2);
    }

    private void indoorReadings() {
        for (int hour = 0; hour < 6; hour++) {
            StandIn.addIndoorReading("DEV0001", day(0), hour, 10 + hour * 10, 1 + hour % 3, 40 + hour);
        }
        StandIn.addIndoorReading("DEV0001", day(1), 8, 20, 1, 50);
        StandIn.addIndoorReading("DEV0001", day(1), 9, 40, 3, 60);
        StandIn.addIndoorReading("DEV0001", day(3), 12, 70, 2, 70);
        // older than a week
        StandIn.addIndoorReading("DEV0001", day(9), 12, 5, 1, 30);
    }

    @Test
    public void theIndoorChartShowsTheReadingsOfTheChosenPeriodAndSensor() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room");
        indoorReadings();
        AqiHistoryActivity screen = startToHistory();

        // today, hour by hour, by the dust sensor; the latest reading is marked
        assertTrue(session.runUntil(s -> readings(screen.activeChart).size() == 6, 50));
        assertEquals(List.of(10f, 20f, 30f, 40f, 50f, 60f), readings(screen.activeChart));
        assertEquals("60.0", ((IndoorMarkerView) screen.activeChart.getMarker()).contentView.getText().toString());
        assertEquals("24", screen.indoorIndexLastTv.getText().toString());

        // the week: a point a day with readings, the day's average
        choose(R.id.aqiPeriodLayout, R.id.aqiHistorySettingWheelPicker, 1);
        assertEquals("W", screen.period);
        assertEquals(List.of(70f, 30f, 35f), readings(screen.activeChart));

        // the gas sensor's readings of the week
        choose(R.id.graphSensorBase, R.id.sensorWheelPicker, 1);
        assertEquals(1, screen.sensorType);
        assertEquals(List.of(2f, 2f, 2f), readings(screen.activeChart));

        session.tap(R.id.indoorGuideIv);
        assertTrue(session.runUntil(s -> !s.settled(), 10));
    }

    @Test
    public void theOutdoorChartShowsTheCitysReadingsAndEmptiesForAPeriodWithout() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room");
        for (int hour = 0; hour < 4; hour++) {
            StandIn.addOutdoorReading("US-NY-NYC", day(3), hour, 8, 20, 30 + hour * 10, 18, 55);
        }
        StandIn.addOutdoorReading("US-NY-NYC", day(2), 12, 9, 21, 61, 18, 55);
        AqiHistoryActivity screen = startToHistory();
        session.tap(R.id.tabHistoryOutdoorBtnTv);
        assertTrue(session.runUntil(s -> s.settled() && StandIn.requests().toString().contains("/airquality/outdoor/D/"), 50));
        choose(R.id.aqiPeriodLayout, R.id.aqiHistorySettingWheelPicker, 1);
        assertTrue(session.runUntil(s -> readings(screen.outdoorChart).size() == 2, 50));
        assertEquals(List.of(45f, 61f), readings(screen.outdoorChart));
        session.pause(2);
        assertEquals("61", ((OutdoorMarkerView) screen.outdoorChart.getMarker()).contentView.getText().toString());

        // no readings today: the chart is emptied
        choose(R.id.aqiPeriodLayout, R.id.aqiHistorySettingWheelPicker, -1);
        assertEquals("D", screen.period);
        assertNull(screen.outdoorChart.getData());

        // the city opens its map (which can't be drawn here: see OutdoorAqiActivityTest)
        session.tap(R.id.aqiHistoryLocationTv);
        try {
            session.runUntil(s -> s.on(OutdoorAqiMapActivity.class) && ((OutdoorAqiMapActivity) s.current()).pendingStations != null, 70);
        } catch (NullPointerException noMap) {
            // the markers of the answer, for a map that never gets ready
        }
        assertTrue(session.on(OutdoorAqiMapActivity.class));
        assertEquals("US-NY-NYC", session.current().getIntent().getStringExtra("region_id"));
    }

    @Test
    public void aDehumidifierShowsHumidity() throws Exception {
        session.signedInUser("DEV0001", "QD200", "Living room");
        indoorReadings();
        for (int hour = 0; hour < 3; hour++) {
            StandIn.addOutdoorReading("US-NY-NYC", day(0), hour, 8, 20, 30, 18, 60 + hour);
        }
        AqiHistoryActivity screen = startToHistory();
        assertTrue(session.runUntil(s -> readings(screen.indoorHumidityChart).size() == 6, 50));

        session.tap(R.id.tabHistoryOutdoorBtnTv);
        assertTrue(session.runUntil(s -> readings(screen.outdoorHumidityChart).size() == 3, 50));
    }

    @Test
    public void aSwipeShowsThatDevicesHistoryOnEachTab() throws Exception {
        session.signedInUser("DEV0001", "QA300", "Living room", "DEV0002", "QD200", "Bedroom");
        indoorReadings();
        for (int hour = 0; hour < 3; hour++) {
            StandIn.addIndoorReading("DEV0002", day(0), hour, 5, 1, 50 + hour);
            StandIn.addOutdoorReading("US-NY-NYC", day(0), hour, 8, 20, 30 + hour, 18, 60 + hour);
        }
        AqiHistoryActivity screen = startToHistory();
        assertTrue(session.runUntil(s -> readings(screen.activeChart).size() == 6, 50));

        // the indoor tab, swiped to the dehumidifier: its humidity
        screen.indoorViewPager.setCurrentItem(1);
        assertTrue(session.runUntil(s -> readings(screen.indoorHumidityChart).size() == 3, 50));
        assertEquals("Indoor humidity today", screen.todayTv.getText().toString());

        // the outdoor tab, swiped back to the air purifier: the city's air
        session.tap(R.id.tabHistoryOutdoorBtnTv);
        assertTrue(session.runUntil(s -> readings(screen.outdoorHumidityChart).size() == 3, 50));
        screen.outdoorViewPager.setCurrentItem(0);
        assertTrue(session.runUntil(s -> readings(screen.outdoorChart).size() == 3, 50));
        assertEquals("Outdoor today", screen.todayTv.getText().toString());
    }

    @Test
    public void withoutDevicesTheScreenCloses() throws Exception {
        StandIn.reset();
        session.start(new Intent(RuntimeEnvironment.getApplication(), AqiHistoryActivity.class));
        assertTrue(session.current().isFinishing());
    }
}
