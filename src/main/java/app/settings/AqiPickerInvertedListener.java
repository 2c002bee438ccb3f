/*
 * Stores the picked wheel position as an int preference. It enables the linked AQI picker only
 * when a non-zero position is chosen, so position 0 disables it.
 */
package app.settings;

import android.content.Context;

import app.dialog.AppUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.custom.AqiWheelPicker;

public class AqiPickerInvertedListener implements WheelPicker.OnItemSelectedListener {
    public final Context context;
    public final AqiWheelPicker aqiWheelPicker;

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object obj, int i) {
        Context context = this.context;
        AqiWheelPicker aqiWheelPicker = this.aqiWheelPicker;
        // SaveSettingsClickListener writes this same key from aqiUnit, so both paths share one
        // stored value.
        AppUtils.setIntPreference(context, "f1e26cdb-7750-41c5-9bc3-9614157e743a", i);
        aqiWheelPicker.setEnabled(i != 0);
    }

    public AqiPickerInvertedListener(Context context, AqiWheelPicker aqiWheelPicker) {
        this.context = context;
        this.aqiWheelPicker = aqiWheelPicker;
    }
}
