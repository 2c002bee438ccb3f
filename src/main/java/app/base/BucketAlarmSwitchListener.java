/*
 * Reacts to the bucket alarm switch being toggled, but only logs the new checked state; the
 * activity passed in is not kept.
 */
package app.base;

import android.widget.CompoundButton;

import com.quarinex.smartiot.activity.BucketStatusAlarmActivity;

import app.dialog.AppUtils;

public class BucketAlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public BucketAlarmSwitchListener(BucketStatusAlarmActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.logInfo("ACME", "Alarm Switch: " + isChecked);
    }
}
