/*
 * Draws a vertical strip of section labels taken from a ListView adapter's SectionIndexer, and
 * scrolls that list when the user touches or drags along the strip. setListView should run before
 * any touch: it stores the list, caches the indexer and copies the section labels. onDraw spaces
 * those labels evenly over the view height minus a bottom gap, and onTouchEvent maps a touch to
 * one of the same slots.
 */
package com.quarinex.smartiot.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class AlphabetIndexer extends View {
    public static char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

    /**
     * Static, so each new instance recomputes it from the display density and all instances share
     * the last value; for example, 48 dp is 144 px at density 3.
     */
    public static int bottomPadding = 0;

    public SectionIndexer sectionIndexer = null;
    public ListView listView;
    public Paint paint;
    public String[] sections;

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(0xFF7B1FB8);
        // The text size is in raw pixels and is not scaled for density.
        paint.setTextSize(32f);
        paint.setTextAlign(Paint.Align.CENTER);

        bottomPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48,
                getContext().getResources().getDisplayMetrics()
        );
    }

    private int getPaddedHeight() {
        return getHeight() - bottomPadding;
    }

    public void onDraw(Canvas canvas) {
        if (sections != null && sections.length > 0) {
            float sideHeight = getPaddedHeight() / (float) sections.length;
            float posX = getMeasuredWidth() / 2;

            for (int i = 0; i < sections.length; ++i) {
                // The baseline of label i is (i + 1) times the slot height, so each label sits at
                // the bottom of its slot. With 904 padded pixels and 4 sections, the baselines
                // fall at 226, 452, 678 and 904.
                canvas.drawText(String.valueOf(sections[i]), posX, i * sideHeight + sideHeight, paint);
            }
        }
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int y = (int) event.getY();
        float pos = y / (float) getPaddedHeight();
        // Maps the touch over the drawn sections (the 26 LETTERS before setListView); y=452 of
        // 904 padded pixels with 4 sections gives 2.0, so section 2.
        int count = sections != null ? sections.length : LETTERS.length;
        float bucketFloat = count * pos;

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (sectionIndexer == null) {
                ListAdapter adapter = listView.getAdapter();
                sectionIndexer = (SectionIndexer) adapter;
            }

            // Clamps touches outside the strip. For example, y=950 with 904 padded pixels and 4
            // sections gives 4.2, which is clamped to 3. A touch just above the top gives a small
            // negative value that the int cast truncates to 0.
            int section = Math.max(0, Math.min((int) bucketFloat, count - 1));
            int position = sectionIndexer.getPositionForSection(section);
            // -1 means the indexer has no row for that section; the event is still consumed
            // without scrolling.
            if (position == -1) {
                return true;
            }

            listView.setSelection(position);
        }

        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setListView(ListView listView) {
        this.listView = listView;

        sectionIndexer = (SectionIndexer) listView.getAdapter();
        Object[] sectionsObjects = sectionIndexer.getSections();
        sections = new String[sectionsObjects.length];
        for (int i = 0; i < sectionsObjects.length; ++i)
            sections[i] = sectionsObjects[i].toString();
    }
}
