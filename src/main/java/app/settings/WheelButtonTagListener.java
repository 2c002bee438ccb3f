/*
 * Turns a wheel position into the matching entry of values and stores it in the button's tag as a
 * boxed Integer. A position beyond the end of values throws ArrayIndexOutOfBoundsException.
 */
package app.settings;

import android.widget.Button;

import com.aigestudio.wheelpicker.WheelPicker;

public class WheelButtonTagListener implements WheelPicker.OnItemSelectedListener {
    public final int[] values;
    public final Button button;

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object obj, int i) {
        int value = this.values[i];
        Button button = this.button;
        button.setTag(Integer.valueOf(value));
    }

    public WheelButtonTagListener(int[] values, Button button) {
        this.values = values;
        this.button = button;
    }
}
