// Stand-in for MPAndroidChart's charts.LineChart (library not served): draws its data sets as straight lines with
// the renderer's paint, the highlighted entry with a highlight line and the marker; a touch highlights the nearest entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;

/**
 * Only lines, circles, value texts, the highlight lines and the marker are drawn: unlike the
 * library, the axes, grid lines, grid background, legend and description set up here are never
 * drawn, and the pinch-zoom and scale flags are never read, so the chart cannot zoom.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final DataRenderer renderer = new DataRenderer();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Highlight highlighted;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private Description description;
    private boolean drawGridBackground = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean touchEnabled = true;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public DataRenderer getRenderer() {
        return renderer;
    }

    /** Draws the data at once; there is no animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        highlighted = highlight;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || (dragEnabled && action == MotionEvent.ACTION_MOVE)) {
            float xValue = xMin() + (event.getX() - offsetLeft) / contentWidth() * (xMax() - xMin());
            Entry nearest = null;
            int nearestSet = 0;
            for (int s = 0; s < data.getDataSets().size(); s++) {
                ILineDataSet set = data.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (nearest == null || Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue)) {
                        nearest = e;
                        nearestSet = s;
                    }
                }
            }
            if (nearest != null) {
                // A second tap on the highlighted entry keeps it highlighted and calls the
                // listener again, whereas the library clears the highlight on such a tap.
                highlighted = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
                if (selectionListener != null) {
                    selectionListener.onValueSelected(nearest, highlighted);
                }
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        Paint linePaint = renderer.getPaintRender();
        linePaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                } else {
                    path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (set.isDrawCirclesEnabled()) {
                    pointPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), set.getCircleRadius() * density, pointPaint);
                }
                if (data.isDrawValuesEnabled()) {
                    pointPaint.setColor(data.getValueTextColor());
                    pointPaint.setTextSize(data.getValueTextSize() * density);
                    // The value is printed with String.valueOf, not through a value formatter as
                    // in the library.
                    canvas.drawText(String.valueOf(e.getY()), toPixelX(e.getX()), toPixelY(e.getY()) - 4 * density, pointPaint);
                }
            }
        }
        if (highlighted != null && highlighted.getDataSetIndex() < data.getDataSets().size()) {
            ILineDataSet set = data.getDataSets().get(highlighted.getDataSetIndex());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() != highlighted.getX()) {
                    continue;
                }
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY());
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlightPaint.setColor(set.getHighLightColor());
                highlightPaint.setPathEffect(set.getDashPathEffectHighlight());
                canvas.drawLine(px, offsetTop, px, getHeight() - offsetBottom, highlightPaint);
                if (set.isHorizontalHighlightIndicatorEnabled()) {
                    canvas.drawLine(offsetLeft, py, getWidth() - offsetRight, py, highlightPaint);
                }
                if (marker != null) {
                    marker.refreshContent(e, highlighted);
                    marker.draw(canvas, px, py);
                }
                break;
            }
        }
    }

    private float contentWidth() {
        return getWidth() - offsetLeft - offsetRight;
    }

    private float toPixelX(float x) {
        float range = xMax() - xMin();
        return offsetLeft + (range == 0 ? 0 : (x - xMin()) / range * contentWidth());
    }

    private float toPixelY(float y) {
        // The y range runs exactly from the lowest to the highest value unless the left axis sets
        // a bound, with no default 10% space above and below as the library's y axis adds.
        float min = axisLeft.getAxisMinimum(dataBound(false, false));
        float range = axisLeft.getAxisMaximum(dataBound(false, true)) - min;
        float height = getHeight() - offsetTop - offsetBottom;
        return getHeight() - offsetBottom - (range == 0 ? 0 : (y - min) / range * height);
    }

    private float xMin() {
        return xAxis.getAxisMinimum(dataBound(true, false));
    }

    private float xMax() {
        return xAxis.getAxisMaximum(dataBound(true, true));
    }

    private float dataBound(boolean x, boolean max) {
        float bound = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = x ? set.getEntryForIndex(i).getX() : set.getEntryForIndex(i).getY();
                bound = max ? Math.max(bound, v) : Math.min(bound, v);
            }
        }
        return Math.abs(bound) == Float.MAX_VALUE ? 0 : bound;
    }
}
