/*
 * Applies a device control-info report to the control screen. It closes the loading alert, then
 * checks for an exception, a null response, a missing header and a result code other than "S100",
 * and only logs in those cases. On success it copies the first record's attributes into the
 * screen's deviceStatus and sets the air-quality label. The order matters: power is decoded first
 * because the option flags and mode/airflow depend on it, the filter fields are set before
 * updateFilterTime runs, and aqi is set before the label is chosen.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.model.DeviceAttributes;
import app.model.DeviceReportResponse;
import app.settings.Common;
import app.util.StringUtils;

public class DeviceCtrlInfoCallback2 implements FutureCallback {

    /**
     * The control screen whose deviceStatus, label view and activity this callback updates.
     */
    public final DeviceCtrlScreen screen;

    public DeviceCtrlInfoCallback2(DeviceCtrlScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        DeviceReportResponse response = (DeviceReportResponse) object;
        AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API Complete");
        // The loading spinner is closed, whichever page opened it, unless loading is disabled.
        if (!this.screen.loadingDisabled && DeviceCtrlScreen.isLoadingActive(this.screen)) {
            AppUtils.dismissAlert();
        }
        if (exception != null) {
            AppUtils.logError("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API Error");
            exception.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API result is Null");
            } else {
                AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API result:" + response.toJson().toString());
                if (response.headers != null) {
                    if ("S100".equals(response.headers.resultCode)) {
                        AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API Success");
                        // Only records.get(0) is read. A null or empty record list changes nothing
                        // on the screen.
                        if (response.body.records != null && response.body.records.size() > 0) {
                            DeviceCtrlScreen ctrlScreen = this.screen;
                            // Starts at 0, so if the sensor block throws, aqi is stored as 0 and
                            // no grade label is changed.
                            int airQuality = 0;
                            DeviceAttributes attributes = response.body.records.get(0).attributes;

                            Integer power = attributes.attrA02;
                            // Any nonzero value counts as on, so 2 turns power on just like 1. A
                            // missing value counts as off.
                            ctrlScreen.deviceStatus.power = power != null && power.intValue() != 0;
                            // The option flags only count while the device is powered on.
                            Integer plasmawave = attributes.attrA07;
                            ctrlScreen.deviceStatus.plasma = plasmawave != null && plasmawave.intValue() == 1 && ctrlScreen.deviceStatus.power;
                            Integer childLock = attributes.attrA08;
                            ctrlScreen.deviceStatus.childLock = childLock != null && childLock.intValue() == 1 && ctrlScreen.deviceStatus.power;
                            Integer uvLamp = attributes.attrA10;
                            ctrlScreen.deviceStatus.uvplus = uvLamp != null && uvLamp.intValue() == 1 && ctrlScreen.deviceStatus.power;
                            Integer ambientLight = attributes.attrA09;
                            ctrlScreen.deviceStatus.led = ambientLight != null && ambientLight.intValue() == 1 && ctrlScreen.deviceStatus.power;
                            // While the device is off, modeAuto and airflow are not touched and
                            // keep whatever the screen held before.
                            if (ctrlScreen.deviceStatus.power) {
                                Integer autoMode = attributes.attrA03;
                                ctrlScreen.deviceStatus.modeAuto = autoMode != null && autoMode.intValue() == 1;
                                Integer airflow = attributes.attrA04;
                                // A missing airflow value is stored as 0. The same null-to-0
                                // default applies to the timer and filter fields below.
                                ctrlScreen.deviceStatus.airflow = airflow == null ? 0 : airflow.intValue();
                            }
                            Integer timer = attributes.attrA15;
                            ctrlScreen.deviceStatus.timer = timer == null ? 0 : timer.intValue();
                            Integer filterHours = attributes.attrA21;
                            ctrlScreen.deviceStatus.filterTime = filterHours == null ? 0 : filterHours.intValue();
                            Integer brightness = attributes.attrA22;
                            // By the code, attrA22 fills filter2Time and attrA23 fills
                            // filter3Time, whatever the local names say.
                            ctrlScreen.deviceStatus.filter2Time = brightness == null ? 0 : brightness.intValue();
                            Integer lightLevel = attributes.attrA23;
                            ctrlScreen.deviceStatus.filter3Time = lightLevel == null ? 0 : lightLevel.intValue();
                            // Runs only after all three filter fields have been assigned from this
                            // report.
                            ctrlScreen.updateFilterTime();
                            try {
                                // The displayed air quality is the worst of the sensor readings.
                                Integer airQualityValue = attributes.attrS07;
                                int max;
                                if (airQualityValue != null) {
                                    // Clamping against 0 keeps the result at 0 or more even if
                                    // every reading is negative. For example, S07=2, S03=3, S05
                                    // missing and S01=1 gives max 3.
                                    max = Math.max(0, airQualityValue.intValue());
                                } else {
                                    max = 0;
                                }
                                Integer dustQuality = attributes.attrS03;
                                if (dustQuality != null) {
                                    max = Math.max(max, dustQuality.intValue());
                                }
                                Integer gasQuality = attributes.attrS05;
                                if (gasQuality != null) {
                                    max = Math.max(max, gasQuality.intValue());
                                }
                                Integer odorQuality = attributes.attrS01;
                                if (odorQuality != null) {
                                    max = Math.max(max, odorQuality.intValue());
                                }
                                AppUtils.logVerbose("QUARINEX", "ModelId: " + ctrlScreen.deviceInfo.modelId + ", SensorInfo: airQuality=" + max);
                                airQuality = max;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ctrlScreen.deviceStatus.aqi = airQuality;
                            // The value returned for the model picks the grading scale: 4 uses a
                            // four-step scale, any other value uses a three-step scale.
                            int modelType = Common.countSensorReadings(ctrlScreen.deviceInfo.modelId);
                            // On the four-step scale, 1 to 4 map to good/blue, fair/green,
                            // poor/orange and very poor/red. An aqi of 0 or above 4 leaves the
                            // label as it was.
                            if (modelType == 4) {
                                int level = ctrlScreen.deviceStatus.aqi;
                                if (level == 1) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.good);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_blue));
                                } else if (level == 2) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.fair);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_green));
                                } else if (level == 3) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.poor);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_orange));
                                } else if (level == 4) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.very_poor);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_red));
                                }
                            } else {
                                int level = ctrlScreen.deviceStatus.aqi;
                                if (level == 1) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.good);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_blue));
                                } else if (level == 2) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.fair);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_orange));
                                } else if (level == 3) {
                                    ctrlScreen.indoorHumidityTv.setText(R.string.poor);
                                    ctrlScreen.indoorHumidityTv.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_red));
                                }
                            }
                        }
                    } else {
                        // A non-success code is only logged with its message, and the screen keeps
                        // its previous state.
                        StringUtils.appendAndLog(StringUtils.newBuilder("OPEN_API_REQ_DEVICE_CTRL_INFO API Fail:"), response.headers.resultMessage, "QUARINEX");
                    }
                } else {
                    AppUtils.logError("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API result header is Null");
                }
            }
        }
        AppUtils.logError("QUARINEX", "########## END    :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
    }
}
