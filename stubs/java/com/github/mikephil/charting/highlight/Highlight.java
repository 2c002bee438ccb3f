// Stand-in for MPAndroidChart's highlight.Highlight (library not served); written from the project's callers.
package com.github.mikephil.charting.highlight;

/** The x value of a highlighted entry and the index of the data set it is in. */
public class Highlight {
    private final float x;
    private final int dataSetIndex;
    private int dataIndex = -1;

    /**
     * The y argument is dropped in this stub, whereas MPAndroidChart's Highlight keeps it and
     * returns it from getY.
     */
    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
}
