/*
 * Builds the outdoor humidity line chart from activity.outdoorHumidityData, which holds humidity
 * as text. It clears the chart and refreshes the outdoor index before checking for data, then
 * applies drag-only, hidden-axis styling and plots each record at its list index, with no filling
 * of missing hours. Fewer than two points leave the chart cleared and not touchable; two or more
 * get the last point highlighted. The shared alert is dismissed at the end whether or not data was
 * present.
 */
package app.base;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

import app.dialog.AppUtils;
import app.ui.schedule.OutdoorMarkerView;

import java.util.ArrayList;

public class OutdoorHumidityChartUpdater implements Runnable {
    public final AqiHistoryActivity.OutdoorChartHolder holder;

    public OutdoorHumidityChartUpdater(AqiHistoryActivity.OutdoorChartHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AqiHistoryActivity activity = holder.activity;

        // Clearing before the null check means missing data still leaves an empty chart rather
        // than the previous one.
        activity.outdoorHumidityChart.clear();
        activity.setOutdoorChartIndex();

        if (activity.outdoorHumidityData == null) {
            AppUtils.logError("QUARINEX", "Outdoor HumidityData is null");
        } else {
            activity.outdoorHumidityChart.setBackgroundColor(activity.activity.getResources().getColor(R.color.colorTransparent));
            activity.outdoorHumidityChart.setDrawGridBackground(false);
            activity.outdoorHumidityChart.setViewPortOffsets(40, 0, 100, 0);
            activity.outdoorHumidityChart.setPinchZoom(false);
            activity.outdoorHumidityChart.setScaleEnabled(false);
            activity.outdoorHumidityChart.setDragEnabled(true);
            activity.outdoorHumidityChart.setDescription(null);
            activity.outdoorHumidityChart.setOnChartValueSelectedListener(activity);

            OutdoorMarkerView mv = new OutdoorMarkerView(activity, R.layout.custom_marker_view, activity.period, activity.outdoorHumidityData.size(), null);
            mv.setChartView(activity.outdoorHumidityChart);
            activity.outdoorHumidityChart.setMarker(mv);

            AxisBase xAxis = activity.outdoorHumidityChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);

            xAxis.setAxisMinimum(0f);
            // Daily charts span x 0..24 whatever the count; other periods span 0 to size-1, so 12
            // records give 0..11.
            xAxis.setAxisMaximum(activity.period.equals("D") ? 24f : (float)activity.outdoorHumidityData.size() - 1);

            AxisBase yAxis = activity.outdoorHumidityChart.getAxisLeft();
            activity.outdoorHumidityChart.getAxisRight().setEnabled(false);

            yAxis.setDrawAxisLine(false);
            yAxis.setDrawGridLines(false);
            yAxis.setDrawLabels(false);

            // Fixed 0..120 y range, leaving headroom above a humidity of 100.
            yAxis.setAxisMaximum(120f);
            yAxis.setAxisMinimum(0f);

            Legend legend = activity.outdoorHumidityChart.getLegend();
            legend.setEnabled(false);

            Paint chartPaint = activity.outdoorHumidityChart.getRenderer().getPaintRender();
            // Both gradient stops share one colour, so the line paint is solid chart blue.
            int[] gradientColors = new int[] {activity.activity.getResources().getColor(R.color.colorChartBlue), activity.activity.getResources().getColor(R.color.colorChartBlue)};
            LinearGradient linGrad = new LinearGradient(0, activity.outdoorHumidityChart.getHeight(), 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
            chartPaint.setShader(linGrad);

            if (activity.outdoorHumidityData != null && activity.outdoorHumidityData.size() > 0) {
                ArrayList<Entry> values = new ArrayList<>();
                int dataSize = activity.outdoorHumidityData.size();

                // Dragging and the marker are enabled only with at least two points.
                activity.outdoorHumidityChart.setTouchEnabled(dataSize >= 2);

                for (int i = 0; i < dataSize; i++) {
                    // Parsed from text without truncation, so "55.5" plots as 55.5; a null or
                    // non-numeric string throws and ends run before the alert is dismissed.
                    float humValue = Float.parseFloat(activity.outdoorHumidityData.get(i).humidity);

                    values.add(new Entry(i, humValue, humValue));
                }

                LineDataSet set1;

                set1 = new LineDataSet(values, "");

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
                set1.setHighLightColor(activity.getResources().getColor(R.color.colorLightGrey));
                set1.enableDashedHighlightLine(10f, 5f, 0f);

                LineData data = new LineData(set1);
                data.setValueTextSize(10f);
                data.setValueTextColor(Color.BLACK);
                data.setDrawValues(false);

                activity.outdoorHumidityChart.setData(data);
                activity.outdoorHumidityChart.animateXY(300, 0);

                AppUtils.logDebug("QUARINEX", "data size: " + activity.outdoorHumidityData.size());

                // A one-point series is cleared right after setData, so the chart shows empty.
                if (activity.outdoorHumidityData.size() < 2) {
                    activity.outdoorHumidityChart.clear();
                }

                activity.outdoorHumidityChart.invalidate();
                activity.outdoorHumidityChart.postInvalidateOnAnimation();

                if (activity.outdoorHumidityData.size() >= 2) {
                    // Highlights the last entry (x = size-1) of data set 0 so its marker is
                    // visible on load.
                    Highlight h = new Highlight((float)activity.outdoorHumidityData.size() - 1, 0, 0);
                    h.setDataIndex(0);
                    activity.outdoorHumidityChart.highlightValue(h);
                }
            }
        }

        // Runs on the null-data path as well, so the loading alert is dismissed whether or not a
        // chart was drawn.
        AppUtils.dismissAlert();
    }
}
