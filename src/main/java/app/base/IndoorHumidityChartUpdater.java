/*
 * Builds the indoor humidity line chart on the history screen from activity.indoorHumidityData. It
 * shows only the humidity chart layout, sets up a drag-only chart with hidden axes, labels and
 * legend, a marker view and a single-colour line paint, then plots each record at its list index.
 * Daily data with fewer than 24 records gets zero-humidity records inserted where the hour
 * sequence has gaps. Fewer than two points leave the chart cleared and not touchable; two or more
 * get the last point highlighted, and the shared alert is dismissed at the end.
 */
package app.base;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

import app.dialog.AppUtils;
import app.model.HumidityRecord;
import app.ui.schedule.IndoorMarkerView;

import java.util.ArrayList;

public class IndoorHumidityChartUpdater implements Runnable {
    public final AqiHistoryActivity.IndoorChartHolder holder;

    public IndoorHumidityChartUpdater(AqiHistoryActivity.IndoorChartHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AqiHistoryActivity activity = holder.activity;

        if (activity.indoorHumidityData == null) {
            AppUtils.logError("QUARINEX", "Indoor HumidityData is null");
        } else {
            activity.indoorChartLayout.setVisibility(View.GONE);
            activity.indoor4StepChartLayout.setVisibility(View.GONE);
            activity.indoorHumidityChartLayout.setVisibility(View.VISIBLE);
            activity.indoorHumidityChart.clear();
            activity.setIndoorChartIndex();

            activity.indoorHumidityChart.setBackgroundColor(activity.activity.getResources().getColor(R.color.colorTransparent));
            activity.indoorHumidityChart.setDrawGridBackground(false);
            // Insets the plotting area 40 on the left and 100 on the right, with no top or bottom
            // inset.
            activity.indoorHumidityChart.setViewPortOffsets(40, 0, 100, 0);
            activity.indoorHumidityChart.setPinchZoom(false);
            activity.indoorHumidityChart.setScaleEnabled(false);
            activity.indoorHumidityChart.setDragEnabled(true);
            activity.indoorHumidityChart.setDescription(null);
            // The activity itself receives value-selection events from this chart.
            activity.indoorHumidityChart.setOnChartValueSelectedListener(activity);

            IndoorMarkerView mv = new IndoorMarkerView(activity, R.layout.custom_marker_view, activity.period, activity.indoorHumidityData.size(), 1, false);
            mv.setChartView(activity.indoorHumidityChart);
            activity.indoorHumidityChart.setMarker(mv);

            AxisBase xAxis = activity.indoorHumidityChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);

            xAxis.setAxisMinimum(0f);
            // A daily period fixes the x range at 0..24 whatever the record count; other periods
            // span 0 to size-1, so 7 records give 0..6.
            xAxis.setAxisMaximum(activity.period.equals("D") ? 24f : (float) activity.indoorHumidityData.size() - 1);

            AxisBase yAxis = activity.indoorHumidityChart.getAxisLeft();
            activity.indoorHumidityChart.getAxisRight().setEnabled(false);

            yAxis.setDrawAxisLine(false);
            yAxis.setDrawGridLines(false);
            yAxis.setDrawLabels(false);

            // The y range is fixed at 0..120, leaving headroom above a humidity of 100.
            yAxis.setAxisMaximum(120f);
            yAxis.setAxisMinimum(0f);
            AppUtils.logDebug("QUARINEX", "yAxis Range: 0 ~ 100");

            Legend legend = activity.indoorHumidityChart.getLegend();
            legend.setEnabled(false);

            Paint chartPaint = activity.indoorHumidityChart.getRenderer().getPaintRender();
            int[] gradientColors = new int[] {activity.activity.getResources().getColor(R.color.colorChartBlue), activity.activity.getResources().getColor(R.color.colorChartBlue)};
            // Both gradient stops use the same colour, so the line is painted in solid chart blue
            // from the chart's current height down to 0.
            LinearGradient linGrad = new LinearGradient(0, activity.indoorHumidityChart.getHeight(), 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
            chartPaint.setShader(linGrad);

            if (activity.indoorHumidityData != null && activity.indoorHumidityData.size() > 0) {
                ArrayList<Entry> values = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();

                // fill in missing hours of a daily history with zero values
                if (activity.period.equals("D") && activity.indoorHumidityData.size() < 24) {
                    // Record i is expected to hold hour i; on a mismatch a zero record for hour i,
                    // carrying that record's date, is inserted at i. Hours 0,1,3 become
                    // 0,1,2(zero),3 when i=2 sees hour 3. The list grows during the loop and the
                    // size is re-read each pass; a non-numeric hour makes Integer.parseInt throw.
                    for (int i = 0; i < activity.indoorHumidityData.size(); i++) {
                        AppUtils.logDebug("QUARINEX", "1 index:" + i + " Hour:" + Integer.parseInt(activity.indoorHumidityData.get(i).hour));

                        if (i != Integer.parseInt(activity.indoorHumidityData.get(i).hour)) {
                            AppUtils.logDebug("QUARINEX", "2 index:" + i + " Hour:" + activity.indoorHumidityData.get(i).hour);
                            HumidityRecord humRecords = new HumidityRecord();
                            humRecords.hour = Integer.toString(i);
                            humRecords.humidity = 0.0f;
                            humRecords.date = activity.indoorHumidityData.get(i).date;

                            activity.indoorHumidityData.add(i, humRecords);
                        }

                        // Stops the scan once index 23, the last hour of a day, has been checked.
                        if (i == 23) break;
                    }
                }

                int dataSize = activity.indoorHumidityData.size();
                // Dragging and the marker are enabled only with at least two points.
                activity.indoorHumidityChart.setTouchEnabled(dataSize >= 2);

                for (int i = 0; i < dataSize; i++) {
                    // Humidity is truncated to an int, so 45.7 plots as 45, and the same value is
                    // stored as the entry's data object.
                    int humValue = activity.indoorHumidityData.get(i).humidity.intValue();

                    values.add(new Entry(i, humValue, humValue));

                    AppUtils.logDebug("QUARINEX", "xAxis Humi Value: " + i + ", " + humValue);
                }

                LineDataSet set1;

                set1 = new LineDataSet(values, "");

                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setCubicIntensity(0.2f);
                set1.setDrawCircles(false);
                set1.setLineWidth(3f);
                set1.setFillAlpha(100);
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setHighLightColor(activity.getResources().getColor(R.color.colorLightGrey));
                set1.enableDashedHighlightLine(10f, 5f, 0f);

                LineData data = new LineData(set1);
                data.setDrawValues(false);

                activity.indoorHumidityChart.setData(data);
                activity.indoorHumidityChart.animateXY(300, 0);

                // A one-point series is cleared right after setData and the index is set again, so
                // it shows an empty chart.
                if (activity.indoorHumidityData.size() < 2) {
                    activity.indoorHumidityChart.clear();
                    activity.setIndoorChartIndex();
                }

                activity.indoorHumidityChart.invalidate();
                activity.indoorHumidityChart.postInvalidateOnAnimation();

                if (activity.indoorHumidityData.size() >= 2) {
                    // Highlights the last entry (x = size-1) of data set 0 so its marker shows on
                    // load; 24 daily records highlight x = 23.
                    Highlight h = new Highlight((float)activity.indoorHumidityData.size() - 1, 0, 0);
                    h.setDataIndex(0);
                    activity.indoorHumidityChart.highlightValue(h);
                }
            }
        }

        // Runs on the null-data path as well, so the loading alert is dismissed whether or not a
        // chart was drawn.
        AppUtils.dismissAlert();
    }
}
