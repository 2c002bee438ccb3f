/*
 * Draws a horizontal progress bar in three layers: a background rectangle over the whole view, a
 * drawable stretched over the progress share and clipped to rounded ends when rounding is on, and
 * optionally the percent as centred text. The setters store a value and call invalidate, and
 * onDraw rebuilds every shape from the current fields on each pass. Fields assigned directly take
 * effect only at the next redraw.
 */
package com.quarinex.smartiot.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar drawn as a rectangle: the background fills the view and the progress fills the
 * share percentage / maximumPercentage of its width from the left.
 */
public class RectProgressBar extends View {
    // 0 draws square ends; any other value rounds both ends of the background and the progress.
    public int roundEdgeMode = 0;
    // Inset of the progress inside the background, in pixels.
    public float roundEdgePadding = 0f;

    /**
     * Kept within 0..maximumPercentage only when it is set through setPercentage.
     */
    public float percentage = 0f;
    public float maximumPercentage = 100f;
    public boolean showingPercentage = false;
    public Drawable progressDrawable;

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercentage(float percentage) {
        // Clamped against the maximum that holds now, so the maximum is set first: with maximum
        // 100, setPercentage(150) stores 100 and setPercentage(-5) stores 0.
        this.percentage = Math.max(0f, Math.min(percentage, maximumPercentage));
        invalidate();
    }

    public void setMaximumPercentage(float maximumPercentage) {
        this.maximumPercentage = maximumPercentage;
        invalidate();
    }

    public void setShowingPercentage(boolean showingPercentage) {
        this.showingPercentage = showingPercentage;
        invalidate();
    }

    /**
     * Until a drawable is set here or assigned to progressDrawable, only the background and text
     * are drawn.
     */
    public void setProgressGradientDrawable(int resId) {
        progressDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Half the height gives fully semicircular ends.
        float radius = roundEdgeMode != 0 ? height / 2f : 0f;

        rect.set(0f, 0f, width, height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

        // The guard makes a maximum of 0 or below draw no progress instead of dividing by zero; 30
        // of a maximum of 120 gives a share of 0.25.
        float share = maximumPercentage > 0f ? percentage / maximumPercentage : 0f;
        float inner = width - roundEdgePadding * 2f;
        // Right edge in pixels: with width 200, padding 4 and share 0.25, inner is 192 and right
        // is round(4 + 48) = 52.
        int right = Math.round(roundEdgePadding + inner * share);
        if (progressDrawable != null && share > 0f) {
            canvas.save();
            // rect still holds the background bounds, so it is reset to the padded progress area
            // before it is used for the clip.
            rect.set(roundEdgePadding, roundEdgePadding, right, height - roundEdgePadding);
            if (radius > 0f) {
                Path clip = new Path();
                // Inner corners shrink by the padding so the gap to the rounded background stays
                // even; the radius is clamped at 0 when the padding exceeds it.
                float innerRadius = Math.max(0f, radius - roundEdgePadding);
                clip.addRoundRect(rect, innerRadius, innerRadius, Path.Direction.CW);
                canvas.clipPath(clip);
            }
            progressDrawable.setBounds(Math.round(roundEdgePadding), Math.round(roundEdgePadding), right,
                    Math.round(height - roundEdgePadding));
            progressDrawable.draw(canvas);
            // Pairs with save above, so the clip does not reach the text drawn next.
            canvas.restore();
        }

        if (showingPercentage) {
            // Text size follows the bar, at 60 percent of its height.
            textPaint.setTextSize(height * 0.6f);
            // Shows the share of the maximum as a whole percent, so 30 of 120 reads 25%, not 30%.
            String text = Math.round(share * 100f) + "%";
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on the middle.
            canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
