/*
 * Stores the picked wheel position as an int preference. It enables the linked AQI picker only
 * while position 0 is chosen, the reverse of AqiPickerInvertedListener.
 */
package app.settings;

import android.content.Context;

import app.dialog.AppUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.custom.AqiWheelPicker;

public class AqiPickerListener implements WheelPicker.OnItemSelectedListener {
    public final Context context;
    public final AqiWheelPicker aqiWheelPicker;

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object obj, int i) {
        Context context = this.context;
        AqiWheelPicker aqiWheelPicker = this.aqiWheelPicker;
        // SaveSettingsClickListener writes this same key from aqiDensity, so both paths share one
        // stored value.
        AppUtils.setIntPreference(context, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", i);
        aqiWheelPicker.setEnabled(i == 0);
    }

    public AqiPickerListener(Context context, AqiWheelPicker aqiWheelPicker) {
        this.context = context;
        this.aqiWheelPicker = aqiWheelPicker;
    }
}
