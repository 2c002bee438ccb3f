/*
 * Records the wheel picker's current index in dialogPosition; ConfirmClickListener applies it only
 * when the confirm button is pressed.
 */
package app.base;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

public class AqiPickerListener implements WheelPicker.OnItemSelectedListener {
    public final AqiHistoryActivity aqiActivity;

    public AqiPickerListener(AqiHistoryActivity aqiActivity) {
        this.aqiActivity = aqiActivity;
    }

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object o, int position) {
        aqiActivity.dialogPosition = position;
    }
}
