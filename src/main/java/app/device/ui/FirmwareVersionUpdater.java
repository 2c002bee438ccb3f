/*
 * Refreshes the firmware section of the host screen when run. It writes the current MCU version
 * into the version label, then shows either the update button or the description text, depending
 * on whether a newer version is offered.
 */
package app.device.ui;

import org.apache.commons.lang3.StringUtils;
import android.view.View;

import app.settings.Common;

import com.quarinex.smartiot.R;

public class FirmwareVersionUpdater implements Runnable {

    public final DeviceInfoListCallback owner;

    public FirmwareVersionUpdater(DeviceInfoListCallback owner ) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With no device info loaded the run does nothing, and the label and both views keep their
        // previous state.
        if ( owner.host.mDeviceInfo != null ) {
            owner.host.mVersionInfoText.setText( owner.host.getString(R.string.firmware_ver) + " " + owner.host.mDeviceInfo.mcuVersion );
            // Updates are offered only when masterEnabled is "Y" and updateMcuVersion is newer than
            // mcuVersion, comparing dot-separated parts numerically, e.g. "1.10" vs "1.9" is positive.
            if ( StringUtils.isNotBlank(owner.host.mDeviceInfo.masterEnabled) && owner.host.mDeviceInfo.masterEnabled.equals("Y") && owner.host.mDeviceInfo.updateMcuVersion != null && owner.host.mDeviceInfo.mcuVersion != null && Common.compareVersions(owner.host.mDeviceInfo.updateMcuVersion, owner.host.mDeviceInfo.mcuVersion) > 0) {
                // After each run with device info, exactly one of the description text and the
                // update button is visible.
                owner.host.mVersionDescText.setVisibility(View.GONE);
                owner.host.mUpdateButton.setVisibility(View.VISIBLE);
            } else {
                owner.host.mVersionDescText.setVisibility(View.VISIBLE);
                owner.host.mUpdateButton.setVisibility(View.GONE);
            }
        }
    }
}
