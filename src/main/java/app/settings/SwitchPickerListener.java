/*
 * Stores true for wheel position 0 and false for any other position. The key is the one
 * SaveSettingsClickListener writes from temperatureSetting.
 */
package app.settings;

import android.content.Context;

import app.dialog.AppUtils;

import com.aigestudio.wheelpicker.WheelPicker;

public class SwitchPickerListener implements WheelPicker.OnItemSelectedListener {
    public final Context context;

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object obj, int i) {
        AppUtils.setBooleanPreference(this.context, "3cc09c5d-686f-4357-90e5-e27bdfe8079e", i == 0);
    }

    public SwitchPickerListener(Context context) {
        this.context = context;
    }
}
