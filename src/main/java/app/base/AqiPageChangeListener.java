/*
 * Keeps AqiHistoryActivity's views in step with the selected page of its outdoor pager. On each
 * selection it clears both outdoor charts, sets the region and location label, and moves the
 * indoor pager to the same index. It then chooses a humidity layout for model level 2 or an AQI
 * layout otherwise, and requests that device's history for today's date at its location. Only
 * onPageSelected does any work.
 */
package app.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AqiHistoryActivity;
import app.model.DeviceInfo;
import app.settings.Common;

import java.text.SimpleDateFormat;

public class AqiPageChangeListener implements ViewPager.OnPageChangeListener {
    public final AqiHistoryActivity aqiActivity;

    public AqiPageChangeListener(AqiHistoryActivity aqiActivity) {
        this.aqiActivity = aqiActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both charts are cleared before the new request, so the previous page's data is not left
        // on screen while the new history loads.
        aqiActivity.outdoorChart.clear();
        aqiActivity.outdoorHumidityChart.clear();

        AqiHistoryActivity aqiActivity1 = aqiActivity;
        // The same position indexes weatherInfos and QuarinexIoT.deviceList. Both lists must be in
        // the same order and cover every page, or get throws IndexOutOfBoundsException.
        aqiActivity1.selectedRegion = aqiActivity1.weatherInfos.get(position);
        aqiActivity.locationTv.setText(aqiActivity.selectedRegion.displayCity());
        DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(position);
        // The pattern gives an eight-digit year-month-day string, formatted in the time of the
        // device's location rather than the phone's.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = Common.formatLocalTime(deviceInfo.deviceLocationCode, dateFormat);

        // The indoor pager follows the outdoor pager's index, so both show the same device.
        aqiActivity.indoorViewPager.setCurrentItem(position);

        String roomName = Common.translateRoomName(deviceInfo.cache);
        aqiActivity.indoorTabTv.setText(roomName);

        // Level-2 models show humidity only; the return skips the AQI layout and the AQI request
        // below.
        if (deviceInfo.getModelLevel() == 2) {
            aqiActivity.indoorChartContainer.setVisibility(View.GONE);
            aqiActivity.humidityGraphContainer.setVisibility(View.VISIBLE);
            aqiActivity.outdoorChartLayout.setVisibility(View.GONE);
            aqiActivity.outdoorKrChartLayout.setVisibility(View.GONE);

            // The outdoor humidity chart is made visible only on tab 1; on other tabs its
            // visibility is left as it was.
            if (aqiActivity.selectedTab == 1) {
                aqiActivity.outdoorHumidityChartLayout.setVisibility(View.VISIBLE);
            }
            if (aqiActivity.titleText != null) {
                aqiActivity.titleText.setText(R.string.humidity_history);
            }
            aqiActivity.outdoorTabTv.setText(R.string.outdoor_humidity);
            aqiActivity.todayTv.setText(R.string.outdoor_humidity_today);
            aqiActivity.sensorBaseLayout.setVisibility(View.GONE);
            aqiActivity.locationBaseLayout.setVisibility(View.VISIBLE);
            aqiActivity.requestOutdoorHumidityHistory(aqiActivity.period, date, deviceInfo.deviceId);
            return;
        }

        aqiActivity.indoorChartContainer.setVisibility(View.VISIBLE);
        aqiActivity.humidityGraphContainer.setVisibility(View.GONE);
        aqiActivity.outdoorHumidityChartLayout.setVisibility(View.GONE);

        // On tab 1, country code "KR" (in any case) gets the Korean outdoor chart; every other
        // code gets the generic one.
        if (aqiActivity.selectedTab == 1) {
            if ("KR".equalsIgnoreCase(aqiActivity.countryCode)) {
                aqiActivity.outdoorChartLayout.setVisibility(View.GONE);
                aqiActivity.outdoorKrChartLayout.setVisibility(View.VISIBLE);
            } else {
                aqiActivity.outdoorChartLayout.setVisibility(View.VISIBLE);
                aqiActivity.outdoorKrChartLayout.setVisibility(View.GONE);
            }
            aqiActivity.sensorBaseLayout.setVisibility(View.GONE);
            aqiActivity.locationBaseLayout.setVisibility(View.VISIBLE);
        }

        if (aqiActivity.titleText != null) {
            aqiActivity.titleText.setText(R.string.air_quality_history);
        }
        aqiActivity.outdoorTabTv.setText(R.string.outdoor_aqi);
        aqiActivity.todayTv.setText(R.string.outdoor_today);
        aqiActivity.requestOutdoorAqiHistory(aqiActivity.period, date, deviceInfo.deviceId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
