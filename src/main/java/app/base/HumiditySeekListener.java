/*
 * Seek bar listener for the target humidity on a group control screen. While the bar is dragged it
 * snaps the value to allowed steps and shows it. On release, and only when the device is on, it
 * sends the value as control 6 and refreshes the seek state.
 */
package app.base;

import android.widget.SeekBar;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceGroupType2ControlActivity;

public class HumiditySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DeviceGroupType2ControlActivity activity;

    public HumiditySeekListener(DeviceGroupType2ControlActivity deviceGroupType2ControlActivity) {
        this.activity = deviceGroupType2ControlActivity;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int targetHumidity;
        // Below 30 the bar is parked at 19 and the continuity text replaces a percentage.
        if (progress < 30) {
            this.activity.humidityHope.setProgress(19);
            this.activity.humidityNow.setText(R.string.desired_continuity);
            return;
        }
        // 30 to 35 snap to 35.
        if (progress <= 35) {
            targetHumidity = 35;
            this.activity.humidityHope.setProgress(35);
        } else {
            // 36 to 69 round down to a multiple of 5, and 70 or more caps at 70. Example: 52 gives
            // 50 and 68 gives 65.
            targetHumidity = progress < 70 ? (progress / 5) * 5 : 70;
            this.activity.humidityHope.setProgress(targetHumidity);
        }
        this.activity.humidityNow.setText(targetHumidity + "%");
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing is sent while the power is off. The progress is read back from the bar, so a
        // parked 19 is sent as it is.
        if (this.activity.isPowerOn) {
            int humidity = this.activity.humidityHope.getProgress();
            this.activity.showDimMessage(R.drawable.icon_timer_big, R.string.set_humidity_hope_on, true);
            this.activity.sendControl(this.activity.deviceId, 6, Integer.toString(humidity));
            this.activity.setHumiditySeekState(this.activity.isPowerOn, this.activity.isHumiditySupported(this.activity.mode), true, humidity);
        }
    }
}
