package app.device.ui;

import org.apache.commons.lang3.StringUtils;
import android.view.View;

import app.dialog.AppUtils;

/**
 * Shows the new-firmware icon only when master is enabled and the update version sorts after the
 * current one.
 */
public class FirmwareUpdateIconRunnable implements Runnable {
  public final DeviceInfoListCallback2 owner;

  public FirmwareUpdateIconRunnable(DeviceInfoListCallback2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.owner.deviceInfo != null) {
      boolean updateNewVersion = false;
      // The blank check comes first so equals is never reached on a blank value; versions compare
      // as strings ignoring case, e.g. "1.2" against "1.1" is positive.
      if (
        StringUtils.isNotBlank(owner.owner.deviceInfo.masterEnabled) &&
        owner.owner.deviceInfo.masterEnabled.equals("Y") &&
        owner.owner.deviceInfo.updateMcuVersion.compareToIgnoreCase(
          owner.owner.deviceInfo.mcuVersion
        ) >
        0
      ) {
        updateNewVersion = true;

        AppUtils.logInfo(
          "ACME",
          "Fw Ver:" +
          owner.owner.deviceInfo.mcuVersion +
          " Update Fw Ver:" +
          owner.owner.deviceInfo.updateMcuVersion
        );
      }

      owner.owner.newFwUpdateIv.setVisibility(
        (updateNewVersion ? View.VISIBLE : View.GONE)
      );
    }
  }
}
