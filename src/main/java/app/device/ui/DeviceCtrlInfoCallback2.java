package app.device.ui;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;
import app.model.DeviceAttributes;
import app.model.DeviceReportResponse;
import app.settings.Common;
import app.util.StringUtils;

/**
 * Applies the device control reply to the screen state; success is header code "S100", and only
 * the first device info is read.
 */
public class DeviceCtrlInfoCallback2 implements c.d.a.i0.n {

    public final DeviceCtrlScreen screen;

    public DeviceCtrlInfoCallback2(DeviceCtrlScreen screen) {
        this.screen = screen;
    }

    @Override
    public void a(Exception exception, Object object) {
        DeviceReportResponse response = (DeviceReportResponse) object;
        AppUtils.logDebug("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API Complete");
        // The loading alert is closed only if this screen showed it and loading is not disabled.
        if (!this.screen.loadingDisabled && DeviceCtrlScreen.isLoadingActive(this.screen)) {
            AppUtils.dismissAlert2();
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
                        if (response.body.deviceInfos != null && response.body.deviceInfos.size() > 0) {
                            DeviceCtrlScreen ctrlScreen = this.screen;
                            int airQuality = 0;
                            DeviceAttributes attributes = response.body.deviceInfos.get(0).attributes;

                            Integer power = attributes.power;
                            // Power counts as on for any non-zero value; the option flags below
                            // need exactly 1.
                            ctrlScreen.deviceState.powerOn = power != null && power.intValue() != 0;
                            // The option flags only count while the device is powered on.
                            Integer plasmawave = attributes.plasmawave;
                            ctrlScreen.deviceState.plasmawaveOn = plasmawave != null && plasmawave.intValue() == 1 && ctrlScreen.deviceState.powerOn;
                            Integer childLock = attributes.childLock;
                            ctrlScreen.deviceState.childLockOn = childLock != null && childLock.intValue() == 1 && ctrlScreen.deviceState.powerOn;
                            Integer uvLamp = attributes.uvLamp;
                            ctrlScreen.deviceState.uvLampOn = uvLamp != null && uvLamp.intValue() == 1 && ctrlScreen.deviceState.powerOn;
                            Integer ambientLight = attributes.ambientLight;
                            ctrlScreen.deviceState.ambientLightOn = ambientLight != null && ambientLight.intValue() == 1 && ctrlScreen.deviceState.powerOn;
                            // When power is off, auto mode and airflow keep their earlier values.
                            if (ctrlScreen.deviceState.powerOn) {
                                Integer autoMode = attributes.autoMode;
                                ctrlScreen.deviceState.autoModeOn = autoMode != null && autoMode.intValue() == 1;
                                Integer airflow = attributes.airflow;
                                ctrlScreen.deviceState.airflow = airflow == null ? 0 : airflow.intValue();
                            }
                            Integer timer = attributes.timer;
                            // Missing numeric readings default to 0.
                            ctrlScreen.deviceState.timer = timer == null ? 0 : timer.intValue();
                            Integer filterHours = attributes.filterHours;
                            ctrlScreen.deviceState.filterHours = filterHours == null ? 0 : filterHours.intValue();
                            Integer brightness = attributes.brightness;
                            ctrlScreen.deviceState.brightness = brightness == null ? 0 : brightness.intValue();
                            Integer lightLevel = attributes.lightLevel;
                            ctrlScreen.deviceState.lightLevel = lightLevel == null ? 0 : lightLevel.intValue();
                            // Runs before air quality is stored below, so it cannot see the new
                            // value.
                            ctrlScreen.refreshControls();
                            // If anything in this block throws, the air quality stays 0.
                            try {
                                // The displayed air quality is the worst of the sensor readings.
                                Integer airQualityValue = attributes.airQuality;
                                int max;
                                if (airQualityValue != null) {
                                    // Only this first reading is floored at 0. Example: air null,
                                    // dust 2, gas 3, odor null gives 3.
                                    max = Math.max(0, airQualityValue.intValue());
                                } else {
                                    max = 0;
                                }
                                Integer dustQuality = attributes.dustQuality;
                                if (dustQuality != null) {
                                    max = Math.max(max, dustQuality.intValue());
                                }
                                Integer gasQuality = attributes.gasQuality;
                                if (gasQuality != null) {
                                    max = Math.max(max, gasQuality.intValue());
                                }
                                Integer odorQuality = attributes.odorQuality;
                                if (odorQuality != null) {
                                    max = Math.max(max, odorQuality.intValue());
                                }
                                AppUtils.logVerbose("QUARINEX", "ModelId: " + ctrlScreen.deviceInfo.modelId + ", SensorInfo: airQuality=" + max);
                                airQuality = max;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ctrlScreen.deviceState.airQuality = airQuality;
                            // Model type 4 uses four levels with a green step; other models use
                            // three. Any other level leaves the label as it was.
                            int modelType = Common.getModelType(ctrlScreen.deviceInfo.modelId);
                            if (modelType == 4) {
                                // 1 good blue, 2 fair green, 3 poor orange, 4 very poor red.
                                int level = ctrlScreen.deviceState.airQuality;
                                if (level == 1) {
                                    ctrlScreen.airQualityText.setText(R.string.good);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_blue));
                                } else if (level == 2) {
                                    ctrlScreen.airQualityText.setText(R.string.fair);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_green));
                                } else if (level == 3) {
                                    ctrlScreen.airQualityText.setText(R.string.poor);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_orange));
                                } else if (level == 4) {
                                    ctrlScreen.airQualityText.setText(R.string.very_poor);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_red));
                                }
                            } else {
                                // 1 good blue, 2 fair orange, 3 poor red.
                                int level = ctrlScreen.deviceState.airQuality;
                                if (level == 1) {
                                    ctrlScreen.airQualityText.setText(R.string.good);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_blue));
                                } else if (level == 2) {
                                    ctrlScreen.airQualityText.setText(R.string.fair);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_orange));
                                } else if (level == 3) {
                                    ctrlScreen.airQualityText.setText(R.string.poor);
                                    ctrlScreen.airQualityText.setBackground(ctrlScreen.activity.getResources().getDrawable(R.drawable.bg_90_value_red));
                                }
                            }
                        }
                    } else {
                        StringUtils.logWithPrefix(StringUtils.newBuilder("OPEN_API_REQ_DEVICE_CTRL_INFO API Fail:"), response.headers.resultMessage, "QUARINEX");
                    }
                } else {
                    AppUtils.logError("QUARINEX", "OPEN_API_REQ_DEVICE_CTRL_INFO API result header is Null");
                }
            }
        }
        AppUtils.logError("QUARINEX", "########## END    :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO ");
    }
}
