/*
 * Shows indoor and outdoor history for the devices in the shared static device list, as
 * air-quality or humidity line charts over a day (D), week (W) or month (M). onCreate binds the
 * views, starts one weather request per device and calls loadHistory. loadHistory reads the indoor
 * sensor setup and sends one of four request methods; onClick does the same when the tab or period
 * changes. Each request's callback fills one of the four data lists and clears its counterpart,
 * then posts a task built from the callback to the UI thread. drawIndoorAqiChart and the chart
 * index methods read the same lists and the shared period, sensorType and selectedTab fields, so
 * these must be set before the lists are drawn or labelled.
 */
package com.quarinex.smartiot.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.AqiChartUpdater;
import app.base.AqiPickerListener;
import app.base.BaseActivity;
import app.base.ConfirmClickListener;
import app.base.AqiHistoryRefreshTask;
import app.base.IndoorHumidityChartUpdater;
import app.base.AqiHistoryPageListener;
import app.base.OutdoorHumidityChartUpdater;
import app.base.AqiWeatherCallback;
import app.base.AqiWeatherTypeRef;
import app.dialog.AppUtils;
import app.model.AirQualityItem;
import app.model.AirQualityListResponse;
import app.model.AirQualityRecord;
import app.model.AirQualityResponse;
import app.model.AttributeValue;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.HumidityRecord;
import app.model.HumidityResponse;
import app.model.RegionAirQuality;
import app.model.ResultHeader;
import app.model.TemperatureHumidity;
import app.model.DeviceAliasResponse;
import app.settings.Common;
import app.settings.DataRepository;
import app.util.StringUtils;
import app.ui.adapter.AqiIndoorPagerAdapter;
import app.ui.adapter.AqiOutdoorPagerAdapter;
import app.ui.schedule.IndoorMarkerView;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import com.aigestudio.wheelpicker.WheelPicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.custom.DynamicViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Implementing View.OnClickListener lets every clickable view in the layout, and the toolbar back
 * button, route into the single onClick switch keyed by view id. Implementing
 * OnChartValueSelectedListener lets drawIndoorAqiChart register this activity as the selection
 * listener of whichever indoor chart it draws. Most fields are public and are read and written
 * from the static chart method, the request callbacks and the helper listener classes, so the
 * activity instance acts as the shared state of the whole screen.
 */
public class AqiHistoryActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Region used by the location click in onClick to open the outdoor map with its code and
     * coordinates; while it is null that click does nothing, so the map cannot open before a
     * region has been stored here.
     */
    public RegionAirQuality selectedRegion;
    /**
     * Holds one RegionAirQuality per device. onCreate adds an empty entry for each device in
     * device-list order just before issuing that device's weather request, so position i in this
     * list lines up with the index i given to that device's AqiWeatherCallback.
     */
    public ArrayList<RegionAirQuality> weatherInfos;
    /**
     * Indoor air-quality records for the current device and period. The indoor AQI callback
     * creates or clears it before refilling it, and drawIndoorAqiChart may insert empty hourly
     * records into it, so for daily data its size can be larger than the number of records the
     * server returned.
     */
    public ArrayList<AirQualityRecord> indoorAqiData;
    /**
     * Outdoor air-quality items for the device on the outdoor pager. Created or cleared by the
     * outdoor AQI callback and cleared by the outdoor humidity callback, so setOutdoorChartIndex,
     * which checks this list first, labels whichever outdoor kind was fetched last.
     */
    public ArrayList<AirQualityItem> outdoorAqiData;
    /**
     * Indoor humidity records. The indoor AQI callback clears this list and the humidity callback
     * clears indoorAqiData, so at most one indoor list holds data after a response and
     * setIndoorChartIndex labels the kind that was fetched last.
     */
    public ArrayList<HumidityRecord> indoorHumidityData;
    /**
     * Outdoor humidity entries, read by setOutdoorChartIndex only when outdoorAqiData is null or
     * empty.
     */
    public ArrayList<TemperatureHumidity> outdoorHumidityData;

    public AqiOutdoorPagerAdapter pagerAdapter;
    public AqiIndoorPagerAdapter indoorPagerAdapter;

    /**
     * Shown in place of the indoor pager and its indicator when the device list has exactly one
     * entry; onCreate and the indoor tab click toggle it against the pager.
     */
    public ConstraintLayout indoorSingleLayout;
    /**
     * Outdoor counterpart of indoorSingleLayout, toggled by the outdoor tab click on the same
     * one-device rule.
     */
    public ConstraintLayout outdoorSingleLayout;

    /**
     * The outdoor air-quality chart in use. onCreate points it at outdoorKrChart when the country
     * is KR and at outdoorAqiChart otherwise; it is not reassigned afterwards, and the outdoor tab
     * click and empty-result branch clear it.
     */
    public LineChart outdoorChart;
    public LineChart indoorChart;
    /**
     * Alternative indoor chart used when the selected sensor has exactly four thresholds;
     * drawIndoorAqiChart swaps activeChart to it and shows its layout.
     */
    public LineChart indoor4StepChart;
    public LineChart outdoorAqiChart;
    public LineChart outdoorKrChart;
    public LineChart indoorHumidityChart;
    public LineChart outdoorHumidityChart;
    /**
     * Whichever indoor air-quality chart was drawn last, indoorChart or indoor4StepChart.
     * drawIndoorAqiChart resets and may swap it on each draw, and the indoor tab click and the
     * empty-result branch of the indoor AQI callback clear whichever chart it currently points at.
     */
    public LineChart activeChart;
    /**
     * Pager with one page per device for the outdoor tab; its current item chooses the device for
     * outdoor requests and the map click, and the outdoor tab click moves it to the indoor pager's
     * page.
     */
    public DynamicViewPager outdoorViewPager;
    /**
     * Pager with one page per device for the indoor tab; its current item chooses the device in
     * loadHistory and in the indoor tab click.
     */
    public DynamicViewPager indoorViewPager;
    public CirclePageIndicator outdoorIndicator;
    public CirclePageIndicator indoorIndicator;

    public ConstraintLayout indoorChartLayout;
    public ConstraintLayout indoor4StepChartLayout;
    public ConstraintLayout outdoorChartLayout;
    public ConstraintLayout outdoorKrChartLayout;
    public ConstraintLayout indoorHumidityChartLayout;
    public ConstraintLayout outdoorHumidityChartLayout;
    /**
     * Container of the air-quality graphs; loadHistory shows it and hides humidityGraphContainer
     * on the first load for a non-humidity device, and the reverse for a humidity device.
     */
    public RelativeLayout indoorChartContainer;
    public RelativeLayout humidityGraphContainer;
    public LinearLayout periodLayout;
    public TextView periodTv;
    public TextView indoorTabTv;
    public TextView outdoorTabTv;
    public TextView todayTv;
    public ImageView indoorLargeModelIv;
    public ImageView indoorSmallModelIv;
    public TextView indoorAqiLevelTv;
    public TextView indoorAqiLocationTv;
    public ImageView indoorAqiIv;
    public TextView outdoorAqiLevelTv;
    public TextView outdoorAqiLocationTv;
    public ImageView outdoorAqiIv;
    public LinearLayout sensorBaseLayout;
    public LinearLayout locationBaseLayout;
    public TextView sensorTv;
    public TextView locationTv;
    public ImageView indoorGuideIv;
    public ImageView indoor4StepGuideIv;
    public ImageView outdoorGuideIv;
    public ImageView outdoorGuideKrIv;
    /**
     * Row of x-axis labels under the indoor chart. setIndoorChartIndex shows it with two or more
     * points and makes it INVISIBLE below that, keeping its space in the layout, while hiding the
     * outdoor row.
     */
    public LinearLayout indoorIndexLayout;
    /**
     * Outdoor label row; setOutdoorChartIndex manages it the same way and hides the indoor row in
     * turn.
     */
    public LinearLayout outdoorIndexLayout;
    public TextView indoorIndex1Tv;
    public TextView indoorIndex2Tv;
    public TextView indoorIndex3Tv;
    public TextView indoorIndex4Tv;
    public TextView indoorIndex5Tv;
    public TextView indoorIndexLastTv;
    public TextView outdoorIndex1Tv;
    public TextView outdoorIndex2Tv;
    public TextView outdoorIndex3Tv;
    public TextView outdoorIndex4Tv;
    public TextView outdoorIndex5Tv;
    public TextView outdoorIndexLastTv;

    /**
     * Period chosen on the period wheel but not yet confirmed. It is copied into period only when
     * the confirm button of that dialog is pressed; cancelling leaves period unchanged.
     */
    public String pendingPeriod;
    public int pendingCount = 0;
    /**
     * Chosen sensor kind: -1 for none, 0 for dust, 1 for gas, as set by updateSensorTitle.
     * loadHistory resets it to -1 for humidity devices; drawIndoorAqiChart and every layout check
     * branch on it, and any other value produces no chart entries.
     */
    public int sensorType = -1;
    /**
     * Initial wheel position of the sensor dialog, copied from sensorType when that dialog opens,
     * so a dust selection opens on row 0 and gas on row 1.
     */
    public int dialogPosition = 0;
    /**
     * Set by loadHistory from the model's sensor attribute ids; the sensor dialog opens only when
     * both this and hasGasSensor are true.
     */
    public boolean hasDustSensor = false;
    public boolean hasGasSensor = false;
    /**
     * Current period code, D, W or M. It is used as a path segment of every history request, as
     * the daily/other switch for the chart x axis and as the key for the label rules in the index
     * methods.
     */
    public String period = "D";
    /**
     * Sensor attributes of the current indoor device's model, as found by loadHistory; threshold
     * lists are read from it by key with Common.parseValuesByKey, or as defaults with
     * Common.parseSensorValues.
     */
    public ArrayList<AttributeValue> sensorList;
    /**
     * Key of the dust sensor whose threshold list decides the level count and the dust scaling.
     * While null, the default list from parseSensorValues is used for the level count instead.
     */
    public String selectedSensor;
    /**
     * 0 for the indoor tab, 1 for the outdoor tab. Each request method returns at once unless this
     * matches its side at the moment it is called, and the period confirm uses it to choose
     * between reloading indoor or outdoor data.
     */
    public int selectedTab = 0;
    /**
     * Selected country read once in onCreate, defaulting to US. KR selects the outdoor KR chart
     * and layout and sets the flag passed to the indoor guide dialogs.
     */
    public String countryCode;
    /**
     * Time in milliseconds of the last accepted tab click; both tab branches ignore clicks that
     * come within 1000 ms of it.
     */
    public long lastClickTime = 0L;

    /**
     * Rebuilds the indoor air-quality chart from indoorAqiData. It first picks the three-level or
     * four-level chart from the sensor thresholds, then sets up axes, marker and gradient,
     * converts every record into a chart entry, and finally highlights the newest point. It is
     * static and receives the activity explicitly; all state it reads and writes belongs to that
     * instance, and since it changes views it must run on the UI thread after the indoor AQI
     * callback has filled the list.
     */
    public static void drawIndoorAqiChart(AqiHistoryActivity historyActivity) {
        // Returns before touching any view when no indoor AQI response has created the list yet;
        // an empty list passes this check and is handled further down.
        if (historyActivity.indoorAqiData == null) {
            AppUtils.logError("AIRLOG", "Indoor AqiData is null");
            return;
        }
        // Starts from the three-level chart and layout and hides the humidity layout; the
        // threshold check below may swap to the four-level chart.
        historyActivity.activeChart = historyActivity.indoorChart;
        historyActivity.indoorChartLayout.setVisibility(View.VISIBLE);
        historyActivity.indoor4StepChartLayout.setVisibility(View.GONE);
        historyActivity.indoorHumidityChartLayout.setVisibility(View.GONE);

        // The level count comes from a threshold list: for dust, the selected sensor's list, or
        // the default list when no sensor is selected or its key has no match; for gas, the S07
        // list. Exactly four thresholds choose the four-level chart; any other count, a null list
        // or sensorType -1 keeps three levels.
        boolean useFourStep = false;
        if (historyActivity.sensorType == 0) {
            if (historyActivity.selectedSensor == null) {
                ArrayList<Float> levels = Common.parseSensorValues(historyActivity.sensorList);
                useFourStep = levels != null && levels.size() == 4;
            } else {
                ArrayList<Float> levels = Common.parseValuesByKey(historyActivity.sensorList, historyActivity.selectedSensor);
                if (levels == null) {
                    StringUtils.appendAndLogWarning(StringUtils.newBuilder("Sensor info is not matched!!! "), historyActivity.selectedSensor, "AIRLOG");
                    ArrayList<Float> defaultLevels = Common.parseSensorValues(historyActivity.sensorList);
                    useFourStep = defaultLevels != null && defaultLevels.size() == 4;
                } else {
                    useFourStep = levels.size() == 4;
                }
            }
        } else if (historyActivity.sensorType == 1) {
            ArrayList<Float> levels = Common.parseValuesByKey(historyActivity.sensorList, "S07");
            useFourStep = levels != null && levels.size() == 4;
        }
        // levelCount is passed to the marker view and chooses between the four-colour and
        // three-colour gradients below.
        int levelCount;
        if (useFourStep) {
            historyActivity.activeChart = historyActivity.indoor4StepChart;
            historyActivity.indoorChartLayout.setVisibility(View.GONE);
            historyActivity.indoor4StepChartLayout.setVisibility(View.VISIBLE);
            levelCount = 4;
        } else {
            levelCount = 3;
        }

        // From here on every setting applies to the chart chosen above; the other indoor chart is
        // left as it was.
        LineChart chart = historyActivity.activeChart;
        // Removes the previous data set so that a device, period or sensor change does not leave
        // the old curve behind before the new data is set.
        chart.clear();
        // Recomputes the x-axis labels from the current list before the chart is drawn, so the
        // label row matches the records now held.
        historyActivity.setIndoorChartIndex();
        chart.setBackgroundColor(historyActivity.activity.getResources().getColor(R.color.colorTransparent));
        chart.setDrawGridBackground(false);
        // Fixed offsets of 40 px on the left and 100 px on the right and none at the top or
        // bottom, so the plot area uses the full chart height that the vertical gradient below
        // also spans.
        chart.setViewPortOffsets(40.0F, 0.0F, 100.0F, 0.0F);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDragEnabled(true);
        chart.setDescription(null);
        // Selection events come back to this activity, whose onValueSelected and onNothingSelected
        // are empty.
        chart.setOnChartValueSelectedListener(historyActivity);
        // The marker receives the period, the record count, the level count and whether gas values
        // are shown. The count is read here, before the hourly gap filling further down, so
        // inserted empty hours are not included in it.
        MarkerView markerView = new IndoorMarkerView(historyActivity, R.layout.custom_marker_view, historyActivity.period,
                historyActivity.indoorAqiData.size(), levelCount, historyActivity.sensorType == 1);
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        // Axis lines, grid lines and labels are all switched off on both axes; the visible labels
        // come from the separate TextView row set by setIndoorChartIndex.
        AxisBase xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setAxisMinimum(0.0F);
        // Daily charts always span x from 0 to 24 whatever the record count, so a partial day
        // leaves the right side empty; weekly and monthly charts span exactly the records, for
        // example 7 records give 0 to 6.
        xAxis.setAxisMaximum(historyActivity.period.equals("D") ? 24.0F : historyActivity.indoorAqiData.size() - 1);
        AxisBase axisLeft = chart.getAxisLeft();
        chart.getAxisRight().setEnabled(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawLabels(false);

        // For gas the y axis ends at the upper bound of the highest level of the sensor. Dust
        // values are scaled onto 0..600, so the dust axis ends at 600.
        String sensorKey = historyActivity.sensorType == 0 ? historyActivity.selectedSensor : "S07";
        // For gas this is the S07 list. For dust it is the selected sensor's list, but its result
        // is replaced by 600 just below, so for dust this lookup only matters for the log line.
        ArrayList<Float> sensorLevels = Common.parseValuesByKey(historyActivity.sensorList, sensorKey);
        float maxLevel;
        if (sensorLevels != null) {
            try {
                // The last threshold is the top of the highest level and becomes the axis maximum,
                // for example 10 for an S07 list ending in 10. An empty list makes get(-1) throw,
                // and that case, like a null list, falls back to 3.
                maxLevel = sensorLevels.get(sensorLevels.size() - 1).floatValue();
            } catch (Exception e) {
                e.printStackTrace();
                maxLevel = 3.0F;
            }
        } else {
            maxLevel = 3.0F;
        }
        if (historyActivity.sensorType == 0) {
            maxLevel = 600.0F;
        }
        axisLeft.setAxisMaximum(maxLevel);
        axisLeft.setAxisMinimum(0.0F);
        AppUtils.logDebug("AIRLOG", "yAxis Range: 0 ~ " + maxLevel);
        chart.getLegend().setEnabled(false);

        // The gradient is set on the renderer's paint rather than on the data set, so the line
        // colour depends on its vertical position on screen, not on the value it carries.
        Paint paintRender = chart.getRenderer().getPaintRender();
        LinearGradient gradient;
        if (levelCount == 4) {
            int[] colors = {historyActivity.activity.getResources().getColor(R.color.colorChartBlue),
                    historyActivity.activity.getResources().getColor(R.color.colorChartGreen),
                    historyActivity.activity.getResources().getColor(R.color.colorChartOrange),
                    historyActivity.activity.getResources().getColor(R.color.colorChartRed)};
            // Colours run from the chart's bottom edge (y equal to its current height) to the top,
            // spread evenly because the positions array is null; CLAMP keeps the end colours
            // outside that span. With four colours, blue sits at the bottom and colorChartRed at
            // the top.
            gradient = new LinearGradient(0.0F, chart.getHeight(), 0.0F, 0.0F, colors, null, Shader.TileMode.CLAMP);
        } else {
            // Three-level variant: blue at the bottom, orange in the middle and colorRed at the
            // top.
            int[] colors = {historyActivity.activity.getResources().getColor(R.color.colorChartBlue),
                    historyActivity.activity.getResources().getColor(R.color.colorChartOrange),
                    historyActivity.activity.getResources().getColor(R.color.colorRed)};
            gradient = new LinearGradient(0.0F, chart.getHeight(), 0.0F, 0.0F, colors, null, Shader.TileMode.CLAMP);
        }
        paintRender.setShader(gradient);

        ArrayList<AirQualityRecord> records = historyActivity.indoorAqiData;
        // An empty list plots nothing; the cleared chart and the labels computed above are left as
        // they are.
        if (records != null && records.size() > 0) {
            ArrayList<Entry> entries = new ArrayList<>();
            // Daily data: insert empty records for hours that have no data
            if (historyActivity.period.equals("D") && historyActivity.indoorAqiData.size() < 24) {
                // Walks positions 0 to 23 and, where the record at a position carries a different
                // hour, inserts an empty record there and shifts the rest right. Example: hours 0,
                // 1, 3 become 0, 1, 2 (empty), 3. The list grows during the loop, so its size is
                // re-read each pass. Hours after the last record are not added, and each hour must
                // parse as an integer or parseInt throws.
                for (int index = 0; index < historyActivity.indoorAqiData.size(); index++) {
                    AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("1 index:", index, " Hour:")
                            .append(Integer.parseInt(historyActivity.indoorAqiData.get(index).hour)).toString());
                    if (index != Integer.parseInt(historyActivity.indoorAqiData.get(index).hour)) {
                        AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("2 index:", index, " Hour:")
                                .append(historyActivity.indoorAqiData.get(index).hour).toString());
                        AirQualityRecord emptyRecord = new AirQualityRecord();
                        emptyRecord.hour = Integer.toString(index);
                        emptyRecord.gasValue = Integer.toString(0);
                        emptyRecord.dustValue = Integer.toString(0);
                        // The empty record copies the date of the record it displaces and has gas
                        // and dust values of 0, so it plots at the bottom of the chart.
                        emptyRecord.date = historyActivity.indoorAqiData.get(index).date;
                        historyActivity.indoorAqiData.add(index, emptyRecord);
                    }
                    // Stops after position 23, so no more than 24 hourly slots are examined even
                    // if the list grew past that.
                    if (index == 23) {
                        break;
                    }
                }
            }
            // size is read after the gap filling, so inserted hours get entries of their own.
            int size = historyActivity.indoorAqiData.size();
            // Fewer than two records cannot form a line, so touch is switched off for them.
            chart.setTouchEnabled(size >= 2);
            if (historyActivity.sensorType == 0) {
                StringUtils.appendAndLog(StringUtils.newBuilder("DustSensor Info: "), historyActivity.selectedSensor, "AIRLOG");
                ArrayList<Float> dustLevels = Common.parseValuesByKey(historyActivity.sensorList, historyActivity.selectedSensor);
                if (dustLevels != null) {
                    // Each level gets an equal share of the 0..600 chart height
                    int levelHeight = 600 / dustLevels.size();
                    // Finds the first threshold the value does not exceed and maps the value
                    // linearly inside that level's band. Example with thresholds 15, 35, 75
                    // (levelHeight 200) and value 25: level 0 fails since 25 > 15 and
                    // previousUpper becomes 15; level 1 accepts since 25 ≤ 35 and gives (25 − 15)
                    // × 200 / (35 − 15) + 200 = 300. A value above the last threshold matches no
                    // level, so no entry is added for that index.
                    for (int index = 0; index < size; index++) {
                        float value = Float.parseFloat(historyActivity.indoorAqiData.get(index).dustValue);
                        float previousUpper = 0.0F;
                        int level = 0;
                        while (level < dustLevels.size()) {
                            // lower equals previousUpper on every level after the first, so the
                            // band's width (upper − lower) and the offset (value − previousUpper)
                            // use the same boundary.
                            Float lower = level == 0 ? 0.0F : dustLevels.get(level - 1).floatValue();
                            Float upper = dustLevels.get(level);
                            AppUtils.logDebug("AIRLOG", "xAxis Dust Range:" + lower + " ~ " + upper + " << " + value);
                            if (!(value <= upper)) {
                                previousUpper = upper;
                                level++;
                                continue;
                            }
                            float chartValue;
                            // Zero and negative readings plot at 0; positive results are clamped
                            // to 0 to 600, the range the y axis was given for dust.
                            if (value > 0.0F) {
                                chartValue = Math.min(Math.max((value - previousUpper) * levelHeight / (upper.floatValue() - lower.floatValue())
                                        + level * levelHeight, 0.0F), 600.0F);
                            } else {
                                chartValue = 0.0F;
                            }
                            // x is the list position, y the scaled height, and the raw reading is
                            // stored as entry data, so whatever reads the entry can show the
                            // measured value rather than the scaled height.
                            entries.add(new Entry(index, chartValue, Float.valueOf(value)));
                            AppUtils.logDebug("AIRLOG", "xAxis Dust Value: " + index + ", " + value + " -> " + chartValue);
                            break;
                        }
                    }
                }
            } else if (historyActivity.sensorType == 1) {
                // Gas readings are plotted unscaled, against a y axis that ends at the last S07
                // threshold; each gasValue must parse as a float or parseFloat throws.
                for (int index = 0; index < size; index++) {
                    AirQualityRecord record = historyActivity.indoorAqiData.get(index);
                    float value = Float.parseFloat(record.gasValue);
                    entries.add(new Entry(index, value, Float.valueOf(value)));
                    AppUtils.logDebug("AIRLOG", "xAxis Gas Value: " + index + ", " + record.gasValue);
                }
            }
            LineDataSet dataSet = new LineDataSet(entries, "");
            // Horizontal bezier with intensity 0.2 smooths the curve between points, and no
            // circles are drawn at the points themselves.
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            dataSet.setCubicIntensity(0.2F);
            dataSet.setDrawCircles(false);
            dataSet.setLineWidth(3.0F);
            // Fill alpha 100 applies only if filling is enabled for the data set; it is not
            // enabled here.
            dataSet.setFillAlpha(100);
            dataSet.setDrawHorizontalHighlightIndicator(false);
            dataSet.setHighLightColor(historyActivity.getResources().getColor(R.color.colorLightGrey));
            // Only the vertical highlight line is drawn, light grey and dashed with 10-unit dashes
            // and 5-unit gaps.
            dataSet.enableDashedHighlightLine(10.0F, 5.0F, 0.0F);
            LineData lineData = new LineData(dataSet);
            lineData.setDrawValues(false);
            chart.setData(lineData);
            // Animates along x for 300 ms; the y animation duration is 0.
            chart.animateXY(300, 0);
            // With a single record the data just set is cleared again and the labels recomputed,
            // which makes the label row INVISIBLE through setIndoorChartIndex and leaves the chart
            // empty.
            if (historyActivity.indoorAqiData.size() < 2) {
                chart.clear();
                historyActivity.setIndoorChartIndex();
            }
            chart.invalidate();
            // postInvalidateOnAnimation asks for another redraw on the next animation frame, after
            // the immediate invalidate.
            chart.postInvalidateOnAnimation();
            if (historyActivity.indoorAqiData.size() >= 2) {
                // Highlights the x position of the last record, for example 23 for a full day or 6
                // for a full week, in data set 0, the only data set, so the marker opens on the
                // newest value.
                Highlight highlight = new Highlight(historyActivity.indoorAqiData.size() - 1, 0, 0);
                highlight.setDataIndex(0);
                chart.highlightValue(highlight);
            }
        }
    }

    /**
     * Sets the outdoor x-axis labels from whichever outdoor list has data, AQI first, and shows
     * the outdoor label row while hiding the indoor one. AQI labels are written here from each
     * item's already reformatted date; humidity is passed on to setOutdoorHumidityChartIndex with
     * the size computed here.
     */
    public final void setOutdoorChartIndex() {
        // With neither list created yet there is nothing to label, and the row visibility is left
        // unchanged.
        if(outdoorAqiData == null && outdoorHumidityData == null) {
            return;
        }
        String period = this.period;
        int dataType = 1; // 1=AQI 2=Humidity
        int size = 0;

        // The AQI list wins when both have data; since each outdoor callback clears the other
        // list, normally only one has. When both are empty, size stays 0 with dataType 1, so no
        // labels are written below.
        if(outdoorAqiData != null && outdoorAqiData.size() > 0) {
            dataType = 1;
            size = outdoorAqiData.size();
        } else if(outdoorHumidityData != null && outdoorHumidityData.size() > 0) {
            dataType = 2;
            size = outdoorHumidityData.size();
        }
        StringUtils.appendAndLogInfo("setOutdoorChartIndex Size : ", size, "AIRLOG");
        int visibility = outdoorChartLayout.getVisibility();

        // The rows are changed only while one of the three outdoor chart layouts is visible. Under
        // two points the outdoor row becomes INVISIBLE, which keeps its space in the layout, and
        // the indoor row becomes GONE.
        if(size < 2) {
            if(visibility == View.VISIBLE
                    || (outdoorKrChartLayout.getVisibility() == View.VISIBLE)
                    || outdoorHumidityChartLayout.getVisibility() == View.VISIBLE
            ) {
                outdoorIndexLayout.setVisibility(View.INVISIBLE);
                indoorIndexLayout.setVisibility(View.GONE);
            }
        } else {
            if(visibility == View.VISIBLE
                    || (outdoorKrChartLayout.getVisibility() == View.VISIBLE)
                    || outdoorHumidityChartLayout.getVisibility() == View.VISIBLE
            ) {
                outdoorIndexLayout.setVisibility(View.VISIBLE);
                indoorIndexLayout.setVisibility(View.GONE);
            }
        }
        if(dataType == 1) {
            ArrayList<AirQualityItem> outdoorAqiData = this.outdoorAqiData;

            if(period != null && outdoorAqiData != null && size != 0) {
                // Daily labels ignore the data and show the fixed hours 0, 6, 12, 18 and 24; the
                // fifth label is hidden.
                if (period.equals("D")) {
                    outdoorIndex1Tv.setVisibility(View.VISIBLE);
                    outdoorIndex2Tv.setVisibility(View.VISIBLE);
                    outdoorIndex3Tv.setVisibility(View.VISIBLE);
                    outdoorIndex4Tv.setVisibility(View.VISIBLE);
                    outdoorIndex5Tv.setVisibility(View.GONE);

                    outdoorIndexLastTv.setVisibility(View.VISIBLE);

                    outdoorIndex1Tv.setText("0");
                    outdoorIndex2Tv.setText("6");
                    outdoorIndex3Tv.setText("12");
                    outdoorIndex4Tv.setText("18");
                    outdoorIndexLastTv.setText("24");
                    return;
                }

                boolean isWeek = period.equals("W");
                // Any period other than D, W or M leaves labels and visibility as they were.
                if (!isWeek && !period.equals("M")) {
                    return;
                }
                // Weekly data has at most 7 points
                if (isWeek && size > 7) {
                    return;
                }

                // Each case shows two to six dates picked from the list; the first label is always
                // record 0 and the last always record size − 1, with the rest roughly evenly
                // spaced between. Sizes 2 to 6 label every record. A single record, or more than
                // 31, matches no case and leaves the previous labels.
                switch (size) {
                    case 2:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.GONE);
                        outdoorIndex3Tv.setVisibility(View.GONE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(1).date);
                        return;
                    case 3:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.GONE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(1).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(2).date);
                        return;
                    case 4:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(1).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(2).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(3).date);
                        return;
                    case 5:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(1).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(2).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(3).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(4).date);
                        return;
                    case 6:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.VISIBLE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(1).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(2).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(3).date);
                        outdoorIndex5Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(5).date);
                        return;
                    // Seven records, the most a week can reach this switch with, show four labels
                    // at records 0, 2, 4 and 6, with labels 4 and 5 hidden.
                    case 7:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(2).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(6).date);
                        return;
                    // Eight records use 0, 2, 5 and 7; the gaps of 2, 3 and 2 reach the last
                    // record exactly.
                    case 8:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(2).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(5).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(7).date);
                        return;
                    // Nine records divide evenly into steps of 2, so five labels show: 0, 2, 4, 6
                    // and 8.
                    case 9:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(2).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(6).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(8).date);
                        return;
                    // Ten records use a step of 3: 0, 3, 6 and 9.
                    case 10:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(3).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(6).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(9).date);
                        return;
                    case 11:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(3).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(7).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(10).date);
                        return;
                    case 12:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(7).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(11).date);
                        return;
                    // Thirteen records use a step of 4: 0, 4, 8 and 12.
                    case 13:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(8).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(12).date);
                        return;
                    case 14:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(9).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(13).date);
                        return;
                    case 15:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(5).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(9).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(14).date);
                        return;
                    case 16:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(5).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(10).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(15).date);
                        return;
                    // Seventeen records divide into steps of 4, giving five labels: 0, 4, 8, 12
                    // and 16.
                    case 17:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(4).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(8).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(12).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(16).date);
                        return;
                    case 18:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(6).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(11).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(17).date);
                        return;
                    case 19:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(6).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(12).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(18).date);
                        return;
                    case 20:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(6).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(13).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(19).date);
                        return;
                    // Twenty-one records divide into steps of 5, giving five labels: 0, 5, 10, 15
                    // and 20.
                    case 21:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(5).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(10).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(15).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(20).date);
                        return;
                    case 22:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(7).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(14).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(21).date);
                        return;
                    case 23:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(7).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(15).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(22).date);
                        return;
                    case 24:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(8).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(15).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(23).date);
                        return;
                    case 25:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(6).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(12).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(18).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(24).date);
                        return;
                    // Twenty-six records divide into steps of 5, the only monthly size besides 6
                    // that shows all six labels: 0, 5, 10, 15, 20 and 25.
                    case 26:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.VISIBLE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(5).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(10).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(15).date);
                        outdoorIndex5Tv.setText(outdoorAqiData.get(20).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(25).date);
                        return;
                    case 27:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(9).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(17).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(26).date);
                        return;
                    case 28:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(9).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(18).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(27).date);
                        return;
                    case 29:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(7).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(14).date);
                        outdoorIndex4Tv.setText(outdoorAqiData.get(21).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(28).date);
                        return;
                    case 30:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(10).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(19).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(29).date);
                        return;
                    // Thirty-one records, the largest handled size, use 0, 10, 20 and 30.
                    case 31:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(outdoorAqiData.get(0).date);
                        outdoorIndex2Tv.setText(outdoorAqiData.get(10).date);
                        outdoorIndex3Tv.setText(outdoorAqiData.get(20).date);
                        outdoorIndexLastTv.setText(outdoorAqiData.get(30).date);
                        return;
                    default:
                        return;
                }
            }
        } else if (dataType == 2) {
            // Humidity follows the same label rules on the TemperatureHumidity list, which the
            // outdoor humidity callback has filled with reformatted dates.
            setOutdoorHumidityChartIndex(period, outdoorHumidityData, size);
        }
    }

    /**
     * Handles every click the activity registered itself for. The tab branches are debounced with
     * lastClickTime and rearrange the layouts before requesting data; the sensor and period
     * branches open wheel dialogs through the shared AppUtils.alertDialog, and only one such
     * dialog can be open at a time.
     */
    @Override
    public void onClick(View view) {
        // Read once so both tab branches compare the same timestamp with lastClickTime.
        long currentTimeMillis = System.currentTimeMillis();

        switch (view.getId()) {
            case R.id.graphSensorBase:
                // The sensor choice only exists when the model has both a dust and a gas sensor;
                // with one kind or neither, the click does nothing.
                if (!this.hasDustSensor || !this.hasGasSensor) {
                    break;
                }
                this.dialogPosition = this.sensorType;
                // The picker and button listeners are separate classes that receive this activity;
                // what they change on selection and confirm is decided there, not here.
                AqiPickerListener pickerListener = new AqiPickerListener(this);
                ConfirmClickListener confirmClickListener = new ConfirmClickListener(this);
                int position = this.dialogPosition;
                AppUtils.logDebug("AIRLOG", "[AlertDialogs] [showSelectAqiHistorySensorDialog()] _ position = " + position);
                // If another dialog is already showing, the click is dropped and no second dialog
                // is built.
                if (AppUtils.isDialogShowing()) {
                    AppUtils.logDebug("AIRLOG", "[AlertDialogs] [showSelectAqiHistorySensorDialog()] _ return...");
                    break;
                }
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view2 = layoutInflater.inflate(R.layout.dialog_select_aqi_history_sensor, (ViewGroup) findViewById(R.id.layout_root));
                WheelPicker sensorWheelPicker = view2.findViewById(R.id.sensorWheelPicker);
                Button button = view2.findViewById(R.id.cancelBtn);
                Button button2 = view2.findViewById(R.id.confirmBtn);
                sensorWheelPicker.setData(Arrays.asList(getResources().getStringArray(R.array.aqi_history_sensor)));

                button.setOnClickListener(confirmClickListener);
                button2.setOnClickListener(confirmClickListener);
                sensorWheelPicker.setOnItemSelectedListener(pickerListener);
                // The wheel opens on dialogPosition without animating, so the current sensor kind
                // is preselected.
                sensorWheelPicker.setSelectedItemPosition(position, false);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view2);
                AppUtils.alertDialog = builder.create();
                // Tapping outside does not close the dialog, but the back key does, since it stays
                // cancelable.
                AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                AppUtils.alertDialog.setCancelable(true);
                StringUtils.setWindowBackground(0, AppUtils.alertDialog.getWindow());
                AppUtils.alertDialog.show();
                break;
            case R.id.aqiHistoryLocationTv:
                // Opens the outdoor map only once a region is known. The extras carry the region
                // code and its coordinates, the model level of the device on the outdoor pager's
                // current page, and the unit value from Common.getLayoutType.
                if (this.selectedRegion != null) {
                    int layoutType = QuarinexIoT.deviceList.get(this.outdoorViewPager.getCurrentItem()).getModelLevel();
                    Intent intent = new Intent(this.appContext, OutdoorAqiMapActivity.class);
                    intent.putExtra("region_id", this.selectedRegion.code);
                    intent.putExtra("loc_lat", this.selectedRegion.lat);
                    intent.putExtra("loc_lon", this.selectedRegion.lon);
                    intent.putExtra("device_group_type", layoutType);
                    intent.putExtra("aqi_unit", Common.getLayoutType(this.activity));
                    startActivity(intent);
                    break;
                }
                break;
            case R.id.indoorGuideIv:
                // The second argument selects the three-level guide, while the four-level guide
                // button below passes 4; the flag is true when the country is KR.
                AppUtils.showIndoorAqiGuideDialog(this.activity, 3, "KR".equalsIgnoreCase(this.countryCode));
                break;
            case R.id.indoor4StepGuideIv:
                AppUtils.showIndoorAqiGuideDialog(this.activity, 4, "KR".equalsIgnoreCase(this.countryCode));
                break;
            // Both outdoor guide buttons, the standard one and the KR one, open the same outdoor
            // guide.
            case R.id.outdoorGuideIv:
            case R.id.outdoorGuideKrIv:
                AppUtils.showOutdoorAqiGuideDialog(this.activity);
                break;
            case R.id.aqiPeriodLayout:
                // The wheel position maps D to 0, W to 1 and M to 2; any other period opens at 0.
                int position2 = 0;

                // pendingPeriod starts as the current period, so confirming without moving the
                // wheel reloads the same period.
                this.pendingPeriod = this.period;
                if (!"D".equals(this.pendingPeriod)) {
                    if ("W".equals(this.period)) {
                        position2 = 1;
                    } else if ("M".equals(this.period)) {
                        position2 = 2;
                    }
                }
                // Only records the wheel's position as a period code; nothing is reloaded until
                // the confirm button is pressed.
                WheelPicker.OnItemSelectedListener pickerListener2 = new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
                        switch (position) {
                            case 0:
                                AqiHistoryActivity.this.pendingPeriod = "D";
                                return;
                            case 1:
                                AqiHistoryActivity.this.pendingPeriod = "W";
                                return;
                            case 2:
                                AqiHistoryActivity.this.pendingPeriod = "M";
                                return;
                            default:
                                return;
                        }
                    }
                };
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        // Both buttons close the dialog first. Cancel then does nothing more,
                        // leaving period untouched and the discarded choice in pendingPeriod until
                        // the dialog opens again.
                        AppUtils.dismissAlert();
                        switch (id) {
                            case R.id.cancelBtn:
                                break;
                            case R.id.confirmBtn:
                                // The label follows pendingPeriod; an unrecognised value leaves
                                // the old text in place.
                                if ("D".equals(AqiHistoryActivity.this.pendingPeriod)) {
                                    AqiHistoryActivity.this.periodTv.setText(R.string.daily);
                                } else if ("W".equals(AqiHistoryActivity.this.pendingPeriod)) {
                                    AqiHistoryActivity.this.periodTv.setText(R.string.weekly);
                                } else if ("M".equals(AqiHistoryActivity.this.pendingPeriod)) {
                                    AqiHistoryActivity.this.periodTv.setText(R.string.monthly);
                                }
                                AqiHistoryActivity aqiHistoryActivity = AqiHistoryActivity.this;
                                // period is replaced before the reload, so the new request carries
                                // it in its path and the chart and labels use it when drawn.
                                aqiHistoryActivity.period = aqiHistoryActivity.pendingPeriod;
                                // The indoor tab reloads through loadHistory. The outdoor tab
                                // picks humidity or AQI by the model level of the device on the
                                // outdoor pager, level 2 meaning humidity.
                                if (aqiHistoryActivity.selectedTab == 0) {
                                    aqiHistoryActivity.loadHistory(false);
                                } else {
                                    ArrayList<DeviceInfo> deviceList = QuarinexIoT.deviceList;
                                    if (deviceList == null || deviceList.size() > aqiHistoryActivity.outdoorViewPager.getCurrentItem()) {
                                        if (QuarinexIoT.deviceList.get(aqiHistoryActivity.outdoorViewPager.getCurrentItem()).getModelLevel() == 2) {
                                            aqiHistoryActivity.requestOutdoorHumidity();
                                        } else {
                                            aqiHistoryActivity.requestOutdoorAqi();
                                        }
                                    }
                                }
                                break;
                        }
                    }
                };
                AppUtils.logDebug("AIRLOG", "[AlertDialogs] [showSelectAqiHistorySettingDialog()] _ position = " + position2);
                // Same one-dialog rule as the sensor dialog: if any dialog is showing, this one is
                // not opened.
                if (AppUtils.isDialogShowing()) {
                    AppUtils.logDebug("AIRLOG", "[AlertDialogs] [showSelectAqiHistorySettingDialog()] _ return...");
                    break;
                }
                LayoutInflater layoutInflater2 = (LayoutInflater) this.activity.getSystemService(LAYOUT_INFLATER_SERVICE);
                View find = layoutInflater2.inflate(R.layout.dialog_select_aqi_history_setting, (ViewGroup) this.activity.findViewById(R.id.layout_root));

                WheelPicker aqiHistorySettingWheelPicker = find.findViewById(R.id.aqiHistorySettingWheelPicker);
                Button cancelBtn = find.findViewById(R.id.cancelBtn);
                Button confirmBtn = find.findViewById(R.id.confirmBtn);
                aqiHistorySettingWheelPicker.setData(Arrays.asList(this.activity.getResources().getStringArray(R.array.aqi_history_period)));
                cancelBtn.setOnClickListener(onClickListener);
                confirmBtn.setOnClickListener(onClickListener);
                aqiHistorySettingWheelPicker.setOnItemSelectedListener(pickerListener2);
                // Preselects the current period without animation so the wheel opens on it.
                aqiHistorySettingWheelPicker.setSelectedItemPosition(position2, false);

                AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity);
                builder2.setView(find);
                AppUtils.alertDialog = builder2.create();
                AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                AppUtils.alertDialog.setCancelable(true);
                StringUtils.setWindowBackground(0, AppUtils.alertDialog.getWindow());
                AppUtils.alertDialog.show();
                break;
            case R.id.tabHistoryIndoorBtnTv:
                // Ignores tab clicks within one second of the last accepted one, and a rejected
                // click does not move lastClickTime. Example: clicks at t, t + 800 ms and t + 1100
                // ms; the second is dropped and the third is accepted, because it is compared with
                // t.
                if (currentTimeMillis - this.lastClickTime > 1000) {
                    this.lastClickTime = currentTimeMillis;
                    this.selectedTab = 0;
                    StringUtils.setTextColor(this.activity, R.color.colorBlue, this.indoorTabTv);
                    StringUtils.setTextColor(this.activity, R.color.colorGrey, this.outdoorTabTv);

                    // All outdoor views are hidden before the indoor ones are chosen, so the two
                    // tabs never show charts at the same time.
                    this.outdoorViewPager.setVisibility(View.GONE);
                    this.outdoorSingleLayout.setVisibility(View.GONE);
                    this.outdoorIndicator.setVisibility(View.GONE);
                    this.outdoorChartLayout.setVisibility(View.GONE);
                    this.outdoorKrChartLayout.setVisibility(View.GONE);
                    this.outdoorHumidityChartLayout.setVisibility(View.GONE);

                    // Exactly one device shows the single-device layout instead of the pager and
                    // its indicator; any other count shows the pager.
                    if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() != 1) {
                        this.indoorIndicator.setVisibility(View.VISIBLE);
                        this.indoorSingleLayout.setVisibility(View.GONE);
                        this.indoorViewPager.setVisibility(View.VISIBLE);
                    } else {
                        this.indoorIndicator.setVisibility(View.GONE);
                        this.indoorSingleLayout.setVisibility(View.VISIBLE);
                        this.indoorViewPager.setVisibility(View.GONE);
                    }

                    // The model level of the device on the indoor pager decides the chart: level 2
                    // shows the humidity chart and the location row, any other level the
                    // air-quality chart and the sensor row.
                    if (QuarinexIoT.deviceList.get(this.indoorViewPager.getCurrentItem()).getModelLevel() == 2) {
                        this.todayTv.setText(R.string.indoor_humidity_today);
                        this.indoorHumidityChart.clear();
                        this.indoorHumidityChart.invalidate();
                        this.indoorChartLayout.setVisibility(View.GONE);
                        this.indoor4StepChartLayout.setVisibility(View.GONE);
                        this.indoorHumidityChartLayout.setVisibility(View.VISIBLE);
                        this.sensorBaseLayout.setVisibility(View.GONE);
                        this.locationBaseLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.todayTv.setText(R.string.indoor_today);
                        // activeChart still points at whichever air-quality chart was drawn last;
                        // it is emptied here, and the threshold check below decides which of the
                        // two air-quality layouts to show.
                        this.activeChart.clear();
                        this.activeChart.invalidate();
                        this.indoorChartLayout.setVisibility(View.VISIBLE);
                        this.indoor4StepChartLayout.setVisibility(View.GONE);
                        this.indoorHumidityChartLayout.setVisibility(View.GONE);

                        // Same four-threshold rule that drawIndoorAqiChart applies, used here only
                        // for layout visibility so the matching empty chart shows while the
                        // request below runs.
                        if (this.sensorType == 0) {
                            if (this.selectedSensor == null) {
                                ArrayList<Float> parseSensorValues = Common.parseSensorValues(this.sensorList);
                                if (parseSensorValues != null && parseSensorValues.size() == 4) {
                                    this.indoorChartLayout.setVisibility(View.GONE);
                                    this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ArrayList<Float> parseValuesByKey = Common.parseValuesByKey(this.sensorList, this.selectedSensor);
                                if (parseValuesByKey == null) {
                                    StringUtils.appendAndLogWarning(StringUtils.newBuilder("Sensor info is not matched!!! "), this.selectedSensor, "AIRLOG");
                                    ArrayList<Float> parseSensorValues2 = Common.parseSensorValues(this.sensorList);
                                    if (parseSensorValues2 != null && parseSensorValues2.size() == 4) {
                                        this.indoorChartLayout.setVisibility(View.GONE);
                                        this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (parseValuesByKey.size() == 4) {
                                    this.indoorChartLayout.setVisibility(View.GONE);
                                    this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (this.sensorType == 1) {
                            ArrayList<Float> parseValuesByKey2 = Common.parseValuesByKey(this.sensorList, "S07");
                            if (parseValuesByKey2 != null && parseValuesByKey2.size() == 4) {
                                this.indoorChartLayout.setVisibility(View.GONE);
                                this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        this.sensorBaseLayout.setVisibility(View.VISIBLE);
                        this.locationBaseLayout.setVisibility(View.GONE);
                    }
                    // loadHistory repeats the model-level check and sends the matching indoor
                    // request; selectedTab is already 0, so that request is not refused.
                    loadHistory(false);
                    break;
                } else {
                    // Debounced click: returns without changing any view or state.
                    return;
                }
            case R.id.tabHistoryOutdoorBtnTv:
                if (currentTimeMillis - this.lastClickTime > 1000) {
                    this.lastClickTime = currentTimeMillis;
                    // Set before the request below so requestOutdoorAqiHistory and
                    // requestOutdoorHumidityHistory accept the call.
                    this.selectedTab = 1;
                    StringUtils.setTextColor(this.activity, R.color.colorGrey, this.indoorTabTv);
                    StringUtils.setTextColor(this.activity, R.color.colorBlue, this.outdoorTabTv);

                    this.indoorViewPager.setVisibility(View.GONE);
                    this.indoorSingleLayout.setVisibility(View.GONE);
                    this.indoorIndicator.setVisibility(View.GONE);
                    this.indoorChartLayout.setVisibility(View.GONE);
                    this.indoor4StepChartLayout.setVisibility(View.GONE);
                    this.indoorHumidityChartLayout.setVisibility(View.GONE);

                    if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() != 1) {
                        this.outdoorIndicator.setVisibility(View.VISIBLE);
                        this.outdoorViewPager.setVisibility(View.VISIBLE);
                        this.outdoorSingleLayout.setVisibility(View.GONE);
                        // The outdoor pager is moved to the indoor pager's page, so switching tabs
                        // keeps showing the same device.
                        this.outdoorViewPager.setCurrentItem(this.indoorViewPager.getCurrentItem());
                    } else {
                        this.outdoorIndicator.setVisibility(View.GONE);
                        this.outdoorViewPager.setVisibility(View.GONE);
                        this.outdoorSingleLayout.setVisibility(View.VISIBLE);
                    }

                    // Model level 2 devices load outdoor humidity; all other levels load outdoor
                    // AQI.
                    if (QuarinexIoT.deviceList.get(this.outdoorViewPager.getCurrentItem()).getModelLevel() == 2) {
                        this.todayTv.setText(R.string.outdoor_humidity_today);
                        this.outdoorHumidityChart.clear();
                        this.outdoorHumidityChart.invalidate();
                        this.outdoorChartLayout.setVisibility(View.GONE);
                        this.outdoorKrChartLayout.setVisibility(View.GONE);
                        this.outdoorHumidityChartLayout.setVisibility(View.VISIBLE);
                        this.sensorBaseLayout.setVisibility(View.GONE);
                        this.locationBaseLayout.setVisibility(View.VISIBLE);
                        requestOutdoorHumidity();
                    } else {
                        this.todayTv.setText(R.string.outdoor_today);
                        this.outdoorChart.clear();
                        this.outdoorChart.invalidate();
                        this.outdoorHumidityChartLayout.setVisibility(View.GONE);
                        // Outdoor AQI uses the KR layout when the country is KR; outdoorChart was
                        // pointed at the matching chart in onCreate, so the chart cleared above is
                        // the one inside the visible layout.
                        if ("KR".equalsIgnoreCase(this.countryCode)) {
                            this.outdoorChartLayout.setVisibility(View.GONE);
                            this.outdoorKrChartLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.outdoorChartLayout.setVisibility(View.VISIBLE);
                            this.outdoorKrChartLayout.setVisibility(View.GONE);
                        }
                        // The outdoor side never offers the sensor selector; the location row
                        // replaces it.
                        this.sensorBaseLayout.setVisibility(View.GONE);
                        this.locationBaseLayout.setVisibility(View.VISIBLE);
                        requestOutdoorAqi();
                    }
                    break;
                } else {
                    return;
                }
            // The toolbar back button, registered in bindToolbarViews, closes the screen.
            case R.id.actionBarLeftBtnIv:
                finish();
                return;
            // Any other id is ignored.
            default:
                return;
        }
    }

    /**
     * Builds the screen only when at least one device exists; otherwise the activity finishes
     * right after super.onCreate. It binds views, starts one weather request per device, sets up
     * the indoor pager on the remembered device and loads history for the first page. For a single
     * device it also fills the summary banner, model image and level text from that device.
     */
    @Override
    public void onCreate(Bundle bundle) {
        AppUtils.logDebug("AIRLOG", "[AqiHistoryActivity] [onCreate()]");
        super.onCreate(bundle);
        if(QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() != 0) {
            setContentView(R.layout.activity_device_data_history);

            // Country is read once here; the outdoor chart choice below and the guide flags in
            // onClick use this copy.
            countryCode = (String) DataRepository.getAttribute("selected_country", "US");
            weatherInfos = new ArrayList<>();

            periodLayout = findViewById(R.id.aqiPeriodLayout);
            periodTv = findViewById(R.id.aqiPeriodTv);
            periodLayout.setOnClickListener(this);
            indoorTabTv = findViewById(R.id.tabHistoryIndoorBtnTv);
            outdoorTabTv = findViewById(R.id.tabHistoryOutdoorBtnTv);
            todayTv = findViewById(R.id.historyTodayTv);
            sensorBaseLayout = findViewById(R.id.graphSensorBase);
            sensorBaseLayout.setOnClickListener(this);
            locationBaseLayout = findViewById(R.id.aqiHistoryLocationBase);
            ImageView graphSensorMenu = findViewById(R.id.graphSensorMenu);
            sensorTv = findViewById(R.id.graphSensor);
            locationTv = findViewById(R.id.aqiHistoryLocationTv);
            locationTv.setOnClickListener(this);

            indoorChartContainer = findViewById(R.id.include_aqi_graph);
            humidityGraphContainer = findViewById(R.id.include_humidity_graph);
            outdoorViewPager = findViewById(R.id.aqiHistoryOutdoorViewPager);
            indoorViewPager = findViewById(R.id.aqiHistoryIndoorViewPager);

            indoorSingleLayout = findViewById(R.id.aqiHistoryIndoorSingleLayout);
            outdoorSingleLayout = findViewById(R.id.aqiHistoryOutdoorSingleLayout);

            indoorAqiLevelTv = findViewById(R.id.indoorAqiLevelTv);
            indoorAqiLocationTv = findViewById(R.id.indoorAqiLocationTv);
            outdoorAqiLevelTv = findViewById(R.id.outdoorAqiLevelTv);
            outdoorAqiLocationTv = findViewById(R.id.outdoorAqiLocationTv);
            indoorAqiIv = findViewById(R.id.indoorAqiIv);
            outdoorAqiIv = findViewById(R.id.outdoorAqiIv);
            indoorLargeModelIv = findViewById(R.id.indoorLargeModelIv);
            indoorSmallModelIv = findViewById(R.id.indoorSmallModelIv);

            indoorTabTv.setOnClickListener(this);
            outdoorTabTv.setOnClickListener(this);

            // The screen opens on the indoor tab, so the outdoor pager and single layout start
            // hidden.
            outdoorViewPager.setVisibility(View.GONE);
            outdoorSingleLayout.setVisibility(View.GONE);

            // More than one device uses the swipeable pager; a single device uses the fixed single
            // layout.
            if(QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > 1) {
                indoorViewPager.setVisibility(View.VISIBLE);
                indoorSingleLayout.setVisibility(View.GONE);
            } else {
                indoorViewPager.setVisibility(View.GONE);
                indoorSingleLayout.setVisibility(View.VISIBLE);
            }

            indoorChart = findViewById(R.id.aqiHistoryIndoorChart);
            indoor4StepChart = findViewById(R.id.aqiHistoryIndoor4StepChart);
            // activeChart starts on the three-level chart; drawIndoorAqiChart may swap it to the
            // four-level one.
            activeChart = indoorChart;

            indoorHumidityChart = findViewById(R.id.humidityHistoryIndoor1StepChart);
            outdoorAqiChart = findViewById(R.id.aqiHistoryOutdoorChart);
            outdoorKrChart = findViewById(R.id.aqiHistoryOutdoorKrChart);
            outdoorChart = outdoorAqiChart;
            if("KR".equalsIgnoreCase(countryCode)) {
                outdoorChart = outdoorKrChart;
            }
            outdoorHumidityChart = findViewById(R.id.humidityHistoryOutdoorChart);

            indoorChartLayout = findViewById(R.id.aqiHistoryIndoorChartLayout);
            indoor4StepChartLayout = findViewById(R.id.aqiHistoryIndoor4StepChartLayout);
            outdoorChartLayout = findViewById(R.id.aqiHistoryOutdoorChartLayout);
            outdoorKrChartLayout = findViewById(R.id.aqiHistoryOutdoorKrChartLayout);
            indoorHumidityChartLayout = findViewById(R.id.humidityHistoryIndoor1StepChartLayout);
            outdoorHumidityChartLayout = findViewById(R.id.humidityHistoryOutdoorChartLayout);
            indoorGuideIv = findViewById(R.id.indoorGuideIv);
            indoor4StepGuideIv = findViewById(R.id.indoor4StepGuideIv);
            outdoorGuideIv = findViewById(R.id.outdoorGuideIv);
            outdoorGuideKrIv = findViewById(R.id.outdoorGuideKrIv);
            indoorGuideIv.setOnClickListener(this);
            indoor4StepGuideIv.setOnClickListener(this);
            outdoorGuideIv.setOnClickListener(this);
            outdoorGuideKrIv.setOnClickListener(this);

            indoorIndicator = findViewById(R.id.indoorIndicator);
            outdoorIndicator = findViewById(R.id.outdoorIndicator);
            indoorIndexLayout = findViewById(R.id.indoorIndexLayout);
            outdoorIndexLayout = findViewById(R.id.outdoorIndexLayout);
            indoorIndex1Tv = findViewById(R.id.indoorIndex1Tv);
            indoorIndex2Tv = findViewById(R.id.indoorIndex2Tv);
            indoorIndex3Tv = findViewById(R.id.indoorIndex3Tv);
            indoorIndex4Tv = findViewById(R.id.indoorIndex4Tv);
            indoorIndex5Tv = findViewById(R.id.indoorIndex5Tv);
            indoorIndexLastTv = findViewById(R.id.indoorIndexLastTv);
            outdoorIndex1Tv = findViewById(R.id.outdoorIndex1Tv);
            outdoorIndex2Tv = findViewById(R.id.outdoorIndex2Tv);
            outdoorIndex3Tv = findViewById(R.id.outdoorIndex3Tv);
            outdoorIndex4Tv = findViewById(R.id.outdoorIndex4Tv);
            outdoorIndex5Tv = findViewById(R.id.outdoorIndex5Tv);
            outdoorIndexLastTv = findViewById(R.id.outdoorIndexLastTv);

            // One weather request per device, issued in device order. The empty RegionAirQuality
            // is added before the request so the list has a slot for every index; the callback is
            // built with the device index, and responses may arrive in any order.
            for(int index = 0; index < QuarinexIoT.deviceList.size(); index++) {
                RegionAirQuality regionInfo = new RegionAirQuality();
                weatherInfos.add(regionInfo);
                String locationCode = QuarinexIoT.deviceList.get(index).deviceLocationCode;
                // A location code made only of digits selects the first weather endpoint and any
                // other code the second; the code is appended as the region parameter.
                String baseUrl = org.apache.commons.lang3.StringUtils.isNumeric(locationCode)
                        ? "https://mobile.airservice.example/weather/korea?region="
                        : "https://mobile.airservice.example/weather/world?region="
                ;
                AppUtils.logError("AIRLOG", "########## START   :  Mobile API :  REQ_WEATHER_INFO ");
                AppUtils.logError("AIRLOG", "########## url = " + baseUrl + locationCode);

                LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(activity);
                String weatherApiUrl = StringUtils.concat(baseUrl, locationCode);
                Builders.Any.B requestBuilder = loadBuilder.load(weatherApiUrl);
                requestBuilder.setHeader("content-Type", "application/json");
                // The body is parsed into the type given by AqiWeatherTypeRef, and
                // AqiWeatherCallback receives the result together with the device index.
                ResponseFuture responseFuture = requestBuilder.as(new AqiWeatherTypeRef(this));
                AqiWeatherCallback callback = new AqiWeatherCallback(this, index);
                responseFuture.setCallback(callback);
            }

            // The three-level indoor layout is shown by default until loadHistory or
            // drawIndoorAqiChart decide otherwise.
            indoorChartLayout.setVisibility(View.VISIBLE);
            bindToolbarViews();

            // The indoor pager gets one page per device from the same shared device list used for
            // the weather requests.
            indoorPagerAdapter = new AqiIndoorPagerAdapter(getSupportFragmentManager(), this.appContext, QuarinexIoT.deviceList, true);
            indoorViewPager.setAdapter(indoorPagerAdapter);
            // Page changes after this point go to AqiHistoryPageListener.
            indoorViewPager.addOnPageChangeListener(new AqiHistoryPageListener(this));

            // A device id remembered in the app preferences, with an empty default, chooses the
            // starting page.
            String currentDeviceId = AppUtils.getStringPreference(this.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
            if (org.apache.commons.lang3.StringUtils.isNotBlank(currentDeviceId)) {
                boolean found = false;
                // The first device whose id equals the remembered id is selected, and the indoor
                // tab title shows its translated room name; if none matches, the first device is
                // selected and titled.
                for (int index = 0; index < QuarinexIoT.deviceList.size(); index++) {
                    DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(index);
                    if (deviceInfo != null && org.apache.commons.lang3.StringUtils.isNotBlank(deviceInfo.deviceId) && deviceInfo.deviceId.equals(currentDeviceId)) {
                        indoorViewPager.setCurrentItem(index);

                        indoorTabTv.setText(Common.translateRoomName(QuarinexIoT.deviceList.get(index).cache));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    indoorViewPager.setCurrentItem(0);
                    indoorTabTv.setText(Common.translateRoomName(QuarinexIoT.deviceList.get(0).cache));
                }
            } else {
                // With no remembered id the first page is selected and the tab title stays as laid
                // out.
                indoorViewPager.setCurrentItem(0);
            }

            // History is loaded here only when the pager is on the first page.
            if (indoorViewPager.getCurrentItem() == 0) {
                loadHistory(true);
            }

            indoorIndicator.setFillColor(this.activity.getResources().getColor(R.color.colorBlue));
            indoorIndicator.setStrokeColor(this.activity.getResources().getColor(R.color.colorTransparent));
            indoorIndicator.setPageColor(this.activity.getResources().getColor(R.color.colorLightGrey));
            // The current page is read before the indicator is attached and applied afterwards, so
            // the dots mark the restored page.
            int currentItem = indoorViewPager.getCurrentItem();
            indoorIndicator.setViewPager(indoorViewPager);
            indoorIndicator.setCurrentItem(currentItem);
            float density = getResources().getDisplayMetrics().density;
            // Dot radius of 4 dp converted to pixels with the display density, for example 12 px
            // at density 3.
            indoorIndicator.setRadius(density * 4.0f);

            // With several devices the pager pages show the per-device data, so onCreate ends
            // here; the banner below is filled only for exactly one device.
            if(QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() != 1) {
                indoorIndicator.setVisibility(View.VISIBLE);
                return;
            }
            indoorIndicator.setVisibility(View.GONE);
            DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(0);
            // Without a room name in cache there is nothing to choose a banner from, so the
            // banner, model image and level text are left as laid out.
            if (deviceInfo == null || !org.apache.commons.lang3.StringUtils.isNotBlank(deviceInfo.cache)) {
                return;
            }
            // isFilterAllowed decides between the big and small room backgrounds. The universal
            // background has only a small variant here.
            boolean isLargeModel = !deviceInfo.isFilterAllowed();
            // Living room, bedroom and office each have their own banner in a big and small
            // variant.
            if (Common.isLivingRoom(deviceInfo.cache)) {
                ImageView imageView = this.indoorAqiIv;
                int resId = isLargeModel ? R.drawable.banner_main_bg_big_living : R.drawable.banner_main_bg_small_living;
                imageView.setImageResource(resId);
            } else if (Common.isBedroom(deviceInfo.cache)) {
                ImageView imageView3 = this.indoorAqiIv;
                int resId3 = isLargeModel ? R.drawable.banner_main_bg_big_room : R.drawable.banner_main_bg_small_room;
                imageView3.setImageResource(resId3);
            } else if (!Common.isOffice(deviceInfo.cache)) {
                this.indoorAqiIv.setImageResource(R.drawable.banner_main_bg_small_universal);
            } else {
                ImageView imageView2 = this.indoorAqiIv;
                int resId2 = isLargeModel ? R.drawable.banner_main_bg_big_office : R.drawable.banner_main_bg_small_office;
                imageView2.setImageResource(resId2);
            }

            // The model image size comes from isSensorAllowed, separately from the banner size. Only
            // the matching image view is loaded and shown.
            boolean isLargeSize = !deviceInfo.isSensorAllowed();
            String deviceModelId = deviceInfo.modelId;
            // Only the image view that will be shown is loaded, with the B_B key for the large
            // view and B_S for the small one.
            if (isLargeSize) {
                Common.loadDeviceImage(this.indoorLargeModelIv, deviceModelId, "B_B", 0);
            } else {
                Common.loadDeviceImage(this.indoorSmallModelIv, deviceModelId, "B_S", 0);
            }
            this.indoorLargeModelIv.setVisibility(isLargeSize ? View.VISIBLE : View.GONE);
            this.indoorSmallModelIv.setVisibility(isLargeSize ? View.GONE : View.VISIBLE);

            TextView textView = this.indoorAqiLocationTv;
            // The location label shows the translated room name of the device.
            textView.setText(Common.translateRoomName(deviceInfo.cache));

            // Level 2 models show the current humidity of the first entry in the shared air device
            // list, as a percentage on the _b background, and offer the location row instead of
            // the sensor row.
            if (deviceInfo.getModelLevel() == 2) {
                this.sensorBaseLayout.setVisibility(View.GONE);
                this.locationBaseLayout.setVisibility(View.VISIBLE);
                int humidity = QuarinexIoT.airDeviceList.get(0).humidity;
                this.indoorAqiLevelTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                this.indoorAqiLevelTv.setText(humidity + "%");
                return;
            }
            this.sensorBaseLayout.setVisibility(View.VISIBLE);
            this.locationBaseLayout.setVisibility(View.GONE);
            // The number of readings of the model decides the scale. Four readings use a four-step
            // mapping (1 good _b, 2 fair _g, 3 poor _o, 4 very poor _r); any other count uses
            // three steps (1 good _b, 2 fair _o, 3 poor _r). An AQI outside those values returns
            // with the text and background left as laid out.
            int modelReadingCount = Common.countSensorReadings(deviceInfo.modelId);
            int indoorAqi = QuarinexIoT.airDeviceList.get(0).aqi;
            StringUtils.appendAndLogInfo("indoorAqi = ", indoorAqi, "AIRLOG");
            Drawable drawable;
            if (modelReadingCount == 4) {
                if (indoorAqi == 1) {
                    this.indoorAqiLevelTv.setText(R.string.good);
                    this.indoorAqiLevelTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                    return;
                } else if (indoorAqi == 2) {
                    this.indoorAqiLevelTv.setText(R.string.fair);
                    this.indoorAqiLevelTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_g));
                    return;
                } else if (indoorAqi == 3) {
                    this.indoorAqiLevelTv.setText(R.string.poor);
                    this.indoorAqiLevelTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_o));
                    return;
                } else if (indoorAqi != 4) {
                    return;
                } else {
                    this.indoorAqiLevelTv.setText(R.string.very_poor);
                    drawable = getResources().getDrawable(R.drawable.bg_value_air_quality_history_r);
                }
            } else if (indoorAqi == 1) {
                this.indoorAqiLevelTv.setText(R.string.good);
                this.indoorAqiLevelTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                return;
            } else if (indoorAqi == 2) {
                this.indoorAqiLevelTv.setText(R.string.fair);
                drawable = getResources().getDrawable(R.drawable.bg_value_air_quality_history_o);
            } else if (indoorAqi != 3) {
                return;
            } else {
                this.indoorAqiLevelTv.setText(R.string.poor);
                drawable = getResources().getDrawable(R.drawable.bg_value_air_quality_history_r);
            }
            // Shared tail for the branches that only chose a drawable above.
            this.indoorAqiLevelTv.setBackground(drawable);
        } else {
            finish();
        }

    }

    /**
     * Requests indoor air-quality history for one device and period; locationTime is the device's
     * local date as yyyyMMdd, as built by loadHistory. The callback rebuilds indoorAqiData, picks
     * the three- or four-level layout and posts AqiHistoryRefreshTask to the UI thread.
     */
    public final void requestIndoorAqiHistory(String period, String locationTime, String deviceId) {
        // Refused unless the indoor tab is selected at the moment of the call.
        if(this.selectedTab != 0) {
            return;
        }
        // Every failure branch of the callback dismisses this loading dialog. On success the
        // drawing is handed to AqiHistoryRefreshTask instead.
        AppUtils.showLoadingDialog(this.appContext, this.activity, 0, true, false, null);
        AppUtils.logError("AIRLOG", "########## START   :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
        StringUtils.appendAndLogWarning(new StringBuilder()
                .append("########## url = https://api.airservice.example/common/airquality/indoor/").append(period)
                .append("/").append(locationTime).append("/"), deviceId, "AIRLOG");

        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(this.activity);
        // The path carries the period, the local date and the device id as three segments.
        String requestUrl = StringUtils.newBuilder("https://api.airservice.example/common/airquality/indoor/", period, "/", locationTime, "/").append(deviceId).toString();
        Builders.Any.B requestBuilder = loadBuilder.load(requestUrl);
        requestBuilder.setHeader("content-Type", "application/json");
        // The TypeToken keeps the generic type, so the body is parsed into AirQualityListResponse.
        ResponseFuture responseFuture = requestBuilder.as(new TypeToken<AirQualityListResponse>() {
        });
        FutureCallback callback = new IndoorChartHandler() {
            @Override
            public void onCompleted(Exception e, Object result) {
                AirQualityListResponse indoorAqiInfoResponse = (AirQualityListResponse) result;
                AppUtils.logDebug("AIRLOG", "OPEN_API_REQ_INDOOR_AQI_HISTORY API Complete");

                // Both indoor lists are emptied before the outcome is checked, so even a failed
                // request leaves no old records for the chart or the labels to read.
                if (AqiHistoryActivity.this.indoorHumidityData != null) {
                    AqiHistoryActivity.this.indoorHumidityData.clear();
                }
                if (AqiHistoryActivity.this.indoorAqiData != null) {
                    AqiHistoryActivity.this.indoorAqiData.clear();
                } else {
                    AqiHistoryActivity.this.indoorAqiData = new ArrayList<>();
                }
                // A transport or parse error dismisses the dialog and returns with the list left
                // empty.
                if (e != null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "OPEN_API_REQ_INDOOR_AQI_HISTORY API Error");
                    e.printStackTrace();
                    AppUtils.logError("AIRLOG", "########## END 1    :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
                    return;
                } else if (indoorAqiInfoResponse == null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "OPEN_API_REQ_INDOOR_AQI_HISTORY API result is Null");
                    AppUtils.logError("AIRLOG", "########## END 2    :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
                } else {
                    AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("OPEN_API_REQ_INDOOR_AQI_HISTORY API result:").append(indoorAqiInfoResponse.toJson().toString()).toString());
                    ResultHeader header = indoorAqiInfoResponse.headers;
                    if (header == null) {
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "OPEN_API_REQ_INDOOR_AQI_HISTORY API result header is Null");
                        AppUtils.logError("AIRLOG", "########## END 3    :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
                        return;
                    } else if ("S100".equals(header.resultCode)) {
                        AppUtils.logDebug("AIRLOG", "OPEN_API_REQ_INDOOR_AQI_HISTORY API Success");
                        // A successful response with no data clears the active chart and
                        // recomputes the labels instead of posting the refresh task.
                        if (indoorAqiInfoResponse.body.data != null && indoorAqiInfoResponse.body.data.size() > 0) {
                            // Dates arrive as yyyyMMdd and are rewritten in place to an
                            // abbreviated month name and day, or to a full month name with the 일
                            // suffix when the language is KO. A date that fails to parse keeps its
                            // original text, and the record is still added.
                            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
                            if (StringUtils.isLanguage("KO")) {
                                dateFormat = new SimpleDateFormat("MMMM dd일");
                            }
                            for (AirQualityRecord indoorDailyAqiInfo : indoorAqiInfoResponse.body.data) {
                                StringUtils.appendAndLog(StringUtils.newBuilder("Chart Data:").append(indoorDailyAqiInfo.date).append(" ").append(indoorDailyAqiInfo.hour)
                                        .append(" "), indoorDailyAqiInfo.gasValue, "AIRLOG");
                                try {
                                    // With a dust sensor, selectedSensor is overwritten by the
                                    // dustSensor of every item in turn. The last item therefore
                                    // decides which threshold list the chart and the 4-step check
                                    // use.
                                    if (AqiHistoryActivity.this.hasDustSensor) {
                                        AqiHistoryActivity.this.selectedSensor = indoorDailyAqiInfo.dustSensor;
                                    }
                                    // The sensor assignment comes before the parse, so it takes
                                    // effect even when the date cannot be parsed.
                                    indoorDailyAqiInfo.date = dateFormat.format(yyyyMMdd.parse(indoorDailyAqiInfo.date));
                                    AppUtils.logDebug("AIRLOG", "Date:" + indoorDailyAqiInfo.date);
                                } catch (Exception e2) {
                                    AppUtils.logError("AIRLOG", "Date Parsing Error");
                                }
                                AqiHistoryActivity.this.indoorAqiData.add(indoorDailyAqiInfo);
                            }

                            // Same threshold rule as drawIndoorAqiChart, run here so the matching
                            // layout is already visible when the posted task runs.
                            AqiHistoryActivity.this.indoorChartLayout.setVisibility(View.VISIBLE);
                            AqiHistoryActivity.this.indoor4StepChartLayout.setVisibility(View.GONE);
                            if(AqiHistoryActivity.this.sensorType == 0) {
                                if (AqiHistoryActivity.this.selectedSensor == null) {
                                    ArrayList<Float> parseSensorValues = Common.parseSensorValues(AqiHistoryActivity.this.sensorList);
                                    if (parseSensorValues != null && parseSensorValues.size() == 4) {
                                        AqiHistoryActivity.this.indoorChartLayout.setVisibility(View.GONE);
                                        AqiHistoryActivity.this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ArrayList<Float> parseValuesByKey = Common.parseValuesByKey(AqiHistoryActivity.this.sensorList, AqiHistoryActivity.this.selectedSensor);
                                    if (parseValuesByKey == null) {
                                        StringUtils.appendAndLogWarning(StringUtils.newBuilder("Sensor info is not matched!!! "),
                                                AqiHistoryActivity.this.selectedSensor, "AIRLOG");
                                        ArrayList<Float> parseSensorValues2 = Common.parseSensorValues(AqiHistoryActivity.this.sensorList);
                                        if (parseSensorValues2 != null && parseSensorValues2.size() == 4) {
                                            AqiHistoryActivity.this.indoorChartLayout.setVisibility(View.GONE);
                                            AqiHistoryActivity.this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (parseValuesByKey.size() == 4) {
                                        AqiHistoryActivity.this.indoorChartLayout.setVisibility(View.GONE);
                                        AqiHistoryActivity.this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (AqiHistoryActivity.this.sensorType == 1) {
                                ArrayList<Float> parseValuesByKey2 = Common.parseValuesByKey(AqiHistoryActivity.this.sensorList, "S07");
                                if (parseValuesByKey2 != null && parseValuesByKey2.size() == 4) {
                                    AqiHistoryActivity.this.indoorChartLayout.setVisibility(View.GONE);
                                    AqiHistoryActivity.this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // The task is built from this callback object; runOnUiThread runs it
                            // at once when already on the UI thread and otherwise queues it there.
                            AqiHistoryActivity.this.runOnUiThread(new AqiHistoryRefreshTask(this));
                            AppUtils.logError("AIRLOG", "########## END 4    :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
                            return;
                        } else {
                            AqiHistoryActivity.this.activeChart.clear();
                            AqiHistoryActivity.this.setIndoorChartIndex();
                            AppUtils.dismissAlert();
                            AppUtils.logError("AIRLOG", "########## END 5    :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
                            return;
                        }
                    } else {
                        // Any result code other than S100 leaves indoorAqiData empty.
                        StringUtils.appendAndLog(StringUtils.newBuilder("OPEN_API_REQ_INDOOR_AQI_HISTORY API Fail:"), indoorAqiInfoResponse.headers.resultMessage, "AIRLOG");
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "########## END 5    :  OPEN API :  OPEN_API_REQ_INDOOR_AQI_HISTORY ");
                        return;
                    }
                }
            }
        };
        responseFuture.setCallback(callback);
    }

    /**
     * Same flow as the indoor AQI request, for humidity. The callback rebuilds indoorHumidityData,
     * switches to the humidity chart layout on S100 and posts IndoorHumidityChartUpdater when
     * records arrived.
     */
    public final void requestIndoorHumidityHistory(String period, String locationTime, String deviceId) {
        if(this.selectedTab != 0) {
            return;
        }
        // Every error and empty branch of the callback below dismisses this dialog; the branch
        // that posts the updater does not dismiss it here.
        AppUtils.showLoadingDialog(this.appContext, this.activity, 0, true, false, null);
        AppUtils.logError("AIRLOG", "########## START   :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
        StringUtils.appendAndLogWarning(new StringBuilder()
                .append("########## url = https://monitor.airservice.example/mon/api/humidity/indoor/").append(period)
                .append("/").append(locationTime).append("/"), deviceId, "AIRLOG");

        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(this.activity);
        String requestUrl = StringUtils.newBuilder("https://monitor.airservice.example/mon/api/humidity/indoor/", period, "/", locationTime, "/").append(deviceId).toString();
        Builders.Any.B requestBuilder = loadBuilder.load(requestUrl);
        requestBuilder.setHeader("content-Type", "application/json");
        ResponseFuture responseFuture = requestBuilder.as(new TypeToken<HumidityResponse>() {
        });
        FutureCallback callback = new IndoorChartHolder() {
            @Override
            public void onCompleted(Exception e, Object result) {
                HumidityResponse humidityResponse = (HumidityResponse) result;
                AppUtils.logDebug("AIRLOG", "REQ_GET_INDOOR_HUMIDITY_HISTORY API Complete");

                // indoorAqiData is emptied so setIndoorChartIndex, which checks the AQI list
                // first, labels the humidity records.
                if (AqiHistoryActivity.this.indoorAqiData != null) {
                    AqiHistoryActivity.this.indoorAqiData.clear();
                }
                if (AqiHistoryActivity.this.indoorHumidityData != null) {
                    AqiHistoryActivity.this.indoorHumidityData.clear();
                } else {
                    AqiHistoryActivity.this.indoorHumidityData = new ArrayList<>();
                }
                if (e != null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "REQ_GET_INDOOR_HUMIDITY_HISTORY API Error");
                    e.printStackTrace();
                    AppUtils.logError("AIRLOG", "########## END 1    :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
                } else if (humidityResponse == null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "REQ_GET_INDOOR_HUMIDITY_HISTORY API result is Null");
                    AppUtils.logError("AIRLOG", "########## END 2    :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
                } else {
                    AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("REQ_GET_INDOOR_HUMIDITY_HISTORY API result:").append(humidityResponse.toJson().toString()).toString());
                    ResultHeader header = humidityResponse.headers;
                    if (header == null) {
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "REQ_GET_INDOOR_HUMIDITY_HISTORY API result header is Null");
                        AppUtils.logError("AIRLOG", "########## END 3    :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
                    } else if ("S100".equals(header.resultCode)) {
                        AppUtils.logDebug("AIRLOG", "REQ_GET_INDOOR_HUMIDITY_HISTORY API Success");
                        // The humidity layout is shown as soon as the code is S100, even when the
                        // data turns out to be empty.
                        AqiHistoryActivity.this.indoorChartLayout.setVisibility(View.GONE);
                        AqiHistoryActivity.this.indoor4StepChartLayout.setVisibility(View.GONE);
                        AqiHistoryActivity.this.indoorHumidityChartLayout.setVisibility(View.VISIBLE);
                        if (humidityResponse.body.data != null && humidityResponse.body.data.size() > 0) {
                            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
                            if (StringUtils.isLanguage("KO")) {
                                dateFormat = new SimpleDateFormat("MMMM dd일");
                            }
                            // Each record's yyyyMMdd date is rewritten the same way as in the AQI
                            // callback and kept unchanged if it fails to parse.
                            for (HumidityRecord humidityRecord : humidityResponse.body.data) {
                                AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("Chart Data:").append(humidityRecord.date).append(" ").append(humidityRecord.hour).append(" ")
                                        .append(humidityRecord.humidity).toString());
                                try {
                                    humidityRecord.date = dateFormat.format(yyyyMMdd.parse(humidityRecord.date));
                                    AppUtils.logDebug("AIRLOG", "Date:" + humidityRecord.date);
                                } catch (Exception e2) {
                                    AppUtils.logError("AIRLOG", "Date Parsing Error");
                                }
                                AqiHistoryActivity.this.indoorHumidityData.add(humidityRecord);
                            }
                            AqiHistoryActivity.this.runOnUiThread(new IndoorHumidityChartUpdater(this));
                            AppUtils.logError("AIRLOG", "########## END 4    :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
                        } else {
                            // Empty data: the humidity chart is cleared, and with both indoor
                            // lists empty setIndoorChartIndex writes no labels and makes the row
                            // INVISIBLE.
                            AqiHistoryActivity.this.indoorHumidityChart.clear();
                            AqiHistoryActivity.this.setIndoorChartIndex();
                            AppUtils.dismissAlert();
                            AppUtils.logError("AIRLOG", "########## END 5    :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
                        }
                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("REQ_GET_INDOOR_HUMIDITY_HISTORY API Fail:"), humidityResponse.headers.resultMessage, "AIRLOG");
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "########## END 5    :  OPEN API :  REQ_GET_INDOOR_HUMIDITY_HISTORY ");
                    }
                }
            }
        };
        responseFuture.setCallback(callback);
    }

    /**
     * Outdoor counterpart of the indoor AQI request, refused unless the outdoor tab is selected.
     * The callback rebuilds outdoorAqiData and posts AqiChartUpdater, or clears outdoorChart and
     * recomputes the outdoor labels when the response has no items.
     */
    public final void requestOutdoorAqiHistory(String period, String locationTime, String deviceId) {
        if(this.selectedTab != 1) {
            return;
        }
        AppUtils.showLoadingDialog(this.appContext, this.activity, 0, true, false, null);
        AppUtils.logError("AIRLOG", "########## START :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
        StringUtils.appendAndLogWarning(new StringBuilder()
                .append("########## url = https://api.airservice.example/common/airquality/outdoor/").append(period)
                .append("/").append(locationTime).append("/"), deviceId, "AIRLOG");

        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(this.activity);
        String requestUrl = StringUtils.newBuilder("https://api.airservice.example/common/airquality/outdoor/", period, "/", locationTime, "/").append(deviceId).toString();
        Builders.Any.B requestBuilder = loadBuilder.load(requestUrl);
        requestBuilder.setHeader("content-Type", "application/json");
        ResponseFuture responseFuture = requestBuilder.as(new TypeToken<AirQualityResponse>() {
        });
        FutureCallback callback = new ChartHost() {
            @Override
            public void onCompleted(Exception e, Object result) {
                AirQualityResponse outdoorAqiInfoResponse = (AirQualityResponse) result;
                AppUtils.logDebug("AIRLOG", "OPEN_API_REQ_OUTDOOR_AQI_HISTORY API Complete");

                // The AQI list is created or cleared and the humidity list cleared, so
                // setOutdoorChartIndex labels AQI and never mixes the two kinds.
                if (AqiHistoryActivity.this.outdoorAqiData != null) {
                    AqiHistoryActivity.this.outdoorAqiData.clear();
                } else {
                    AqiHistoryActivity.this.outdoorAqiData = new ArrayList<>();
                }
                if (AqiHistoryActivity.this.outdoorHumidityData != null) {
                    AqiHistoryActivity.this.outdoorHumidityData.clear();
                }
                if (e != null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "OPEN_API_REQ_OUTDOOR_AQI_HISTORY API Error");
                    e.printStackTrace();
                    AppUtils.logError("AIRLOG", "########## END 1 :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
                } else if (outdoorAqiInfoResponse == null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "OPEN_API_REQ_OUTDOOR_AQI_HISTORY API result is Null");
                    AppUtils.logError("AIRLOG", "########## END 2 :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
                } else {
                    AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("OPEN_API_REQ_OUTDOOR_AQI_HISTORY API result:").append(outdoorAqiInfoResponse.toJson().toString()).toString());
                    ResultHeader header = outdoorAqiInfoResponse.headers;
                    if (header == null) {
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "OPEN_API_REQ_OUTDOOR_AQI_HISTORY API result header is Null");
                        AppUtils.logError("AIRLOG", "########## END 3 :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
                    } else if ("S100".equals(header.resultCode)) {
                        AppUtils.logDebug("AIRLOG", "OPEN_API_REQ_OUTDOOR_AQI_HISTORY API Success");
                        // Outdoor responses carry their records in body.items rather than
                        // body.data as the indoor responses do.
                        if (outdoorAqiInfoResponse.body.items != null && outdoorAqiInfoResponse.body.items.size() > 0) {
                            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
                            if (StringUtils.isLanguage("KO")) {
                                dateFormat = new SimpleDateFormat("MMMM dd일");
                            }
                            ArrayList<AirQualityItem> dailyInfos = outdoorAqiInfoResponse.body.items;
                            for (AirQualityItem outdoorDailyAqiInfo : dailyInfos) {
                                StringUtils.appendAndLog(StringUtils.newBuilder("Chart Data:").append(outdoorDailyAqiInfo.date).append(" ").append(outdoorDailyAqiInfo.hour)
                                        .append(" "), outdoorDailyAqiInfo.aqi, "AIRLOG");
                                try {
                                    outdoorDailyAqiInfo.date = dateFormat.format(yyyyMMdd.parse(outdoorDailyAqiInfo.date));
                                    AppUtils.logDebug("AIRLOG", "Date:" + outdoorDailyAqiInfo.date);
                                } catch (Exception e2) {
                                    AppUtils.logError("AIRLOG", "Date Parsing Error");
                                }
                                AqiHistoryActivity.this.outdoorAqiData.add(outdoorDailyAqiInfo);
                            }
                            // The updater is built from this callback and run through
                            // runOnUiThread, like the indoor refresh task.
                            AqiHistoryActivity.this.runOnUiThread(new AqiChartUpdater(this));
                            AppUtils.logError("AIRLOG", "########## END 4 :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
                        } else {
                            AqiHistoryActivity.this.outdoorChart.clear();
                            AqiHistoryActivity.this.setOutdoorChartIndex();
                            AppUtils.dismissAlert();
                            AppUtils.logError("AIRLOG", "########## END 5 :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
                        }
                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("OPEN_API_REQ_OUTDOOR_AQI_HISTORY API Fail:"), outdoorAqiInfoResponse.headers.resultMessage, "AIRLOG");
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "########## END 5 :  OPEN API :  OPEN_API_REQ_OUTDOOR_AQI_HISTORY ");
                    }
                }
            }
        };
        responseFuture.setCallback(callback);
    }

    /**
     * Requests outdoor humidity history for one device and period, refused unless the outdoor tab
     * is selected. The callback rebuilds outdoorHumidityData and posts
     * OutdoorHumidityChartUpdater, or clears the outdoor humidity chart when there are no items.
     */
    public final void requestOutdoorHumidityHistory(String period, String locationTime, String deviceId) {
        if(this.selectedTab != 1) {
            return;
        }
        AppUtils.showLoadingDialog(this.appContext, this.activity, 0, true, false, null);
        AppUtils.logError("AIRLOG", "########## START :  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
        StringUtils.appendAndLogWarning(new StringBuilder()
                .append("########## url = https://monitor.airservice.example/mon/api/humidity/outdoor/").append(period)
                .append("/").append(locationTime).append("/"), deviceId, "AIRLOG");

        LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(this.activity);
        String strURL = StringUtils.newBuilder("https://monitor.airservice.example/mon/api/humidity/outdoor/", period, "/", locationTime, "/").append(deviceId).toString();
        Builders.Any.B requestBuilder = loadBuilder.load(strURL);
        requestBuilder.setHeader("content-Type", "application/json");
        // The response type is DeviceAliasResponse, whose body.items holds the TemperatureHumidity
        // entries read below.
        ResponseFuture responseFuture = requestBuilder.as(new TypeToken<DeviceAliasResponse>() {
        });
        FutureCallback callback = new OutdoorChartHolder() {
            @Override
            public void onCompleted(Exception e, Object result) {
                DeviceAliasResponse temperatureHumidityResponse = (DeviceAliasResponse) result;
                AppUtils.logDebug("AIRLOG", "REQ_GET_OUTDOOR_HUMIDITY_HISTORY API Complete");

                // Humidity list created or cleared and the AQI list cleared, so
                // setOutdoorChartIndex falls through to the humidity labels.
                if (AqiHistoryActivity.this.outdoorHumidityData != null) {
                    AqiHistoryActivity.this.outdoorHumidityData.clear();
                } else {
                    AqiHistoryActivity.this.outdoorHumidityData = new ArrayList<>();
                }
                if (AqiHistoryActivity.this.outdoorAqiData != null) {
                    AqiHistoryActivity.this.outdoorAqiData.clear();
                }
                if (e != null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "REQ_GET_OUTDOOR_HUMIDITY_HISTORY API Error");
                    e.printStackTrace();
                    AppUtils.logError("AIRLOG", "########## END 1 :  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
                } else if (temperatureHumidityResponse == null) {
                    AppUtils.dismissAlert();
                    AppUtils.logError("AIRLOG", "REQ_GET_OUTDOOR_HUMIDITY_HISTORY API result is Null");
                    AppUtils.logError("AIRLOG", "########## END 2 :  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
                } else {
                    AppUtils.logDebug("AIRLOG", StringUtils.newBuilder("REQ_GET_OUTDOOR_HUMIDITY_HISTORY API result:").append(temperatureHumidityResponse.toJson().toString()).toString());
                    ResultHeader header = temperatureHumidityResponse.headers;
                    if (header == null) {
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "REQ_GET_OUTDOOR_HUMIDITY_HISTORY API result header is Null");
                        AppUtils.logError("AIRLOG", "########## END 3 :  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
                    } else if ("S100".equals(header.resultCode)) {
                        AppUtils.logDebug("AIRLOG", "REQ_GET_OUTDOOR_HUMIDITY_HISTORY API Success");
                        // A missing or empty item list ends the request early: the chart is
                        // cleared, the labels recomputed and the dialog dismissed.
                        if (temperatureHumidityResponse.body.items == null || temperatureHumidityResponse.body.items.size() <= 0) {
                            AqiHistoryActivity.this.outdoorHumidityChart.clear();
                            AqiHistoryActivity.this.setOutdoorChartIndex();
                            AppUtils.dismissAlert();
                            AppUtils.logError("AIRLOG", "########## END 5:  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
                            return;
                        }
                        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
                        if (StringUtils.isLanguage("KO")) {
                            dateFormat = new SimpleDateFormat("MMMM dd일");
                        }
                        // Each entry's yyyyMMdd date is rewritten in place before it is added; a
                        // date that fails to parse keeps its original text.
                        Iterator<TemperatureHumidity> it = temperatureHumidityResponse.body.items.iterator();
                        while (it.hasNext()) {
                            TemperatureHumidity next = it.next();
                            StringUtils.appendAndLog(StringUtils.newBuilder("Chart Data:").append(next.date).append(" ").append(next.hour)
                                    .append(" "), next.humidity, "AIRLOG");
                            try {
                                next.date = dateFormat.format(yyyyMMdd.parse(next.date));
                                AppUtils.logDebug("AIRLOG", "Date:" + next.date);
                            } catch (Exception e2) {
                                AppUtils.logError("AIRLOG", "Date Parsing Error");
                            }
                            AqiHistoryActivity.this.outdoorHumidityData.add(next);
                        }

                        AqiHistoryActivity.this.runOnUiThread(new OutdoorHumidityChartUpdater(this));
                        AppUtils.logError("AIRLOG", "########## END 4:  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("REQ_GET_OUTDOOR_HUMIDITY_HISTORY API Fail:"), temperatureHumidityResponse.headers.resultMessage, "AIRLOG");
                        AppUtils.dismissAlert();
                        AppUtils.logError("AIRLOG", "########## END 5:  OPEN API :  REQ_GET_OUTDOOR_HUMIDITY_HISTORY ");
                    }
                }
            }
        };
        responseFuture.setCallback(callback);
    }

    /**
     * Starts an indoor history request for the device on the indoor pager's current page. z marks
     * the first load; only then are the graph container, title and tab texts switched. Humidity
     * devices (model level 2) reset the sensor state and go to requestIndoorHumidityHistory;
     * others rebuild sensorList and the dust and gas flags, choose the air-quality layout and go
     * to requestIndoorAqiHistory.
     */
    public final void loadHistory(boolean z) {
        AppUtils.logDebug("AIRLOG", "init: " + z);
        // Returns when the pager index is past the end of the device list.
        if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() <= this.indoorViewPager.getCurrentItem()) {
            return;
        }
        DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(this.indoorViewPager.getCurrentItem());
        if (deviceInfo.getModelLevel() == 2) {
            AppUtils.logDebug("AIRLOG", "init: " + z);
            // Humidity devices have no sensor choice, so sensorType goes back to -1 and the sensor
            // label is blanked.
            this.sensorType = -1;
            this.sensorTv.setText("");
            if (z) {
                this.indoorChartContainer.setVisibility(View.GONE);
                this.humidityGraphContainer.setVisibility(View.VISIBLE);
                TextView textView2 = this.titleText;
                if (textView2 != null) {
                    textView2.setText(R.string.humidity_history);
                }
                this.outdoorTabTv.setText(R.string.outdoor_humidity);
                this.todayTv.setText(R.string.indoor_humidity_today);
                this.sensorBaseLayout.setVisibility(View.GONE);
                this.locationBaseLayout.setVisibility(View.VISIBLE);
            }
            this.indoorChartLayout.setVisibility(View.GONE);
            this.indoor4StepChartLayout.setVisibility(View.GONE);
            this.indoorHumidityChartLayout.setVisibility(View.VISIBLE);
            // Local date for the device's location code, formatted as yyyyMMdd and sent as a path
            // segment of the request.
            String deviceLocationTime = Common.formatLocalTime(deviceInfo.deviceLocationCode, new SimpleDateFormat("yyyyMMdd"));
            requestIndoorHumidityHistory(this.period, deviceLocationTime, deviceInfo.deviceId);
            return;
        }
        AppUtils.logDebug("AIRLOG", "init: " + z);
        if (z) {
            this.indoorChartContainer.setVisibility(View.VISIBLE);
            this.humidityGraphContainer.setVisibility(View.GONE);
            TextView textView3 = this.titleText;
            if (textView3 != null) {
                textView3.setText(R.string.air_quality_history);
            }
            this.outdoorTabTv.setText(R.string.outdoor_aqi);
            this.todayTv.setText(R.string.outdoor_today);
        }
        // A model that is not found leaves sensorList null; the sensor block below is then
        // skipped, but the request is still sent.
        DeviceModel model = Common.findDeviceModel(deviceInfo.modelId);
        this.sensorList = model != null ? model.sensorInfos : null;
        if (this.sensorList != null && this.sensorList.size() > 0) {
            // Flags are recomputed for each device: ids S01 to S06 count as dust, S07 and S08 as
            // gas, and any other id is ignored.
            this.hasDustSensor = false;
            this.hasGasSensor = false;
            Iterator<AttributeValue> it = this.sensorList.iterator();
            while (it.hasNext()) {
                String str = it.next().attrId;
                switch(str) {
                    case "S01":
                    case "S02":
                    case "S03":
                    case "S04":
                    case "S05":
                    case "S06":
                        // |= true simply sets the flag, so repeated ids change nothing.
                        this.hasDustSensor |= true;
                        continue;
                    case "S07":
                    case "S08":
                        this.hasGasSensor |= true;
                        continue;
                    default:
                        continue;
                }
            }
            // The sensor kind is chosen again only on the first load or when none is set, so an
            // existing sensorType survives period changes and reloads.
            if (this.sensorType == -1 || z) {
                updateSensorTitle();
            }
            // Same four-threshold rule as drawIndoorAqiChart, applied to layout visibility before
            // the request is sent.
            this.indoorChartLayout.setVisibility(View.VISIBLE);
            this.indoor4StepChartLayout.setVisibility(View.GONE);
            if(this.sensorType == 0) {
                if (this.selectedSensor == null) {
                    ArrayList<Float> parseSensorValues = Common.parseSensorValues(this.sensorList);
                    if (parseSensorValues != null && parseSensorValues.size() == 4) {
                        this.indoorChartLayout.setVisibility(View.GONE);
                        this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ArrayList<Float> parseValuesByKey = Common.parseValuesByKey(this.sensorList, this.selectedSensor);
                    if (parseValuesByKey == null) {
                        StringUtils.appendAndLogWarning(StringUtils.newBuilder("Sensor info is not matched!!! "), this.selectedSensor, "AIRLOG");
                        ArrayList<Float> parseSensorValues2 = Common.parseSensorValues(this.sensorList);
                        if (parseSensorValues2 != null && parseSensorValues2.size() == 4) {
                            this.indoorChartLayout.setVisibility(View.GONE);
                            this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (parseValuesByKey.size() == 4) {
                        this.indoorChartLayout.setVisibility(View.GONE);
                        this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (this.sensorType == 1) {
                ArrayList<Float> parseValuesByKey2 = Common.parseValuesByKey(this.sensorList, "S07");
                if (parseValuesByKey2 != null && parseValuesByKey2.size() == 4) {
                    this.indoorChartLayout.setVisibility(View.GONE);
                    this.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                }
            }
            // With exactly one sensor kind the selector row is INVISIBLE, keeping its space; with
            // both kinds, or neither, it stays visible.
            if ((this.hasDustSensor && !this.hasGasSensor) || (!this.hasDustSensor && this.hasGasSensor)) {
                this.sensorBaseLayout.setVisibility(View.INVISIBLE);
            } else {
                this.sensorBaseLayout.setVisibility(View.VISIBLE);
            }
        }
        String deviceLocationTime2 = Common.formatLocalTime(deviceInfo.deviceLocationCode, new SimpleDateFormat("yyyyMMdd"));
        requestIndoorAqiHistory(this.period, deviceLocationTime2, deviceInfo.deviceId);
    }

    /**
     * Chooses the default sensor: dust when present, else gas, else none, setting sensorType and
     * the label together. Example: a model with S02 and S07 gets sensorType 0 and the dust title.
     */
    public final void updateSensorTitle() {
        if(this.hasDustSensor) {
            this.sensorType = 0;
            this.sensorTv.setText(R.string.dust_sensor_title);
            return;
        }
        if(this.hasGasSensor) {
            this.sensorType = 1;
            this.sensorTv.setText(R.string.gas_sensor_title);
            return;
        }
        this.sensorType = -1;
        this.sensorTv.setText("");
    }

    /**
     * Sends the outdoor AQI request for the device on the outdoor pager's current page, with that
     * device's local date as yyyyMMdd and the current period. Returns early when the device list
     * is no longer than the indoor pager's index.
     */
    public final void requestOutdoorAqi() {
        if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() <= this.indoorViewPager.getCurrentItem()) {
            return;
        }
        DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(this.outdoorViewPager.getCurrentItem());
        String deviceLocationTime = Common.formatLocalTime(deviceInfo.deviceLocationCode, new SimpleDateFormat("yyyyMMdd"));
        requestOutdoorAqiHistory(this.period, deviceLocationTime, deviceInfo.deviceId);
    }

    /**
     * Same as requestOutdoorAqi but for outdoor humidity; the period confirm and the outdoor tab
     * call it for model level 2 devices.
     */
    public final void requestOutdoorHumidity() {
        if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() <= this.indoorViewPager.getCurrentItem()) {
            return;
        }
        DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(this.outdoorViewPager.getCurrentItem());
        String deviceLocationTime = Common.formatLocalTime(deviceInfo.deviceLocationCode, new SimpleDateFormat("yyyyMMdd"));
        requestOutdoorHumidityHistory(this.period, deviceLocationTime, deviceInfo.deviceId);
    }

    /**
     * Sets the indoor x-axis labels from indoorAqiData, or from indoorHumidityData when the AQI
     * list is empty, and shows the indoor label row while hiding the outdoor one. The rules match
     * setOutdoorChartIndex: fixed hours for a day, chosen record dates for a week or month.
     */
    public final void setIndoorChartIndex() {
        if(indoorAqiData == null && indoorHumidityData == null) {
            return;
        }
        String period = this.period;
        int dataType = 1; // 1=AQI 2=Humidity
        int size = 0;

        // The AQI list wins when both have data. When both are empty, size stays 0 with dataType
        // 1, and only the row visibility below changes.
        if(indoorAqiData != null && indoorAqiData.size() > 0) {
            dataType = 1;
            size = indoorAqiData.size();
        } else if(indoorHumidityData != null && indoorHumidityData.size() > 0) {
            dataType = 2;
            size = indoorHumidityData.size();
        }
        StringUtils.appendAndLogInfo("setIndoorChartIndex Size:", size, "AIRLOG");
        int visibility = indoorChartLayout.getVisibility();

        // With fewer than two records the row becomes INVISIBLE, keeping its space; the rows are
        // changed only while one of the three indoor chart layouts is visible.
        if (size < 2) {
            if (visibility == View.VISIBLE || indoor4StepChartLayout.getVisibility() == View.VISIBLE || indoorHumidityChartLayout.getVisibility() == View.VISIBLE) {
                indoorIndexLayout.setVisibility(View.INVISIBLE);
                outdoorIndexLayout.setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE || indoor4StepChartLayout.getVisibility() == View.VISIBLE || indoorHumidityChartLayout.getVisibility() == View.VISIBLE) {
            indoorIndexLayout.setVisibility(View.VISIBLE);
            outdoorIndexLayout.setVisibility(View.GONE);
        }

        if(dataType == 1) {
            ArrayList<AirQualityRecord> indoorAqiData = this.indoorAqiData;

            if(period != null && indoorAqiData != null && size != 0) {
                // Daily labels ignore the data and show hours 0 to 24 in steps of 6, matching the
                // 0 to 24 x axis that drawIndoorAqiChart sets for daily data; the fifth label is
                // hidden.
                if (period.equals("D")) {
                    indoorIndex1Tv.setVisibility(View.VISIBLE);
                    indoorIndex2Tv.setVisibility(View.VISIBLE);
                    indoorIndex3Tv.setVisibility(View.VISIBLE);
                    indoorIndex4Tv.setVisibility(View.VISIBLE);
                    indoorIndex5Tv.setVisibility(View.GONE);
                    indoorIndexLastTv.setVisibility(View.VISIBLE);
                    indoorIndex1Tv.setText("0");
                    indoorIndex2Tv.setText("6");
                    indoorIndex3Tv.setText("12");
                    indoorIndex4Tv.setText("18");
                    indoorIndexLastTv.setText("24");
                    return;
                }

                boolean isWeek = period.equals("W");
                if (!isWeek && !period.equals("M")) {
                    return;
                }
                // Weekly data has at most 7 points
                if (isWeek && size > 7) {
                    return;
                }

                // size counts the records after hourly gap filling, but gap filling only applies
                // to daily data, which returned above, so here it equals the number of records
                // returned by the server.
                switch(size) {
                    case 2:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.GONE);
                        indoorIndex3Tv.setVisibility(View.GONE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(1).date);
                        return;
                    case 3:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.GONE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(1).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(2).date);
                        return;
                    case 4:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(1).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(2).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(3).date);
                        return;
                    case 5:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(1).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(2).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(3).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(4).date);
                        return;
                    case 6:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.VISIBLE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(1).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(2).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(3).date);
                        indoorIndex5Tv.setText(indoorAqiData.get(4).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(5).date);
                        return;
                    // Seven records show four labels at 0, 2, 4 and 6, with labels 4 and 5 hidden.
                    case 7:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(2).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(4).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(6).date);
                        return;
                    // Eight records use 0, 2, 5 and 7, with gaps of 2, 3 and 2.
                    case 8:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(2).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(5).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(7).date);
                        return;
                    case 9:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(2).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(4).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(6).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(8).date);
                        return;
                    // Ten records use a step of 3: 0, 3, 6 and 9.
                    case 10:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(3).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(6).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(9).date);
                        return;
                    case 11:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(3).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(7).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(10).date);
                        return;
                    // Twelve records use 0, 4, 7 and 11, with gaps of 4, 3 and 4.
                    case 12:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(4).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(7).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(11).date);
                        return;
                    case 13:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(4).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(8).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(12).date);
                        return;
                    case 14:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(4).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(9).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(13).date);
                        return;
                    // Fifteen records use 0, 5, 9 and 14, with gaps of 5, 4 and 5.
                    case 15:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(5).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(9).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(14).date);
                        return;
                    case 16:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(5).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(10).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(15).date);
                        return;
                    case 17:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(4).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(8).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(12).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(16).date);
                        return;
                    // Eighteen records use 0, 6, 11 and 17, with gaps of 6, 5 and 6.
                    case 18:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(6).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(11).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(17).date);
                        return;
                    case 19:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(6).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(12).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(18).date);
                        return;
                    case 20:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(6).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(13).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(19).date);
                        return;
                    case 21:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(5).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(10).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(15).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(20).date);
                        return;
                    case 22:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(7).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(14).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(21).date);
                        return;
                    case 23:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(7).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(15).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(22).date);
                        return;
                    // Twenty-four records use 0, 8, 15 and 23, with gaps of 8, 7 and 8.
                    case 24:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(8).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(15).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(23).date);
                        return;
                    case 25:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(6).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(12).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(18).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(24).date);
                        return;
                    case 26:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.VISIBLE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(5).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(10).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(15).date);
                        indoorIndex5Tv.setText(indoorAqiData.get(20).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(25).date);
                        return;
                    // Twenty-seven records use 0, 9, 17 and 26, with gaps of 9, 8 and 9.
                    case 27:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(9).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(17).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(26).date);
                        return;
                    case 28:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(9).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(18).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(27).date);
                        return;
                    case 29:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(7).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(14).date);
                        indoorIndex4Tv.setText(indoorAqiData.get(21).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(28).date);
                        return;
                    // Thirty records use 0, 10, 19 and 29, with gaps of 10, 9 and 10.
                    case 30:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(10).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(19).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(29).date);
                        return;
                    case 31:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(indoorAqiData.get(0).date);
                        indoorIndex2Tv.setText(indoorAqiData.get(10).date);
                        indoorIndex3Tv.setText(indoorAqiData.get(20).date);
                        indoorIndexLastTv.setText(indoorAqiData.get(30).date);
                        return;
                    // A single record, or more than 31, matches no case, and the labels keep their
                    // previous text and visibility.
                    default:
                        return;
                }
            }
        } else if(dataType == 2) {
            // Humidity labels use the same rules on the humidity list, with the size computed
            // above.
            setIndoorHumidityChartIndex(period, indoorHumidityData, size);
        }
    }

    /**
     * Writes the indoor labels for humidity records with the same rules as the AQI branch of
     * setIndoorChartIndex, reading each label from the record's date. size is the caller's count
     * of humidityData; nothing is written when the period or list is null or size is 0.
     */
    public final void setIndoorHumidityChartIndex(String period, ArrayList<HumidityRecord> humidityData, int size) {
        if(period != null && humidityData != null && size != 0) {
            // Daily humidity labels are the same fixed hours 0, 6, 12, 18 and 24 as the
            // air-quality ones.
            if (period.equals("D")) {
                indoorIndex1Tv.setVisibility(View.VISIBLE);
                indoorIndex2Tv.setVisibility(View.VISIBLE);
                indoorIndex3Tv.setVisibility(View.VISIBLE);
                indoorIndex4Tv.setVisibility(View.VISIBLE);
                indoorIndex5Tv.setVisibility(View.GONE);

                indoorIndexLastTv.setVisibility(View.VISIBLE);

                indoorIndex1Tv.setText("0");
                indoorIndex2Tv.setText("6");
                indoorIndex3Tv.setText("12");
                indoorIndex4Tv.setText("18");
                indoorIndexLastTv.setText("24");
            } else {
                boolean isWeek = period.equals("W");
                // Periods other than D, W and M write no labels.
                if (!isWeek && !period.equals("M")) {
                    return;
                }
                // Weekly data has at most 7 points
                if (isWeek && size > 7) {
                    return;
                }

                // Like the air-quality switch, the first label is record 0 and the last record
                // size − 1; sizes 2 to 6 label every record.
                switch(size) {
                    case 2:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.GONE);
                        indoorIndex3Tv.setVisibility(View.GONE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndexLastTv.setText(humidityData.get(1).date);
                        return;
                    case 3:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.GONE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(1).date);
                        indoorIndexLastTv.setText(humidityData.get(2).date);
                        return;
                    case 4:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(1).date);
                        indoorIndex3Tv.setText(humidityData.get(2).date);
                        indoorIndexLastTv.setText(humidityData.get(3).date);
                        return;
                    case 5:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(1).date);
                        indoorIndex3Tv.setText(humidityData.get(2).date);
                        indoorIndex4Tv.setText(humidityData.get(3).date);
                        indoorIndexLastTv.setText(humidityData.get(4).date);
                        return;
                    // Six records show all six labels, one per record.
                    case 6:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.VISIBLE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(1).date);
                        indoorIndex3Tv.setText(humidityData.get(2).date);
                        indoorIndex4Tv.setText(humidityData.get(3).date);
                        indoorIndex5Tv.setText(humidityData.get(4).date);
                        indoorIndexLastTv.setText(humidityData.get(5).date);
                        return;
                    case 7:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(2).date);
                        indoorIndex3Tv.setText(humidityData.get(4).date);
                        indoorIndexLastTv.setText(humidityData.get(6).date);
                        return;
                    case 8:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(2).date);
                        indoorIndex3Tv.setText(humidityData.get(5).date);
                        indoorIndexLastTv.setText(humidityData.get(7).date);
                        return;
                    case 9:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(2).date);
                        indoorIndex3Tv.setText(humidityData.get(4).date);
                        indoorIndex4Tv.setText(humidityData.get(6).date);
                        indoorIndexLastTv.setText(humidityData.get(8).date);
                        return;
                    case 10:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(3).date);
                        indoorIndex3Tv.setText(humidityData.get(6).date);
                        indoorIndexLastTv.setText(humidityData.get(9).date);
                        return;
                    case 11:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(3).date);
                        indoorIndex3Tv.setText(humidityData.get(7).date);
                        indoorIndexLastTv.setText(humidityData.get(10).date);
                        return;
                    case 12:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(4).date);
                        indoorIndex3Tv.setText(humidityData.get(7).date);
                        indoorIndexLastTv.setText(humidityData.get(11).date);
                        return;
                    // Thirteen records use a step of 4: 0, 4, 8 and 12.
                    case 13:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(4).date);
                        indoorIndex3Tv.setText(humidityData.get(8).date);
                        indoorIndexLastTv.setText(humidityData.get(12).date);
                        return;
                    case 14:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(4).date);
                        indoorIndex3Tv.setText(humidityData.get(9).date);
                        indoorIndexLastTv.setText(humidityData.get(13).date);
                        return;
                    case 15:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(5).date);
                        indoorIndex3Tv.setText(humidityData.get(9).date);
                        indoorIndexLastTv.setText(humidityData.get(14).date);
                        return;
                    case 16:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(5).date);
                        indoorIndex3Tv.setText(humidityData.get(10).date);
                        indoorIndexLastTv.setText(humidityData.get(15).date);
                        return;
                    case 17:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(4).date);
                        indoorIndex3Tv.setText(humidityData.get(8).date);
                        indoorIndex4Tv.setText(humidityData.get(12).date);
                        indoorIndexLastTv.setText(humidityData.get(16).date);
                        return;
                    case 18:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(6).date);
                        indoorIndex3Tv.setText(humidityData.get(11).date);
                        indoorIndexLastTv.setText(humidityData.get(17).date);
                        return;
                    // Nineteen records use a step of 6: 0, 6, 12 and 18.
                    case 19:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(6).date);
                        indoorIndex3Tv.setText(humidityData.get(12).date);
                        indoorIndexLastTv.setText(humidityData.get(18).date);
                        return;
                    case 20:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(6).date);
                        indoorIndex3Tv.setText(humidityData.get(13).date);
                        indoorIndexLastTv.setText(humidityData.get(19).date);
                        return;
                    case 21:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(5).date);
                        indoorIndex3Tv.setText(humidityData.get(10).date);
                        indoorIndex4Tv.setText(humidityData.get(15).date);
                        indoorIndexLastTv.setText(humidityData.get(20).date);
                        return;
                    case 22:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(7).date);
                        indoorIndex3Tv.setText(humidityData.get(14).date);
                        indoorIndexLastTv.setText(humidityData.get(21).date);
                        return;
                    case 23:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(7).date);
                        indoorIndex3Tv.setText(humidityData.get(15).date);
                        indoorIndexLastTv.setText(humidityData.get(22).date);
                        return;
                    // Twenty-four records use 0, 8, 15 and 23.
                    case 24:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(8).date);
                        indoorIndex3Tv.setText(humidityData.get(15).date);
                        indoorIndexLastTv.setText(humidityData.get(23).date);
                        return;
                    case 25:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(6).date);
                        indoorIndex3Tv.setText(humidityData.get(12).date);
                        indoorIndex4Tv.setText(humidityData.get(18).date);
                        indoorIndexLastTv.setText(humidityData.get(24).date);
                        return;
                    case 26:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.VISIBLE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(5).date);
                        indoorIndex3Tv.setText(humidityData.get(10).date);
                        indoorIndex4Tv.setText(humidityData.get(15).date);
                        indoorIndex5Tv.setText(humidityData.get(20).date);
                        indoorIndexLastTv.setText(humidityData.get(25).date);
                        return;
                    case 27:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(9).date);
                        indoorIndex3Tv.setText(humidityData.get(17).date);
                        indoorIndexLastTv.setText(humidityData.get(26).date);
                        return;
                    case 28:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(9).date);
                        indoorIndex3Tv.setText(humidityData.get(18).date);
                        indoorIndexLastTv.setText(humidityData.get(27).date);
                        return;
                    // Twenty-nine records divide into steps of 7, giving five labels: 0, 7, 14, 21
                    // and 28.
                    case 29:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.VISIBLE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(7).date);
                        indoorIndex3Tv.setText(humidityData.get(14).date);
                        indoorIndex4Tv.setText(humidityData.get(21).date);
                        indoorIndexLastTv.setText(humidityData.get(28).date);
                        return;
                    case 30:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(10).date);
                        indoorIndex3Tv.setText(humidityData.get(19).date);
                        indoorIndexLastTv.setText(humidityData.get(29).date);
                        return;
                    // Thirty-one records use 0, 10, 20 and 30.
                    case 31:
                        indoorIndex1Tv.setVisibility(View.VISIBLE);
                        indoorIndex2Tv.setVisibility(View.VISIBLE);
                        indoorIndex3Tv.setVisibility(View.VISIBLE);
                        indoorIndex4Tv.setVisibility(View.GONE);
                        indoorIndex5Tv.setVisibility(View.GONE);
                        indoorIndexLastTv.setVisibility(View.VISIBLE);
                        indoorIndex1Tv.setText(humidityData.get(0).date);
                        indoorIndex2Tv.setText(humidityData.get(10).date);
                        indoorIndex3Tv.setText(humidityData.get(20).date);
                        indoorIndexLastTv.setText(humidityData.get(30).date);
                        return;
                    // Sizes with no case, such as 1 or above 31, leave the labels unchanged.
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Writes the outdoor labels for humidity entries with the same rules as the outdoor AQI branch
     * of setOutdoorChartIndex, reading dates from the TemperatureHumidity list. Nothing is written
     * when the period or list is null or size is 0.
     */
    public final void setOutdoorHumidityChartIndex(String period, ArrayList<TemperatureHumidity> humidityData, int size) {
        if(period != null && humidityData != null && size != 0) {
            // Daily outdoor humidity labels are the fixed hours 0, 6, 12, 18 and 24, with the
            // fifth label hidden.
            if (period.equals("D")) {
                outdoorIndex1Tv.setVisibility(View.VISIBLE);
                outdoorIndex2Tv.setVisibility(View.VISIBLE);
                outdoorIndex3Tv.setVisibility(View.VISIBLE);
                outdoorIndex4Tv.setVisibility(View.VISIBLE);
                outdoorIndex5Tv.setVisibility(View.GONE);

                outdoorIndexLastTv.setVisibility(View.VISIBLE);
                outdoorIndex1Tv.setText("0");
                outdoorIndex2Tv.setText("6");
                outdoorIndex3Tv.setText("12");
                outdoorIndex4Tv.setText("18");
                outdoorIndexLastTv.setText("24");
            } else {
                boolean isWeek = period.equals("W");
                if (!isWeek && !period.equals("M")) {
                    return;
                }
                // Weekly data has at most 7 points
                if (isWeek && size > 7) {
                    return;
                }

                // The first label is always entry 0 and the last always entry size − 1; sizes 2 to
                // 6 label every entry.
                switch(size) {
                    case 2:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.GONE);
                        outdoorIndex3Tv.setVisibility(View.GONE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndexLastTv.setText(humidityData.get(1).date);
                        return;
                    case 3:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.GONE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(1).date);
                        outdoorIndexLastTv.setText(humidityData.get(2).date);
                        return;
                    // Four entries label each one, with labels 4 and 5 hidden.
                    case 4:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(1).date);
                        outdoorIndex3Tv.setText(humidityData.get(2).date);
                        outdoorIndexLastTv.setText(humidityData.get(3).date);
                        return;
                    case 5:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(1).date);
                        outdoorIndex3Tv.setText(humidityData.get(2).date);
                        outdoorIndex4Tv.setText(humidityData.get(3).date);
                        outdoorIndexLastTv.setText(humidityData.get(4).date);
                        return;
                    case 6:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.VISIBLE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(1).date);
                        outdoorIndex3Tv.setText(humidityData.get(2).date);
                        outdoorIndex4Tv.setText(humidityData.get(3).date);
                        outdoorIndex5Tv.setText(humidityData.get(4).date);
                        outdoorIndexLastTv.setText(humidityData.get(5).date);
                        return;
                    case 7:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(2).date);
                        outdoorIndex3Tv.setText(humidityData.get(4).date);
                        outdoorIndexLastTv.setText(humidityData.get(6).date);
                        return;
                    case 8:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(2).date);
                        outdoorIndex3Tv.setText(humidityData.get(5).date);
                        outdoorIndexLastTv.setText(humidityData.get(7).date);
                        return;
                    // Nine entries use a step of 2, giving five labels: 0, 2, 4, 6 and 8.
                    case 9:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(2).date);
                        outdoorIndex3Tv.setText(humidityData.get(4).date);
                        outdoorIndex4Tv.setText(humidityData.get(6).date);
                        outdoorIndexLastTv.setText(humidityData.get(8).date);
                        return;
                    case 10:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(3).date);
                        outdoorIndex3Tv.setText(humidityData.get(6).date);
                        outdoorIndexLastTv.setText(humidityData.get(9).date);
                        return;
                    case 11:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(3).date);
                        outdoorIndex3Tv.setText(humidityData.get(7).date);
                        outdoorIndexLastTv.setText(humidityData.get(10).date);
                        return;
                    case 12:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(4).date);
                        outdoorIndex3Tv.setText(humidityData.get(7).date);
                        outdoorIndexLastTv.setText(humidityData.get(11).date);
                        return;
                    case 13:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(4).date);
                        outdoorIndex3Tv.setText(humidityData.get(8).date);
                        outdoorIndexLastTv.setText(humidityData.get(12).date);
                        return;
                    // Fourteen entries use 0, 4, 9 and 13, with gaps of 4, 5 and 4.
                    case 14:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(4).date);
                        outdoorIndex3Tv.setText(humidityData.get(9).date);
                        outdoorIndexLastTv.setText(humidityData.get(13).date);
                        return;
                    case 15:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(5).date);
                        outdoorIndex3Tv.setText(humidityData.get(9).date);
                        outdoorIndexLastTv.setText(humidityData.get(14).date);
                        return;
                    case 16:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(5).date);
                        outdoorIndex3Tv.setText(humidityData.get(10).date);
                        outdoorIndexLastTv.setText(humidityData.get(15).date);
                        return;
                    case 17:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(4).date);
                        outdoorIndex3Tv.setText(humidityData.get(8).date);
                        outdoorIndex4Tv.setText(humidityData.get(12).date);
                        outdoorIndexLastTv.setText(humidityData.get(16).date);
                        return;
                    case 18:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(6).date);
                        outdoorIndex3Tv.setText(humidityData.get(11).date);
                        outdoorIndexLastTv.setText(humidityData.get(17).date);
                        return;
                    case 19:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(6).date);
                        outdoorIndex3Tv.setText(humidityData.get(12).date);
                        outdoorIndexLastTv.setText(humidityData.get(18).date);
                        return;
                    // Twenty entries use 0, 6, 13 and 19, with gaps of 6, 7 and 6.
                    case 20:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(6).date);
                        outdoorIndex3Tv.setText(humidityData.get(13).date);
                        outdoorIndexLastTv.setText(humidityData.get(19).date);
                        return;
                    case 21:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(5).date);
                        outdoorIndex3Tv.setText(humidityData.get(10).date);
                        outdoorIndex4Tv.setText(humidityData.get(15).date);
                        outdoorIndexLastTv.setText(humidityData.get(20).date);
                        return;
                    case 22:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(7).date);
                        outdoorIndex3Tv.setText(humidityData.get(14).date);
                        outdoorIndexLastTv.setText(humidityData.get(21).date);
                        return;
                    // Twenty-three entries use 0, 7, 15 and 22, with gaps of 7, 8 and 7.
                    case 23:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(7).date);
                        outdoorIndex3Tv.setText(humidityData.get(15).date);
                        outdoorIndexLastTv.setText(humidityData.get(22).date);
                        return;
                    case 24:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(8).date);
                        outdoorIndex3Tv.setText(humidityData.get(15).date);
                        outdoorIndexLastTv.setText(humidityData.get(23).date);
                        return;
                    case 25:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(6).date);
                        outdoorIndex3Tv.setText(humidityData.get(12).date);
                        outdoorIndex4Tv.setText(humidityData.get(18).date);
                        outdoorIndexLastTv.setText(humidityData.get(24).date);
                        return;
                    // Twenty-six entries divide into steps of 5, showing all six labels: 0, 5, 10,
                    // 15, 20 and 25.
                    case 26:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.VISIBLE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(5).date);
                        outdoorIndex3Tv.setText(humidityData.get(10).date);
                        outdoorIndex4Tv.setText(humidityData.get(15).date);
                        outdoorIndex5Tv.setText(humidityData.get(20).date);
                        outdoorIndexLastTv.setText(humidityData.get(25).date);
                        return;
                    case 27:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(9).date);
                        outdoorIndex3Tv.setText(humidityData.get(17).date);
                        outdoorIndexLastTv.setText(humidityData.get(26).date);
                        return;
                    // Twenty-eight entries use a step of 9: 0, 9, 18 and 27.
                    case 28:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(9).date);
                        outdoorIndex3Tv.setText(humidityData.get(18).date);
                        outdoorIndexLastTv.setText(humidityData.get(27).date);
                        return;
                    case 29:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.VISIBLE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(7).date);
                        outdoorIndex3Tv.setText(humidityData.get(14).date);
                        outdoorIndex4Tv.setText(humidityData.get(21).date);
                        outdoorIndexLastTv.setText(humidityData.get(28).date);
                        return;
                    case 30:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(10).date);
                        outdoorIndex3Tv.setText(humidityData.get(19).date);
                        outdoorIndexLastTv.setText(humidityData.get(29).date);
                        return;
                    case 31:
                        outdoorIndex1Tv.setVisibility(View.VISIBLE);
                        outdoorIndex2Tv.setVisibility(View.VISIBLE);
                        outdoorIndex3Tv.setVisibility(View.VISIBLE);
                        outdoorIndex4Tv.setVisibility(View.GONE);
                        outdoorIndex5Tv.setVisibility(View.GONE);
                        outdoorIndexLastTv.setVisibility(View.VISIBLE);
                        outdoorIndex1Tv.setText(humidityData.get(0).date);
                        outdoorIndex2Tv.setText(humidityData.get(10).date);
                        outdoorIndex3Tv.setText(humidityData.get(20).date);
                        outdoorIndexLastTv.setText(humidityData.get(30).date);
                        return;
                    // Sizes with no case leave the outdoor labels as they were.
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Registered as the selection listener in drawIndoorAqiChart, but selecting a point needs no
     * action here; the chart draws its marker for the highlighted entry on its own.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
    }

    /**
     * Clearing the selection needs no action either.
     */
    @Override
    public void onNothingSelected() {
    }

    /**
     * Reapplies the toolbar styling on every resume, after the base class has resumed.
     */
    @Override
    public void onResume() {
        AppUtils.logDebug("AIRLOG", "[AqiHistoryActivity] [onResume()]");
        super.onResume();
        bindToolbarViews();
    }

    @Override
    public void bindToolbarViews() {
        super.bindToolbarViews();
        StringUtils.setBackgroundColor(activity, R.color.colorMainGrey, this.barLayout);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        StringUtils.setTextColor(activity, R.color.colorBlack, this.titleText);
        leftButton.setImageResource(R.drawable.btn_back_black);
        leftButton.setOnClickListener(this);
    }

    /**
     * The history requests' callbacks. The chart updaters they post reach the activity through
     * them.
     */
    public abstract class IndoorChartHandler implements FutureCallback {
        /**
         * Same instance as AqiHistoryActivity.this, exposed as a field on the indoor AQI callback.
         */
        public final AqiHistoryActivity activity = AqiHistoryActivity.this;
    }

    /**
     * Base of the indoor humidity callback; its activity field holds the same outer instance.
     */
    public abstract class IndoorChartHolder implements FutureCallback {
        public final AqiHistoryActivity activity = AqiHistoryActivity.this;
    }

    /**
     * Base of the outdoor AQI callback; its activity field holds the same outer instance.
     */
    public abstract class ChartHost implements FutureCallback {
        public final AqiHistoryActivity activity = AqiHistoryActivity.this;
    }

    /**
     * Base of the outdoor humidity callback; its activity field holds the same outer instance.
     */
    public abstract class OutdoorChartHolder implements FutureCallback {
        public final AqiHistoryActivity activity = AqiHistoryActivity.this;
    }
}
