/*
 * Chart marker that shows a highlighted entry's value and colors its text box and three dot images
 * by band. refreshContent takes the value from the entry's Float or Integer data when present,
 * uses either that value or an index derived from y as the band input, and calls setMarkerBg
 * before the library re-measures the marker. getOffset then places it centered above the point.
 */
package app.ui.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.AppUtils;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.quarinex.smartiot.R;

@SuppressLint("ViewConstructor")
public class IndoorMarkerView extends MarkerView {

    public final TextView contentView;
    /**
     * Grade count: 4 picks the four-band scale in setMarkerBg, 1 forces the first band, and it
     * also divides 600 in refreshContent, so it must not be 0.
     */
    public int gradeLevel = 3;
    /**
     * True colors by the shown value; false colors by the index computed from y.
     */
    public boolean roundValues = true;
    public ImageView centerDot;
    public ImageView leftDot, rightDot;

    public IndoorMarkerView(Context context, int layoutResource, String xAxisValueType, int yAxisMaxValue, int yGrade, boolean isHalfHour) {
        super(context, layoutResource);
        AppUtils.logDebug("SMARTAIR", "[IndoorMarkerView] [IndoorMarkerView()] ");

        contentView = findViewById(R.id.tvContent);
        centerDot = findViewById(R.id.dotIv);
        leftDot = findViewById(R.id.dotLeftIv);
        rightDot = findViewById(R.id.dotRightIv);
        gradeLevel = yGrade;
        roundValues = isHalfHour;

    }

    /**
     * Four-band scale: up to 1, over 1 to 2, over 2 to 3, over 3, each with its own drawable set.
     * Other grades use three sets, with everything over 2 on the same one. Zero and negatives take
     * the first set; a NaN matches no branch and keeps the previous images unless gradeLevel is 1.
     */
    private void setMarkerBg(float yValue) {
        if (gradeLevel == 4) {
            if (yValue <= 1) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_b);
                centerDot.setImageResource(R.drawable.dot_graph_22_b);
                leftDot.setImageResource(R.drawable.dot_graph_22_b);
                rightDot.setImageResource(R.drawable.dot_graph_22_b);
            } else if (yValue > 1 && yValue <= 2) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_g);
                centerDot.setImageResource(R.drawable.dot_graph_22_g);
                leftDot.setImageResource(R.drawable.dot_graph_22_g);
                rightDot.setImageResource(R.drawable.dot_graph_22_g);
            } else if (yValue > 2 && yValue <= 3) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_o);
                centerDot.setImageResource(R.drawable.dot_graph_22_o);
                leftDot.setImageResource(R.drawable.dot_graph_22_o);
                rightDot.setImageResource(R.drawable.dot_graph_22_o);
            } else if (yValue > 3) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_r);
                centerDot.setImageResource(R.drawable.dot_graph_22_r);
                leftDot.setImageResource(R.drawable.dot_graph_22_r);
                rightDot.setImageResource(R.drawable.dot_graph_22_r);
            }
        } else {
            if (gradeLevel == 1 || yValue <= 1) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_b);
                centerDot.setImageResource(R.drawable.dot_graph_22_b);
                leftDot.setImageResource(R.drawable.dot_graph_22_b);
                rightDot.setImageResource(R.drawable.dot_graph_22_b);
            } else if (yValue > 1 && yValue <= 2) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_o);
                centerDot.setImageResource(R.drawable.dot_graph_22_o);
                leftDot.setImageResource(R.drawable.dot_graph_22_o);
                rightDot.setImageResource(R.drawable.dot_graph_22_o);
            } else if (yValue > 2 && yValue <= 3) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_r);
                centerDot.setImageResource(R.drawable.dot_graph_22_r);
                leftDot.setImageResource(R.drawable.dot_graph_22_r);
                rightDot.setImageResource(R.drawable.dot_graph_22_r);
            } else if (yValue > 3) {
                contentView.setBackgroundResource(R.drawable.img_aqi_box_r);
                centerDot.setImageResource(R.drawable.dot_graph_22_r);
                leftDot.setImageResource(R.drawable.dot_graph_22_r);
                rightDot.setImageResource(R.drawable.dot_graph_22_r);
            }
        }
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width (integer division) and up by the height less 15 px, so the
        // marker sits centered just above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() + 15);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Formatting with 0 decimals and parsing back rounds the value; a CandleEntry uses its
        // high. The index below divides by 600 / gradeLevel as integer division: grade 4 gives
        // steps of 150, so y 320 maps to round(2.13) = 2.
        String value = Utils.formatNumber(e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY(), 0, false);
        float yValue = Float.parseFloat(value);
        // grade index derived from the raw y value scaled to the grade count
        int yValueIndoor = Math.round(e.getY() / (600 / gradeLevel));

        // Float or Integer data overrides both the band value and the text; any other data leaves
        // the text from the previous highlight.
        if (e.getData() instanceof Float) {
            yValue = (float) e.getData();
            contentView.setText(Float.toString(yValue));
        } else if (e.getData() instanceof Integer) {
            yValue = (int) e.getData();
            contentView.setText(Integer.toString((int) e.getData()));
        }

        if (roundValues)
            setMarkerBg(yValue);
        else
            setMarkerBg(yValueIndoor);

        // The library's refresh re-measures and lays out the marker, so it runs after the text and
        // images change.
        super.refreshContent(e, highlight);

    }
}
