package app.device.ui;

import org.apache.commons.lang3.StringUtils;
import android.view.View;

import app.dialog.AppUtils;
import app.settings.Common;

/**
 * Shows the new-firmware icon only when master is enabled and the update version is newer than the
 * current one.
 */
public class FirmwareUpdateIconRunnable implements Runnable {
  public final DeviceSettingVersionCallback owner;

  public FirmwareUpdateIconRunnable(DeviceSettingVersionCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.owner.deviceInfo != null) {
      boolean updateNewVersion = false;
      // The blank check comes first so equals is never reached on a blank value; versions compare
      // component by component, numerically where both parts are digits, e.g. "1.10" against "1.9"
      // is positive.
      if (
        StringUtils.isNotBlank(owner.owner.deviceInfo.masterEnabled) &&
        owner.owner.deviceInfo.masterEnabled.equals("Y") &&
        owner.owner.deviceInfo.updateMcuVersion != null &&
        owner.owner.deviceInfo.mcuVersion != null &&
        Common.compareVersions(
          owner.owner.deviceInfo.updateMcuVersion,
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
