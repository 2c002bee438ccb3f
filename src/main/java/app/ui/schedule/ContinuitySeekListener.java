/*
 * Snaps a humidity SeekBar to its allowed stops while it moves and, when a touch ends with the
 * owner powered on, passes the final progress to the owner's updateHumidity.
 */
package app.ui.schedule;

import android.widget.SeekBar;

import com.quarinex.smartiot.R;

public class ContinuitySeekListener implements SeekBar.OnSeekBarChangeListener {

    public final GroupTypeTwoView owner;

    public ContinuitySeekListener(GroupTypeTwoView ow) { owner = ow; }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(owner.powerOn){
            int progress = owner.humiditySeekBar.getProgress();
            owner.updateHumidity(owner.powerOn, owner.isHumidityAvailable(owner.modeValue), true, progress);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stops: below 30 becomes 19 with the continuity text; 30 to 35 becomes 35; 36 to 69 drops
        // to a multiple of 5 by integer division (47 gives 45); 70 and up become 70. Each stop
        // maps to itself, so the nested callback from setProgress settles.
        int increaseRate = 5;
        int finalhumidity = 0;
        if (progress < 30) {
            // low end of the bar selects the continuous mode
            owner.humiditySeekBar.setProgress(19);
            owner.currentHumidityTv.setText(R.string.desired_continuity);
        } else {
            if (progress <= 35) {
                finalhumidity = 35;
                owner.humiditySeekBar.setProgress(35);
            } else{
                finalhumidity = 70;
                if(progress < 70){
                    finalhumidity = Math.round(progress / increaseRate) * increaseRate;
                }
                owner.humiditySeekBar.setProgress(finalhumidity);
            }
            owner.currentHumidityTv.setText(finalhumidity + "%");
        }
    }
}
