// Stand-in for MPAndroidChart's components.YAxis (library not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
