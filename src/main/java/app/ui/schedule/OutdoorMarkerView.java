/*
 * Chart marker that shows a highlighted entry's data value as a whole number and colors its text
 * box and three dot images by a band scale chosen from the country code. refreshContent rounds the
 * entry's data, uses it for both the band and the text, and then lets the library re-measure;
 * getOffset centers the marker above the point.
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
public class OutdoorMarkerView extends MarkerView {

    public final TextView contentView;

    public ImageView centerDot;
    public ImageView leftDot, rightDot;
    /**
     * Picks the band scale: "KR" in any letter case uses one scale, any other code another, and
     * null a single neutral set.
     */
    public String countryCode = null;

    public OutdoorMarkerView(Context context, int layoutResource, String xAxisValueType, int yAxisMaxValue, String countryCode) {
        super(context, layoutResource);
        AppUtils.logDebug("SMARTAIR", "[OutdoorMarkerView] [OutdoorMarkerView()] ");

        contentView = findViewById(R.id.tvContent);
        centerDot = findViewById(R.id.dotIv);
        leftDot = findViewById(R.id.dotLeftIv);
        rightDot = findViewById(R.id.dotRightIv);


        this.countryCode = countryCode;
    }


    /**
     * Bands are on whole numbers, so adjacent ranges leave no gaps. KR: up to 50, 51 to 100, 101
     * to 250, over 250. Other codes: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, over
     * 300, each with its own drawable set. Example: 151 lands in the 101 to 250 band for KR and
     * the 151 to 200 band otherwise.
     */
    private void setMarkerBg(int yValue) {

        if(countryCode != null) {
            if ("KR".equalsIgnoreCase(countryCode)) {

                if (yValue <= 50) {
                    contentView.setBackgroundResource(R.drawable.img_aqi_box_b);

                    centerDot.setImageResource(R.drawable.dot_graph_22_b);
                    leftDot.setImageResource(R.drawable.dot_graph_22_b);
                    rightDot.setImageResource(R.drawable.dot_graph_22_b);

                } else if (yValue > 50 && yValue <= 100) {

                    contentView.setBackgroundResource(R.drawable.img_aqi_box_g);

                    centerDot.setImageResource(R.drawable.dot_graph_22_g);
                    leftDot.setImageResource(R.drawable.dot_graph_22_g);
                    rightDot.setImageResource(R.drawable.dot_graph_22_g);

                } else if (yValue > 100 && yValue <= 250) {

                    contentView.setBackgroundResource(R.drawable.img_aqi_box_y);

                    centerDot.setImageResource(R.drawable.dot_graph_22_y);
                    leftDot.setImageResource(R.drawable.dot_graph_22_y);
                    rightDot.setImageResource(R.drawable.dot_graph_22_y);
                } else if (yValue > 250) {
                    contentView.setBackgroundResource(R.drawable.img_aqi_box_r);

                    centerDot.setImageResource(R.drawable.dot_graph_22_r);
                    leftDot.setImageResource(R.drawable.dot_graph_22_r);
                    rightDot.setImageResource(R.drawable.dot_graph_22_r);
                }
            } else {
                if (yValue <= 50) {
                    contentView.setBackgroundResource(R.drawable.img_aqi_box_g);

                    centerDot.setImageResource(R.drawable.dot_graph_22_g);
                    leftDot.setImageResource(R.drawable.dot_graph_22_g);
                    rightDot.setImageResource(R.drawable.dot_graph_22_g);

                } else if (yValue > 50 && yValue <= 100) {
                    contentView.setBackgroundResource(R.drawable.img_aqi_box_y);
                    centerDot.setImageResource(R.drawable.dot_graph_22_y);
                    leftDot.setImageResource(R.drawable.dot_graph_22_y);
                    rightDot.setImageResource(R.drawable.dot_graph_22_y);


                } else if (yValue > 100 && yValue <= 150) {
                    contentView.setBackgroundResource(R.drawable.img_aqi_box_o);
                    centerDot.setImageResource(R.drawable.dot_graph_22_o);
                    leftDot.setImageResource(R.drawable.dot_graph_22_o);
                    rightDot.setImageResource(R.drawable.dot_graph_22_o);

                } else if (yValue > 150 && yValue <= 200) {

                    contentView.setBackgroundResource(R.drawable.img_aqi_box_r);
                    centerDot.setImageResource(R.drawable.dot_graph_22_r);
                    leftDot.setImageResource(R.drawable.dot_graph_22_r);
                    rightDot.setImageResource(R.drawable.dot_graph_22_r);


                } else if (yValue > 200 && yValue <= 300) {

                    contentView.setBackgroundResource(R.drawable.img_aqi_box_p);
                    centerDot.setImageResource(R.drawable.dot_graph_22_p);
                    leftDot.setImageResource(R.drawable.dot_graph_22_p);
                    rightDot.setImageResource(R.drawable.dot_graph_22_p);


                } else if (yValue > 300) {
                    contentView.setBackgroundResource(R.drawable.img_aqi_box_m);
                    centerDot.setImageResource(R.drawable.dot_graph_22_m);
                    leftDot.setImageResource(R.drawable.dot_graph_22_m);
                    rightDot.setImageResource(R.drawable.dot_graph_22_m);
                }
            }
        } else {
            // no country known: neutral marker
            contentView.setBackgroundResource(R.drawable.img_aqi_box_b);
            centerDot.setImageResource(R.drawable.dot_graph_22_b);
            leftDot.setImageResource(R.drawable.dot_graph_22_b);
            rightDot.setImageResource(R.drawable.dot_graph_22_b);
        }

        // The width here is from the previous layout, since refreshContent calls this before the
        // library re-measures.
        AppUtils.logDebug("SMARTAIR","Marker Location"+getOffset().x +"With:"+getWidth());

    }

    @Override
    public MPPointF getOffset() {

        // Shifts left by half the width and up by the height less 15 px, centering the marker just
        // above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() + 15);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        String value = Utils.formatNumber(e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY(), 0, false);
        float yValue = Float.parseFloat(value);
        // The data must be a Float: the cast unboxes it, so other data types throw
        // ClassCastException and null throws NullPointerException. Example: 150.6 rounds to 151,
        // which sets both the band and the shown text.
        int y = Math.round((float) e.getData());
        setMarkerBg(y);

        contentView.setText(Integer.toString(Math.round((float) e.getData())));
        AppUtils.logDebug("SMARTAIR","Entry.getX() = " + e.getX());
        // Runs last so the library re-measures and lays out the marker after the text and images
        // change.
        super.refreshContent(e, highlight);
    }


}
