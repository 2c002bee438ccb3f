/*
 * Redraws the outdoor AQI line chart of an AqiHistoryActivity from its outdoorAqiData list when
 * run. It clears the chart and hides its axes, fixing the Y range at 0 to 600. It paints the line
 * with a vertical colour gradient chosen by countryCode and rescales each reading onto that range
 * with a piecewise mapping. The activity supplies the input (data, period, countryCode) and the
 * target chart, and it receives value-selection events. Because it changes views it must run on
 * the main thread, and it always ends by dismissing the shared alert, even when there is no data.
 */
package app.base;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.dialog.AppUtils;
import app.ui.schedule.OutdoorMarkerView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

import java.util.ArrayList;

public class AqiChartUpdater implements Runnable {
    /**
     * Gives access to the activity whose chart and data are read and written; it is set once by
     * the constructor.
     */
    public final AqiHistoryActivity.ChartHost host;

    @Override
    public void run () {

        AqiHistoryActivity act = this.host.activity;
        
        // Clearing first drops the previous data set, so a rerun with null or too-short data never
        // leaves old points on screen.
        act.outdoorChart.clear();
        act.setOutdoorChartIndex();

        if (act.outdoorAqiData == null) {

            AppUtils.logError("AIRAPP", "Outdoor AqiData is null");

        } else {

            act.outdoorChart.setBackgroundColor(act.activity.getResources().getColor(R.color.colorTransparent));
            act.outdoorChart.setDrawGridBackground(false);
            // These are pixel offsets: 40 on the left, 100 on the right and none on the top or
            // bottom, so the 0 to 600 range fills the chart's full height.
            act.outdoorChart.setViewPortOffsets(40f, 0f, 100f, 0f);

            // no description text
            act.outdoorChart.setPinchZoom(false);
            act.outdoorChart.setScaleEnabled(false);
            act.outdoorChart.setDragEnabled(true);
            act.outdoorChart.setDescription(null);
            // The activity itself receives value-selected callbacks, so it must implement the
            // chart's selection listener.
            act.outdoorChart.setOnChartValueSelectedListener(act);

            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            MarkerView mv = new OutdoorMarkerView(act, R.layout.custom_marker_view, act.period, act.outdoorAqiData.size(), act.countryCode);
            mv.setChartView(act.outdoorChart);
            act.outdoorChart.setMarker(mv);

            AxisBase xAxis = act.outdoorChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);
            xAxis.setAxisMinimum(0f);

            // For period "D" the X range is fixed at 0..24 however many readings exist, so fewer
            // readings fill only part of the width. Other periods stretch 0..size-1 across it, so
            // 7 readings give 0..6.
            if (act.period.equals("D")) {
                xAxis.setAxisMaximum(24);
            } else {
                xAxis.setAxisMaximum(act.outdoorAqiData.size() - 1);
            }

            AxisBase leftAxis = act.outdoorChart.getAxisLeft();

            YAxis rightAxis = act.outdoorChart.getAxisRight();
            rightAxis.setEnabled(false);

            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLabels(false);

            // The top is fixed at 600 to match the ceiling that the value mapping below caps at.
            leftAxis.setAxisMaximum(600f);
            leftAxis.setAxisMinimum(0f);

            Legend l = act.outdoorChart.getLegend();
            l.setEnabled(false);

            // The gradient becomes the shader of the renderer's paint, so the drawn line is
            // coloured by its vertical position rather than by the data set's black colour.
            Paint xp = act.outdoorChart.getRenderer().getPaintRender();
            LinearGradient linGrad;

            // KR uses four colour bands and other countries use six. With null positions,
            // LinearGradient spaces the colours evenly from the bottom (y = chart height) to the
            // top (y = 0).
            if ("KR".equalsIgnoreCase(act.countryCode)) {
                int[] colors = new int[]{
                        act.activity.getResources().getColor(R.color.colorChartBlue),
                        act.activity.getResources().getColor(R.color.colorChartGreen),
                        act.activity.getResources().getColor(R.color.colorChartYellow),
                        act.activity.getResources().getColor(R.color.colorChartRed)
                };

                // The gradient uses the chart's height at the moment this runs, so it spans the
                // view only as it is laid out then.
                linGrad = new LinearGradient(0, act.outdoorChart.getHeight(), 0, 0, colors, null, Shader.TileMode.CLAMP);
            } else {
                int[] colors = new int[]{
                        act.activity.getResources().getColor(R.color.colorChartGreen),
                        act.activity.getResources().getColor(R.color.colorChartYellow),
                        act.activity.getResources().getColor(R.color.colorChartOrangeLight),
                        act.activity.getResources().getColor(R.color.colorChartRed),
                        act.activity.getResources().getColor(R.color.colorChartPurple),
                        act.activity.getResources().getColor(R.color.colorChartMarron)
                };

                linGrad = new LinearGradient(0, act.outdoorChart.getHeight(), 0, 0, colors, null, Shader.TileMode.CLAMP);
            }

            xp.setShader(linGrad);


            // If there is data, place the values in the grid.
            if (act.outdoorAqiData != null && act.outdoorAqiData.size() > 0) {

                ArrayList<Entry> values = new ArrayList<>();

                int count = act.outdoorAqiData.size();

                // Touch, and with it dragging and the marker, is enabled only when there are two
                // or more readings.
                act.outdoorChart.setTouchEnabled(count >= 2);

                // X is the list index, so a skipped reading leaves a gap at its own index rather
                // than shifting later points left.
                for (int i = 0; i < count; i++) {
                    // A null or non-numeric aqi string is skipped, so no point is drawn for it.
                    float m;
                    try {
                        m = Float.parseFloat(act.outdoorAqiData.get(i).aqi);
                    } catch (NullPointerException | NumberFormatException ex) {
                        continue;
                    }
                    float val = 0;

                    if ("KR".equalsIgnoreCase(act.countryCode)) {

                        // For KR, reading 50 gives 50*150/50 = 150 and reading 200 gives
                        // 200-100+300 = 400. Reading 500 gives 450+250*150/250 = 600, and 750
                        // would give 750, which is capped to 600.
                        if (m <= 100) {     // 0 ~ 100   ==> 0 ~ 300
                            float res = m * 150f;
                            val = res / 50f;
                        } else if (m <= 250) {  // 101 ~ 250 ==> 300 ~ 450
                            val = (m - 100f) + 300f;
                        } else {   // 251 ~     ==> 450 ~ 600, capped at 600
                            val = 450f + ((m - 250f) * 150f) / 250f;
                            if (val > 600) val = 600f;
                        }
                    } else {
                        // Otherwise, reading 150 gives 150*100/50 = 300 and reading 250 gives
                        // 250-200+400 = 450. Reading 400 gives 500+100*100/200 = 550, and 600
                        // would give 650, which is capped to 600.
                        if (m <= 200) {               // 0 ~ 200       --> 0 ~ 400
                            float res = m * 100f;
                            val = res / 50f;
                        } else if (m <= 300) {  // 201 ~ 300     --> 400 ~ 500
                            val = (m - 200f) + 400f;
                        } else {                     // 301 ~ 500     --> 500 ~ 600, capped at 600
                            val = 500f + ((m - 300f) * 100f) / 200f;
                            if (val > 600f) val = 600f;
                        }
                    }

                    // The Y value is the scaled one, while the raw reading travels as the entry's
                    // data object, so anything reading the entry can still show the original AQI.
                    Entry e = new Entry(i, val, m);

                    values.add(e);
                }

                LineDataSet set1;

                set1 = new LineDataSet(values, "");

                // The line uses horizontal bezier smoothing at intensity 0.2, with circles and
                // value labels turned off. Only the line and a dashed vertical highlight line are
                // drawn.
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setCubicIntensity(0.2f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setDrawCircles(false);
                set1.setLineWidth(3f);
                set1.setCircleRadius(5f);
                set1.setDrawCircleHole(false);
                set1.setFillAlpha(100);
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setHighLightColor(act.getResources().getColor(R.color.colorLightGrey));
                set1.enableDashedHighlightLine(10f, 5f, 0f);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                LineData data = new LineData(dataSets);
                data.setValueTextSize(10f);
                data.setValueTextColor(Color.BLACK);
                data.setDrawValues(false);

                // set data
                act.outdoorChart.setData(data);

                // This animates along X over 300 ms; Y gets no animation.
                act.outdoorChart.animateXY(300, 0);

                AppUtils.logDebug("AIRAPP", "data size: " + act.outdoorAqiData.size());
                // A single reading is set and then cleared again, so one point never stays on
                // screen; the touch setting above already covers this case.
                if (act.outdoorAqiData.size() < 2) {
                    act.outdoorChart.clear();
                }

                act.outdoorChart.invalidate();
                act.outdoorChart.postInvalidateOnAnimation();

                // With two or more readings, the last index on data set 0 is highlighted, so the
                // marker opens on the final point; for example, 24 readings highlight x = 23.
                if (act.outdoorAqiData.size() >= 2) {
                    Highlight highlight = new Highlight(act.outdoorAqiData.size() - 1, 0, 0);
                    highlight.setDataIndex(0);

                    act.outdoorChart.highlightValue(highlight);
                }
            }
        }
        // This runs on every path, including the null-data one.
        AppUtils.dismissAlert();
    }

    public AqiChartUpdater(AqiHistoryActivity.ChartHost a2) {
        this.host = a2;
    }
}
