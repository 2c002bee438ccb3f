// Stand-in for MPAndroidChart's components.Description (library not served); the project only passes null.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
