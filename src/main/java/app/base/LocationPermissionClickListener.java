/*
 * Handles the buttons of the location-permission prompt. Any button other than confirm closes the
 * registration screen. Confirm works out the state of the fine-location permission and then either
 * requests it or opens the app settings. The alert is dismissed in every case.
 */
package app.base;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

import java.util.Objects;

public class LocationPermissionClickListener implements View.OnClickListener {
  public LocationPermissionClickListener(final DeviceRegistrationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (v.getId() != R.id.confirmBtn) {
      activity.finish();
    } else {
      DeviceRegistrationActivity deviceRegistrationActivity = activity;
      Objects.requireNonNull(deviceRegistrationActivity);
      BaseActivity.PermissionStep status = BaseActivity.PermissionStep.STEP1_FIRST;
      // 0 is PackageManager.PERMISSION_GRANTED.
      if (ContextCompat.checkSelfPermission(deviceRegistrationActivity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
        status = BaseActivity.PermissionStep.GRANTED;
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(deviceRegistrationActivity, "android.permission.ACCESS_FINE_LOCATION")) {
        status = BaseActivity.PermissionStep.STEP2_DENIED;
      } else {
        boolean requested;
        try {
          // With no rationale to show, a flag stored in the PMSP preferences separates a
          // permission never asked for (STEP1_FIRST) from one already requested; a failed read
          // counts as never asked.
          requested = deviceRegistrationActivity.getSharedPreferences("PMSP", 0).getBoolean("android.permission-group.LOCATION", false);
        } catch (Exception e) {
          e.printStackTrace();
          requested = false;
        }
        if (requested) {
          status = BaseActivity.PermissionStep.STEP3_REQUESTED;
        }
      }
      AppUtils.logDebug("IOTAPP", "getPermissionStatus() android.permission-group.LOCATION, " + status.toString());
      boolean allAlwaysDenied = BaseActivity.PermissionStep.STEP3_REQUESTED == status;
      
      // Only STEP3_REQUESTED goes to settings, because a permission already requested with no
      // rationale will not bring up the system dialog again. Every other state, GRANTED included,
      // calls requestLocationPermissions.
      if (allAlwaysDenied) {
        activity.openAppSettings();
      } else {
        activity.requestLocationPermissions();
      }
    }

    AppUtils.dismissAlert();
  }

  public final DeviceRegistrationActivity activity;
}
