/*
 * Handles one outdoor air-quality response per registered device and, once every device has
 * answered, builds the outdoor page view. Each callback stores its result in weatherInfos at its
 * own index and bumps the activity's shared pendingCount. The callback that makes the count equal
 * deviceList's size creates the pager adapter, opens the page of the device whose id is stored in
 * preferences (or the first page), and styles the dot indicator. With exactly one device it also
 * fills the outdoor summary: a graded AQI image and label, or, for model level 2, the image with a
 * humidity reading.
 */
package app.base;

import android.view.View;
import com.koushikdutta.async.future.FutureCallback;
import androidx.viewpager.widget.ViewPager;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.RegionAirQuality;
import app.ui.adapter.AqiOutdoorPagerAdapter;
import app.util.StringUtils;

import com.viewpagerindicator.CirclePageIndicator;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AqiHistoryActivity;

public class AqiWeatherCallback implements FutureCallback {
    /**
     * Activity whose lists, counter and views this callback reads and writes; every result lands
     * on it.
     */
    public final AqiHistoryActivity activity;
    /**
     * Position of this response's device in QuarinexIoT.deviceList, and the slot it fills in
     * weatherInfos.
     */
    public final int index;

    public AqiWeatherCallback(AqiHistoryActivity aqiHistoryActivity, int i) {
        this.activity = aqiHistoryActivity;
        this.index = i;
    }

    @Override
    public void onCompleted(Exception exception, Object result) {
        // A null result passes the cast and is caught by the null check below.
        RegionAirQuality regionResult = (RegionAirQuality) result;
        int airAqi;
        int airHumidity;
        boolean isKR;
        // Stays 0 unless a positive humidity is parsed, and 0 is shown as the dash placeholder.
        int shownHumidity = 0;
        AppUtils.logDebug("ACME", "REQ_WEATHER_INFO API Complete");
        this.activity.pendingCount++;
        if (exception != null) {
            AppUtils.logError("ACME", "REQ_WEATHER_INFO API Error");
            exception.printStackTrace();
        } else if (regionResult == null) {
            AppUtils.logError("ACME", "REQ_WEATHER_INFO API result is Null");
        } else {
            AppUtils.logDebug("ACME", StringUtils.newBuilder("REQ_WEATHER_INFO API Success result:").append(regionResult.toJson().toString()).toString());
            // List.set only replaces an existing slot, so weatherInfos must already hold an entry
            // at index; the two lists are matched by position.
            this.activity.weatherInfos.set(this.index, regionResult);
        }
        // Only the response that brings the count up to the device count builds the pager, a failed
        // one too. Earlier responses just store their result; a failed device keeps its placeholder.
        if (this.activity.pendingCount == QuarinexIoT.deviceList.size()) {
            // The last argument is 1 for country code KR in any letter case and 0 otherwise; the
            // adapter receives the weatherInfos list itself.
            this.activity.pagerAdapter = new AqiOutdoorPagerAdapter(this.activity.getSupportFragmentManager(), this.activity.appContext, this.activity.weatherInfos, "KR".equalsIgnoreCase(this.activity.countryCode) ? 1 : 0);
            this.activity.outdoorViewPager.setAdapter(this.activity.pagerAdapter);
            // ViewPager keeps every added listener, so each pass through this block adds one more.
            this.activity.outdoorViewPager.addOnPageChangeListener(new AqiPageChangeListener(this.activity));
            // The empty default makes a missing preference blank, which leads to the else branch
            // that only shows page 0.
            String airPmDeviceId = AppUtils.getStringPreference(this.activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
            if (org.apache.commons.lang3.StringUtils.isNotBlank(airPmDeviceId)) {
                boolean isMainSet = false;
                int airPmIndex = 0;
                // Linear scan for the first device whose non-blank id equals the stored one; null
                // entries and blank ids are skipped. Example: ids A, B, C with B stored opens page
                // 1 and takes weatherInfos at 1 as the selected region.
                while (true) {
                    if (airPmIndex >= QuarinexIoT.deviceList.size()) {
                        break;
                    }
                    DeviceInfo device = QuarinexIoT.deviceList.get(airPmIndex);
                    if (device == null || !org.apache.commons.lang3.StringUtils.isNotBlank(device.deviceId) || !device.deviceId.equals(airPmDeviceId)) {
                        airPmIndex++;
                    } else {
                        this.activity.outdoorViewPager.setCurrentItem(airPmIndex);
                        this.activity.selectedRegion = this.activity.weatherInfos.get(airPmIndex);
                        this.activity.locationTv.setText(this.activity.selectedRegion.displayCity());
                        isMainSet = true;
                        break;
                    }
                }
                // No device matched, so the first page and its region are used; deviceList is not
                // empty here, because pendingCount is at least 1 after the increment and equals
                // its size.
                if (!isMainSet) {
                    this.activity.outdoorViewPager.setCurrentItem(0);
                    this.activity.selectedRegion = this.activity.weatherInfos.get(0);
                    this.activity.locationTv.setText(this.activity.selectedRegion.displayCity());
                }
            } else {
                // Without a stored id only the page is set; selectedRegion and locationTv keep
                // what they already held.
                this.activity.outdoorViewPager.setCurrentItem(0);
            }
            this.activity.outdoorIndicator.setFillColor(this.activity.activity.getResources().getColor(R.color.colorBlue));
            this.activity.outdoorIndicator.setStrokeColor(this.activity.activity.getResources().getColor(R.color.colorTransparent));
            this.activity.outdoorIndicator.setPageColor(this.activity.activity.getResources().getColor(R.color.colorLightGrey));
            CirclePageIndicator circlePageIndicator = this.activity.outdoorIndicator;
            ViewPager viewPager = this.activity.outdoorViewPager;
            // The page chosen above is read first and handed to the indicator after it is bound,
            // so its filled dot matches the page on screen.
            int currentItem = this.activity.outdoorViewPager.getCurrentItem();
            circlePageIndicator.setViewPager(viewPager);
            circlePageIndicator.setCurrentItem(currentItem);
            float density = this.activity.getResources().getDisplayMetrics().density;
            // Radius of 4 density-independent pixels: on a display density of 2.0 that is 8
            // pixels.
            this.activity.outdoorIndicator.setRadius(density * 4.0f);
            // With a single device the dots are hidden and the outdoor
            // summary is filled from the first entry.
            if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() == 1) {
                // The only dot is hidden; deviceInfo is used below just to read its model level.
                this.activity.outdoorIndicator.setVisibility(View.GONE);
                DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(0);
                // An empty weatherInfos leaves the outdoor summary untouched.
                if (this.activity.weatherInfos != null && this.activity.weatherInfos.size() > 0) {
                    this.activity.outdoorAqiLocationTv.setText(this.activity.weatherInfos.get(0).displayCity());
                    // A null or non-numeric aqi makes parseInt throw and falls back to 0, which
                    // lands in the lowest, good band.
                    try {
                        airAqi = Integer.parseInt(this.activity.weatherInfos.get(0).aqi);
                    } catch (Exception e) {
                        e.printStackTrace();
                        airAqi = 0;
                    }
                    try {
                        // primaryIndex() is read as the humidity value; a parse failure gives 0,
                        // which later shows as the dash placeholder.
                        airHumidity = Integer.parseInt(this.activity.weatherInfos.get(0).primaryIndex());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        airHumidity = 0;
                    }
                    // Any model level other than 2 gets the indoor chart and a graded AQI label;
                    // level 2 gets the humidity graph and a humidity label instead.
                    if (deviceInfo.getModelLevel() != 2) {
                        this.activity.sensorBaseLayout.setVisibility(View.GONE);
                        this.activity.locationBaseLayout.setVisibility(View.VISIBLE);
                        this.activity.indoorChartContainer.setVisibility(View.VISIBLE);
                        this.activity.humidityGraphContainer.setVisibility(View.GONE);
                        // KR bands: up to 50 good, 51 to 100 moderate, 101 to 250 sensitive
                        // groups, above 250 unhealthy, each with its own label background. Other
                        // countries use the chain below with six bands: up to 50, 51 to 100, 101
                        // to 150, 151 to 200, 201 to 300, above 300. Example: 180 is sensitive
                        // groups for KR but unhealthy elsewhere; zero and negative values count as
                        // good on both scales.
                        if ("KR".equalsIgnoreCase(this.activity.countryCode)) {
                            if (airAqi <= 50) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_01_990_outdoor_good);
                                this.activity.outdoorAqiLevelTv.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_value_96_b));
                                this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_good);
                            } else if (airAqi > 50 && airAqi <= 100) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_02_990_outdoor_moderate);
                                this.activity.outdoorAqiLevelTv.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_value_96_g));
                                this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_moderate);
                            } else if (airAqi > 100 && airAqi <= 250) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_03_990_outdoor_unhealthyforsenstivegroups);
                                this.activity.outdoorAqiLevelTv.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_value_96_y));
                                this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                            } else if (airAqi > 250) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_04_990_outdoor_unhealthy);
                                StringUtils.setBackgroundRes(this.activity, R.drawable.bg_value_96_r, this.activity.outdoorAqiLevelTv);
                                this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy_ko);
                            }
                        } else if (airAqi <= 50) {
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_01_990_outdoor_good);
                            this.activity.outdoorAqiLevelTv.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_value_96_g));
                            this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_good);
                        } else if (airAqi > 50 && airAqi <= 100) {
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_02_990_outdoor_moderate);
                            this.activity.outdoorAqiLevelTv.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_value_96_y));
                            this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_moderate);
                        } else if (airAqi > 100 && airAqi <= 150) {
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_03_990_outdoor_unhealthyforsenstivegroups);
                            this.activity.outdoorAqiLevelTv.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_value_96_o));
                            this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                        } else if (airAqi > 150 && airAqi <= 200) {
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_04_990_outdoor_unhealthy);
                            StringUtils.setBackgroundRes(this.activity, R.drawable.bg_value_96_r, this.activity.outdoorAqiLevelTv);
                            this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy);
                        } else if (airAqi > 200 && airAqi <= 300) {
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_05_990_outdoor_veryunhealthy);
                            StringUtils.setBackgroundRes(this.activity, R.drawable.bg_value_96_p, this.activity.outdoorAqiLevelTv);
                            this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_very_unhealthy);
                        } else if (airAqi > 300) {
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_06_990_outdoor_hazardous);
                            StringUtils.setBackgroundRes(this.activity, R.drawable.bg_value_96_m, this.activity.outdoorAqiLevelTv);
                            this.activity.outdoorAqiLevelTv.setText(R.string.air_quality_hazardous);
                        }
                    } else {
                        this.activity.sensorBaseLayout.setVisibility(View.GONE);
                        this.activity.locationBaseLayout.setVisibility(View.VISIBLE);
                        this.activity.indoorChartContainer.setVisibility(View.GONE);
                        this.activity.humidityGraphContainer.setVisibility(View.VISIBLE);
                        if ("KR".equalsIgnoreCase(this.activity.countryCode)) {
                            isKR = true;
                        } else {
                            isKR = false;
                        }
                        // Only the image is graded here, with the same KR bands as the chart
                        // branch; the label carries the humidity instead of a grade.
                        if (isKR) {
                            if (airAqi <= 50) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_01_990_outdoor_good);
                            } else if (airAqi <= 100) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_02_990_outdoor_moderate);
                            } else if (airAqi <= 250) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_03_990_outdoor_unhealthyforsenstivegroups);
                            } else {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_04_990_outdoor_unhealthy);
                            }
                        } else if (airAqi > 50) {
                            // Non-KR image bands above 50: 51 to 100 moderate, 101 to 200
                            // sensitive groups, 201 to 300 very unhealthy, above 300 hazardous.
                            // Example: 175 shows the sensitive-groups image.
                            if (airAqi > 50 && airAqi <= 100) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_02_990_outdoor_moderate);
                            } else if ((airAqi > 100 && airAqi <= 150) || (airAqi > 150 && airAqi <= 200)) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_03_990_outdoor_unhealthyforsenstivegroups);
                            } else if (airAqi > 200 && airAqi <= 300) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_05_990_outdoor_veryunhealthy);
                            } else if (airAqi > 300) {
                                this.activity.outdoorAqiIv.setImageResource(R.drawable.img_06_990_outdoor_hazardous);
                            }
                        } else {
                            // Non-KR AQI of 50 or less, including the 0 fallback, shows the good
                            // image.
                            this.activity.outdoorAqiIv.setImageResource(R.drawable.img_01_990_outdoor_good);
                        }
                        // In this branch the label background is the same whatever the AQI.
                        StringUtils.setBackgroundRes(this.activity, R.drawable.bg_value_96_b, this.activity.outdoorAqiLevelTv);
                        // Only a positive humidity is shown: 45 is passed to concat with a percent
                        // sign, while 0, a negative value or a parse failure shows the dash
                        // placeholder.
                        if (airHumidity > 0) {
                            shownHumidity = airHumidity;
                        }
                        this.activity.outdoorAqiLevelTv.setText(shownHumidity > 0 ? StringUtils.concat("", shownHumidity, "%") : "- -");
                    }
                }
            }
        }
        // Logged on every callback, not only on the one that builds the pager.
        AppUtils.logError("ACME", "########## END   :  Mobile API :  REQ_WEATHER_INFO ");
    }
}
