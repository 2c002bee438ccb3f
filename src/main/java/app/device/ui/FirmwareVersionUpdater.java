package app.device.ui;

import android.view.View;

import com.quarinex.smartiot.R;

/**
 * Fills in the firmware version row and picks between the update button and the description text.
 */
public class FirmwareVersionUpdater implements Runnable {

    public final DeviceInfoListCallback owner;

    public FirmwareVersionUpdater(DeviceInfoListCallback owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Does nothing when deviceInfo is null.
        if ( owner.host.deviceInfo != null ) {
            owner.host.versionInfoText.setText( owner.host.getString(R.string.firmware_ver) + " " + owner.host.deviceInfo.mcuVersion );
            // Updates are offered only when masterEnabled is "Y" and updateMcuVersion sorts after
            // mcuVersion as a case-insensitive string, e.g. "1.2" vs "1.1" is positive.
            if ( e.a.a.b.c_2.isNotBlank(owner.host.deviceInfo.masterEnabled) && owner.host.deviceInfo.masterEnabled.equals("Y") && owner.host.deviceInfo.updateMcuVersion.compareToIgnoreCase(owner.host.deviceInfo.mcuVersion) > 0) {
                owner.host.versionDescText.setVisibility(View.GONE);
                owner.host.updateButton.setVisibility(View.VISIBLE);
            } else {
                owner.host.versionDescText.setVisibility(View.VISIBLE);
                owner.host.updateButton.setVisibility(View.GONE);
            }
        }
    }
}
