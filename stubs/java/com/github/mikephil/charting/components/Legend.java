// Stand-in for MPAndroidChart's components.Legend (library not served); the project only switches it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
