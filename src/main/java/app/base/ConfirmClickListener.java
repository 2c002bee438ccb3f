/*
 * Applies the picker choice on confirm. dialogPosition becomes sensorType, the label is set to
 * dust (0), gas (1) or blank, and the indoor chart is redrawn.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

public class ConfirmClickListener implements View.OnClickListener {
    public final AqiHistoryActivity aqiActivity;

    public ConfirmClickListener(AqiHistoryActivity aqiActivity) {
        this.aqiActivity = aqiActivity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmBtn) {
            aqiActivity.sensorType = aqiActivity.dialogPosition;
            if (aqiActivity.dialogPosition == 0) {
                aqiActivity.sensorTv.setText(R.string.dust_sensor_title);
            } else if (aqiActivity.dialogPosition == 1) {
                aqiActivity.sensorTv.setText(R.string.gas_sensor_title);
            } else {
                // Any other index blanks the label, but that index is still stored as sensorType.
                aqiActivity.sensorTv.setText("");
            }
            AqiHistoryActivity.drawIndoorAqiChart(aqiActivity);
        }
        // The alert is dismissed for any clicked view, not just confirmBtn.
        AppUtils.dismissAlert();
    }
}
