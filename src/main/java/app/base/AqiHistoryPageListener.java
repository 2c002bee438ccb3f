/*
 * Keeps the history screen in step with the swiped page by rewriting the owning activity's public
 * fields and views for the region and device at the selected index. A device of model level 2 gets
 * the humidity layout and request. Any other device gets the air-quality layout, where the model's
 * sensor IDs set the dust and gas flags and the count of parsed sensor values picks the standard
 * or four-step chart. Both paths end by requesting history for the device's local date.
 */
package app.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

import app.dialog.AppUtils;
import app.model.AttributeValue;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.settings.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AqiHistoryPageListener implements ViewPager.OnPageChangeListener {
    /**
     * The listener keeps no state of its own; it works only through this activity's public fields
     * and views.
     */
    public final AqiHistoryActivity activity;

    public AqiHistoryPageListener(AqiHistoryActivity historyActivity) {
        this.activity = historyActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Emptied first so the previous page's data is not left on screen while the new history is
        // requested.
        this.activity.activeChart.clear();
        this.activity.indoorHumidityChart.clear();
        // One position indexes weatherInfos, the indoor pager and QuarinexIoT.deviceList, so all
        // three must share order and length.
        this.activity.selectedRegion = this.activity.weatherInfos.get(position);
        this.activity.locationTv.setText(this.activity.selectedRegion.displayCity());
        this.activity.indoorViewPager.setCurrentItem(position);
        DeviceInfo device = QuarinexIoT.deviceList.get(position);
        String roomName = Common.translateRoomName(device.cache);
        this.activity.indoorTabTv.setText(roomName);
        // Level 2 shows the humidity layout and the location bar; every other level takes the AQI
        // branch with the sensor bar.
        if(device.getModelLevel() == 2) {
            this.activity.indoorChartContainer.setVisibility(View.GONE);
            this.activity.humidityGraphContainer.setVisibility(View.VISIBLE);
            if(this.activity.titleText != null) {
                this.activity.titleText.setText(R.string.humidity_history);
            }

            this.activity.outdoorTabTv.setText(R.string.outdoor_humidity);
            this.activity.todayTv.setText(R.string.indoor_humidity_today);
            this.activity.indoorChartLayout.setVisibility(View.GONE);
            this.activity.indoor4StepChartLayout.setVisibility(View.GONE);
            this.activity.indoorHumidityChartLayout.setVisibility(View.VISIBLE);
            this.activity.sensorBaseLayout.setVisibility(View.GONE);
            this.activity.locationBaseLayout.setVisibility(View.VISIBLE);
            // Gives an eight-digit year-month-day string for the device's location code; a fresh
            // formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
            SimpleDateFormat humidityDateFormat = new SimpleDateFormat("yyyyMMdd");
            String humidityDate = Common.formatLocalTime(device.deviceLocationCode, humidityDateFormat);
            this.activity.requestIndoorHumidityHistory(this.activity.period, humidityDate, device.deviceId);
        } else {
            this.activity.indoorChartContainer.setVisibility(View.VISIBLE);
            this.activity.humidityGraphContainer.setVisibility(View.GONE);
            if(this.activity.titleText != null) {
                this.activity.titleText.setText(R.string.air_quality_history);
            }

            this.activity.outdoorTabTv.setText(R.string.outdoor_aqi);
            this.activity.todayTv.setText(R.string.indoor_today);
            // An unknown model ID leaves sensorList null, which skips the sensor block below.
            DeviceModel deviceModel = Common.findDeviceModel(device.modelId);
            if(deviceModel != null) {
                this.activity.sensorList = deviceModel.sensorInfos;
            } else {
                this.activity.sensorList = null;
            }

            // With a null or empty list the flags are not reset, so the visibility test below sees
            // the values left from an earlier page.
            if(this.activity.sensorList != null && this.activity.sensorList.size() > 0) {
                this.activity.hasDustSensor = false;
                this.activity.hasGasSensor = false;

                // S07 and S08 mark gas, S01 to S06 mark dust, and other IDs are ignored; a null
                // attrId throws NullPointerException in the string switch.
                for(AttributeValue sensor : this.activity.sensorList) {
                    String attrId = sensor.attrId;
                    switch (attrId) {
                        case "S07":
                        case "S08":
                            // OR-ing with 1 always gives a nonzero byte, so any match sets the
                            // flag to true.
                            this.activity.hasGasSensor = (byte) (1 | (this.activity.hasGasSensor ? 1 : 0)) != 0;
                            break;
                        case "S01":
                        case "S02":
                        case "S03":
                        case "S04":
                        case "S05":
                        case "S06":
                            this.activity.hasDustSensor = (byte) (1 | (this.activity.hasDustSensor ? 1 : 0)) != 0;
                            break;
                    }
                }

                this.activity.updateSensorTitle();
                // The standard chart is the default; each check below swaps to the four-step chart
                // only when exactly four values are parsed, so 3 or 5 values keep the standard
                // one.
                this.activity.indoorChartLayout.setVisibility(View.VISIBLE);
                this.activity.indoor4StepChartLayout.setVisibility(View.GONE);
                this.activity.indoorHumidityChartLayout.setVisibility(View.GONE);
                // Type 0 parses the whole list, or only the selected sensor's key when one is set;
                // type 1 parses key S07; other types keep the standard chart.
                if(this.activity.sensorType == 0) {
                    if(this.activity.selectedSensor == null) {
                        ArrayList<Float> sensorValues = Common.parseSensorValues(this.activity.sensorList);
                        if(sensorValues == null) {
                            // selectedSensor is always null in this branch, so the log shows null;
                            // the list is then parsed again and that result gets the four-value
                            // check.
                            AppUtils.logDebug("QUARINEX", "Sensor info is not matched!!! " + this.activity.selectedSensor);
                            ArrayList<Float> retriedValues = Common.parseSensorValues(this.activity.sensorList);
                            if(retriedValues != null && retriedValues.size() == 4) {
                                this.activity.indoorChartLayout.setVisibility(View.GONE);
                                this.activity.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                            }
                        } else if(sensorValues.size() == 4) {
                            this.activity.indoorChartLayout.setVisibility(View.GONE);
                            this.activity.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ArrayList<Float> selectedValues = Common.parseValuesByKey(this.activity.sensorList, this.activity.selectedSensor);
                        if(selectedValues != null && selectedValues.size() == 4) {
                            this.activity.indoorChartLayout.setVisibility(View.GONE);
                            this.activity.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(this.activity.sensorType == 1) {
                    ArrayList<Float> gasValues = Common.parseValuesByKey(this.activity.sensorList, "S07");
                    if(gasValues != null && gasValues.size() == 4) {
                        this.activity.indoorChartLayout.setVisibility(View.GONE);
                        this.activity.indoor4StepChartLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            this.activity.sensorBaseLayout.setVisibility(View.VISIBLE);
            this.activity.locationBaseLayout.setVisibility(View.GONE);
            // Exactly one flag true hides the sensor bar with INVISIBLE, which keeps its layout
            // space; both true or both false leave it VISIBLE.
            if(this.activity.hasDustSensor && !this.activity.hasGasSensor || !this.activity.hasDustSensor && this.activity.hasGasSensor) {
                this.activity.sensorBaseLayout.setVisibility(View.INVISIBLE);
            } else {
                this.activity.sensorBaseLayout.setVisibility(View.VISIBLE);
            }

            SimpleDateFormat aqiDateFormat = new SimpleDateFormat("yyyyMMdd");
            String aqiDate = Common.formatLocalTime(device.deviceLocationCode, aqiDateFormat);
            this.activity.requestIndoorAqiHistory(this.activity.period, aqiDate, device.deviceId);
        }

    }
}
