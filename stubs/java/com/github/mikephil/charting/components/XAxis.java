// Stand-in for MPAndroidChart's components.XAxis (library not served).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
