/*
 * Chooses which month count to show when the filter alarm switch is toggled. Turning the switch on
 * reuses the activity's currentAlarmMonth; if that is 0, it falls back to the device model's
 * default, or else opens the month selection dialog. Turning it off resets selectedMonth and shows
 * 0.
 */
package app.base;

import android.widget.CompoundButton;

import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import app.settings.Common;

public class FilterAlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final FilterLifeAlarmActivity activity;

    public FilterAlarmSwitchListener(FilterLifeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.logInfo("ACME", "Alarm Switch: " + isChecked);
        // Off always gives 0; on starts from currentAlarmMonth, which is 0 when no alarm has been
        // set yet.
        int currentSelectedMonth = isChecked ? activity.currentAlarmMonth : 0;
        if (isChecked) {
            /* 켜짐 */

            if (currentSelectedMonth == 0) {

                if (activity.deviceModelId != null) {
                    DeviceModel deviceModel = Common.findDeviceModel(activity.deviceModelId);

                    if (deviceModel != null) {
                        try {
                            // filterAlarmMonth is a string, so "6" shows 6 and returns here. A
                            // value that does not parse is caught, and the code goes on to the
                            // dialog.
                            currentSelectedMonth = Integer.parseInt(deviceModel.filterAlarmMonth);
                            FilterLifeAlarmActivity.setAlarmText(activity, currentSelectedMonth);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Reached when there is no model id, no matching model, or a default that cannot
                // be parsed.
                activity.showFilterLifeAlarmSettingDialog();
                return;
            }

        } else {
            /* 꺼짐 */
            activity.selectedMonth = 0;
        }

        FilterLifeAlarmActivity.setAlarmText(activity, currentSelectedMonth);
    }
}
