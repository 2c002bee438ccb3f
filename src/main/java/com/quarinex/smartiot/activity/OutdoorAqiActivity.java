/*
 * Shows outdoor conditions for one region passed in the launching intent, in one of two modes
 * chosen by the device_group_type extra: a weather panel when it is 2 and an air-quality panel for
 * any other value. onCreate copies the extras into region and a single WeatherForecast, prints the
 * region's local time, then fills the chosen panel. The air-quality panel is drawn by updateAqi,
 * which both onCreate and the settings dialog's confirm button call. Each panel places the parsed
 * AQI in the threshold array from Common.getPageSizes to pick a background, level label and action
 * guide, and shows PM2.5 or PM10 according to a stored preference. onResume rebuilds the toolbar,
 * and onClick sends taps to the settings dialog, a guide dialog or OutdoorAqiMapActivity; both
 * dialogs are held in the shared AppUtils.alertDialog.
 */
package com.quarinex.smartiot.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.model.AddressInfo;
import app.model.ModelLabels;
import app.model.RegionAirQuality;
import app.model.WeatherForecast;
import app.settings.AqiPickerInvertedListener;
import app.settings.AqiPickerListener;
import app.settings.Common;
import app.settings.DataRepository;
import app.settings.DebugClickListener;
import app.settings.SaveSettingsClickListener;
import app.settings.SwitchPickerListener;
import app.dialog.AppUtils;
import org.apache.commons.lang3.StringUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.custom.AqiWheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own click listener. onClick tells the sources apart by view id, so a view
 * registered in onResume needs a matching case there or its taps do nothing.
 */
public class OutdoorAqiActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Both panels set this image from the AQI band, so whichever band logic runs last decides what
     * is shown.
     */
    public ImageView backgroundIv;

    public TextView dateTv;

    public LinearLayout aqiLayout;
    public TextView aqiRegionTv;
    public TextView aqiLevelTv;
    public TextView aqiPmTv;
    public TextView aqiValueTv;
    public TextView aqiActionGuideTv;
    public TextView aqiActionGuideSubTv;

    public LinearLayout weatherLayout;
    public TextView weatherRegionTv;

    public TextView weatherTextTv;
    public TextView weatherTemperatureTv;
    public TextView weatherHumidityTv;

    public TextView weatherAqiPmTv;
    public TextView weatherAqiValueTv;
    public TextView weatherAqiLevelTv;
    public TextView weatherActionGuideTv;
    public TextView weatherActionGuideSubTv;

    public LinearLayout weatherInfoLayout;

    public TextView temperatureValueTv;

    /**
     * Created in onCreate even when the intent has no extras, so it is non-null afterwards. The
     * click handlers and the confirm listener later read its code, coordinates, AQI and PM
     * strings.
     */
    public RegionAirQuality region;
    /**
     * A value of 2 selects the weather panel and hides the settings and guide buttons. It stays at
     * 1 when the extra is absent, and it is also forwarded to OutdoorAqiMapActivity.
     */
    public int deviceGroupType = 1;

    /**
     * Reads the intent, binds the views, and fills the model and one of the two panels only when
     * extras exist. With no extras, the panels keep the visibility from the layout file and show
     * no data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppUtils.logDebug("QUARINEX", "[OutdoorAqiActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_aqi);

        // The hasExtra check leaves the field default of 1 in place unless the extra was sent. The
        // getIntExtra fallback of 1 matches that default.
        Intent intent = getIntent();
        if( intent != null && intent.hasExtra("device_group_type")) {
            deviceGroupType = intent.getIntExtra("device_group_type", 1);
        }

        backgroundIv = findViewById(R.id.outdoorBgIv);

        dateTv = findViewById(R.id.dateTv);

        aqiLayout = findViewById(R.id.outdoorAqiLayout);
        aqiRegionTv = findViewById(R.id.outdoorAqiRegionTv);
        aqiLevelTv = findViewById(R.id.outdoorAqiLevelTv);
        aqiPmTv = findViewById(R.id.outdoorAqiPmTv);
        aqiValueTv = findViewById(R.id.outdoorAqiValueTv);
        aqiActionGuideTv = findViewById(R.id.outdoorAqiActionGuideTv);
        aqiActionGuideSubTv = findViewById(R.id.outdoorAqiActionGuideSubTv);

        weatherLayout = findViewById(R.id.weatherLayout);
        weatherRegionTv = findViewById(R.id.weatherRegionTv);

        weatherTextTv = findViewById(R.id.weatherTextTv);
        weatherTemperatureTv = findViewById(R.id.weatherOutdoorTemperatureValueTv);
        weatherHumidityTv = findViewById(R.id.weatherOutdoorHumidityValueTv);

        weatherAqiPmTv = findViewById(R.id.weatherAqiPmTv);
        weatherAqiValueTv = findViewById(R.id.weatherOutdoorAqiValueTv);
        weatherAqiLevelTv = findViewById(R.id.weatherOutdoorAqiLevelTv);
        weatherActionGuideTv = findViewById(R.id.weatherOutdoorActionGuideTv);
        weatherActionGuideSubTv = findViewById(R.id.weatherOutdoorActionGuideSubTv);

        weatherInfoLayout = findViewById(R.id.weatherInfoLayout);
        // Hidden here, and no other code in this activity makes it visible again.
        weatherInfoLayout.setVisibility(View.GONE);

        TextView airSpeedTv = findViewById(R.id.airSpeedTv);

        temperatureValueTv = findViewById(R.id.temperatureValueTv);

        TextView humidityValueTv = findViewById(R.id.humidityValueTv);

        region = new RegionAirQuality();
        WeatherForecast forecast = new WeatherForecast();

        Bundle bundle = getIntent().getExtras();
        if( bundle != null ) {

            region.code = bundle.getString("region_id", "");
            region.country = bundle.getString("country", "");
            region.state = bundle.getString("state", "");
            region.city = bundle.getString("city", "");
            region.city1 = bundle.getString("krDo", "");
            region.city2 = bundle.getString("krSi", "");
            region.city3 = bundle.getString("krGu", "");
            // Coordinates default to 0.0 and are forwarded as they are to the map activity when a
            // region label is tapped.
            region.lat = bundle.getDouble("latitude", 0.0f);
            region.lon = bundle.getDouble("longitude", 0.0f);

            // Missing PM and AQI values become "-". That string fails number parsing later, so it
            // is shown unchanged rather than rounded.
            region.pm25 = bundle.getString("pm25", "-");
            region.pm10 = bundle.getString("pm10", "-");

            region.aqi = bundle.getString("aqi", "-");

            forecast.weatherCode = bundle.getInt("weather", 0);

            region.curTemp = bundle.getDouble("current_temp", 0.0f);

            region.timeZone = bundle.getInt("timezone", 0);
            forecast.windSpeed = bundle.getDouble("wind_speed", 0.0f);
            forecast.humidity = bundle.getInt("humidity", 0);
            // The forecast is stored as the single srf entry. The humidity line at the end of
            // onCreate reads srf.get(0) and relies on this list holding at least one item.
            region.srf = new ArrayList<>();
            region.srf.add(forecast);

            // The pattern is resolved against the default locale, so month names follow the device
            // language. Korean devices get a pattern with a day suffix instead.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, hh:mm a");
            TimeZone tz;

            // numeric region codes are Korean regions
            if (StringUtils.isNumeric(region.code)) {
                String timezoneTxt = "Asia/Seoul";
                AppUtils.logDebug("QUARINEX", "Timezone:" + timezoneTxt + " Wind Speed" + forecast.windSpeed);
                tz = TimeZone.getTimeZone(timezoneTxt);
            } else {
                // A non-numeric code is resolved through Common.getGlobalLocation, and its
                // timezone ID is passed to TimeZone.getTimeZone, which returns GMT for an ID it
                // does not recognise.
                AddressInfo address = Common.getGlobalLocation(region.code);
                AppUtils.logDebug("QUARINEX", "Timezone:" + address.timezone + " Wind Speed" + forecast.windSpeed);
                tz = TimeZone.getTimeZone(address.timezone);
            }
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("KO")) {
                sdf = new SimpleDateFormat("MMMM dd일, hh:mm a");
            }
            // Setting the zone on the formatter is what shifts the printed time. cal.getTime() is
            // just the current instant, and format renders that instant in tz.
            sdf.setTimeZone(tz);

            // Integer division truncates. Asia/Seoul's 32,400,000 ms offset gives 9, while a +5:30
            // offset of 19,800,000 ms gives 5. The result is only logged.
            long hours = tz.getOffset(System.currentTimeMillis())/1000/60/60;
            AppUtils.logDebug("QUARINEX", "Timezone offset:" + hours);
            Calendar cal = Calendar.getInstance();

            String time = sdf.format(cal.getTime());

            dateTv.setText(time);

            // Both panels are hidden first so that the branch below makes exactly one of them
            // visible.
            aqiLayout.setVisibility(View.GONE);
            weatherLayout.setVisibility(View.GONE);

            if( deviceGroupType == 2 ) {
                weatherLayout.setVisibility(View.VISIBLE);

                weatherRegionTv.setText(region.displayCity());

                // secondaryIndex supplies the key for the weather-code lookup. A null key, a null
                // lookup result or an entry whose first field is "999" keeps the "- -"
                // placeholder. Otherwise the third label is shown on Korean devices and the second
                // label elsewhere.
                String wCode = region.secondaryIndex();
                String cdText = "- -";
                if( wCode != null ) {
                    ModelLabels weather = Common.findWeatherCode(this, wCode);
                    if( weather != null && !"999".equals(weather.first) ) {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("KO")) {
                            cdText = weather.third;
                        } else {
                            cdText = weather.second;
                        }
                    }
                }
                weatherTextTv.setText(cdText);

                // Each entry is an inclusive upper bound for one level. The bounds are tested in
                // ascending order, so the first bound the AQI does not exceed picks the level.
                int[] ps = Common.getPageSizes(appContext);

                try {
                    // When the AQI is the "-" default or any non-integer, parseInt throws. The
                    // catch only logs it, and the background, level and guide views keep their
                    // earlier contents.
                    int aqi = Integer.parseInt(region.aqi);
                    //한국만 pageSize가 다르개 온다. [index:0 ~ 3]
                    if (ps.length == 4) {
                        // A four-entry table uses four levels with the Korean guide strings and
                        // always shows the sub-guide. ps[3] is never read, so any AQI above ps[2]
                        // lands in the last level. With thresholds {10, 20, 30, 40}, an AQI of 25
                        // passes 10 and 20, stops at 30 and picks the third level.
                        if (aqi <= ps[0]) {
                            backgroundIv.setImageResource(R.drawable.img_01_1080_outdoor_good);
                            weatherAqiLevelTv.setText(R.string.air_quality_good);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_kr_level1);
                            weatherActionGuideSubTv.setVisibility(View.VISIBLE);
                            weatherActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level1_1);
                        } else if (aqi <= ps[1]) {
                            backgroundIv.setImageResource(R.drawable.img_02_1080_outdoor_moderate);
                            weatherAqiLevelTv.setText(R.string.air_quality_moderate);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_kr_level2);
                            weatherActionGuideSubTv.setVisibility(View.VISIBLE);
                            weatherActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level2_1);
                        } else if (aqi <= ps[2]) {
                            backgroundIv.setImageResource(R.drawable.img_03_1080_outdoor_unhealthyforsenstivegroups);
                            weatherAqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_kr_level3);
                            weatherActionGuideSubTv.setVisibility(View.VISIBLE);
                            weatherActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level3_1);
                        } else {
                            backgroundIv.setImageResource(R.drawable.img_04_1080_outdoor_unhealthy);
                            weatherAqiLevelTv.setText(R.string.air_quality_unhealthy_ko);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_kr_level4);
                            weatherActionGuideSubTv.setVisibility(View.VISIBLE);
                            weatherActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level4_1);
                        }
                    } else {
                        // Any other length is treated as a six-level table that reads ps[0]
                        // through ps[4], so it needs at least five entries. An AQI above ps[4]
                        // counts as hazardous. The sub-guide line is shown only for the third and
                        // fourth levels.
                        if (aqi <= ps[0]) {
                            backgroundIv.setImageResource(R.drawable.img_01_1080_outdoor_good);
                            weatherAqiLevelTv.setText(R.string.air_quality_good);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_level1);
                            weatherActionGuideSubTv.setVisibility(View.GONE);
                        } else if (aqi <= ps[1]) {
                            backgroundIv.setImageResource(R.drawable.img_02_1080_outdoor_moderate);
                            weatherAqiLevelTv.setText(R.string.air_quality_moderate);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_level2);
                            weatherActionGuideSubTv.setVisibility(View.GONE);
                        } else if (aqi <= ps[2]) {
                            backgroundIv.setImageResource(R.drawable.img_03_1080_outdoor_unhealthyforsenstivegroups);
                            weatherAqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_level3);
                            weatherActionGuideSubTv.setVisibility(View.VISIBLE);
                            weatherActionGuideSubTv.setText(R.string.outdoor_actionguide_level3_1);
                        } else if (aqi <= ps[3]) {
                            backgroundIv.setImageResource(R.drawable.img_04_1080_outdoor_unhealthy);
                            weatherAqiLevelTv.setText(R.string.air_quality_unhealthy);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_level4);
                            weatherActionGuideSubTv.setVisibility(View.VISIBLE);
                            weatherActionGuideSubTv.setText(R.string.outdoor_actionguide_level4_1);
                        } else if (aqi <= ps[4]) {
                            backgroundIv.setImageResource(R.drawable.img_05_1080_outdoor_veryunhealthy);
                            weatherAqiLevelTv.setText(R.string.air_quality_very_unhealthy);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_level5);
                            weatherActionGuideSubTv.setVisibility(View.GONE);
                        } else {
                            backgroundIv.setImageResource(R.drawable.img_06_1080_outdoor_hazardous);
                            weatherAqiLevelTv.setText(R.string.air_quality_hazardous);
                            weatherActionGuideTv.setText(R.string.outdoor_actionguide_level6);
                            weatherActionGuideSubTv.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("QUARINEX", "AQI ERR: " + region.aqi);
                }

                // 0 PM2.5, 1 PM10
                if( AppUtils.getIntPreference(appContext, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", 0) == 1 ) {
                    // The chosen PM string is rounded to a whole number, so "12.6" becomes "13".
                    // If parsing fails, the raw string, such as "-", is kept and the unit is still
                    // appended.
                    weatherAqiPmTv.setText(R.string.pm10);

                    String pmStr = region.pm10;
                    try {
                        pmStr = Long.toString(Math.round(Double.parseDouble(pmStr)));
                    }
                    catch(Exception e) {
                        AppUtils.logDebug("QUARINEX", "PM10 ERR: " + region.pm10);
                    }

                    weatherAqiValueTv.setText(pmStr + " µg/m³");
                }
                else {
                    weatherAqiPmTv.setText(R.string.pm2_5);

                    String pmStr = region.pm25;
                    try {
                        pmStr = Long.toString(Math.round(Double.parseDouble(pmStr)));
                    }
                    catch(Exception e) {
                        AppUtils.logDebug("QUARINEX", "PM2.5 ERR: " + region.pm25);
                    }

                    weatherAqiValueTv.setText(pmStr + " µg/m³");
                }

                // In this panel the unit follows the selected_country attribute. "KR" in any
                // letter case shows Celsius; any other value, including the empty default,
                // converts to Fahrenheit, so 20.0 °C becomes 20 × 1.8 + 32 = 68.
                String countryCode = (String)DataRepository.getAttribute("selected_country", "");
                if( !"KR".equalsIgnoreCase(countryCode) ) {
                    weatherTemperatureTv.setText(Long.toString(Math.round(region.curTemp * 1.8 + 32)) + getString(R.string.outdoor_air_quality_temp_f));
                } else {
                    weatherTemperatureTv.setText(Long.toString(Math.round(region.curTemp)) + getString(R.string.outdoor_air_quality_temp_c));
                }

                // Humidity comes from the forecast stored as the first srf entry, an int that
                // defaults to 0 when the extra is missing.
                weatherHumidityTv.setText(Integer.toString(region.srf.get(0).humidity) + "%");
            } else {
                // Any deviceGroupType other than 2, including an unexpected value, takes the
                // air-quality panel.
                aqiLayout.setVisibility(View.VISIBLE);
                updateAqi(region);
            }
        }
    }

    /**
     * Runs on every return to the screen, so the toolbar look and all click listeners are applied
     * again each time. Setting a listener again replaces the previous one.
     */
    @Override
    public void onResume() {
        AppUtils.logDebug("QUARINEX", "[OutdoorAqiActivity] [onResume()]");
        super.onResume();
        AppUtils.logDebug("QUARINEX", "[OutdoorAqiActivity] [setActionBar()]");
        // Called before any of the toolbar fields below are touched.
        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton2.setVisibility(View.VISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.colorWhite));
        leftButton.setImageResource(R.drawable.btn_back_white);
        rightButton.setImageResource(R.drawable.btn_setting_w);
        rightButton2.setImageResource(R.drawable.btn_out_que);

        // In weather mode the two right buttons are hidden after being made visible above, so taps
        // on them cannot reach onClick in that mode.
        if( deviceGroupType == 2 ) {
            titleText.setText(R.string.weather);
            rightButton.setVisibility(View.GONE);
            rightButton2.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.outdoor_aqi);
        }

        // Both region labels get listeners, but only the label inside the visible panel can be
        // tapped.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
        aqiRegionTv.setOnClickListener(this);
        weatherRegionTv.setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    /**
     * Dispatches on the tapped view's id. An id with no case falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch( v.getId() ) {

            case R.id.actionBarLeftBtnIv:

                onBackPressed();
                break;

            // The settings button opens a dialog with three pickers (PM density, AQI unit,
            // temperature unit) plus confirm and cancel buttons.
            case R.id.actionBarRightBtnIv: {

                // Built before the dialog so the confirm button can redraw the air-quality panel.
                // Its inner switch handles confirmBtn only.
                View.OnClickListener confirmListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switch( v.getId() ) {

                            case R.id.confirmBtn:

                                // Closes the dialog first. The PM and temperature preferences
                                // below are then read again rather than taken from the values
                                // captured when the dialog opened.
                                AppUtils.dismissAlert();

                                if( AppUtils.getIntPreference(appContext, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", 0) == 1 ) {
                                    aqiPmTv.setText(R.string.pm10);

                                    String pmStr = region.pm10;
                                    try {
                                        pmStr = Long.toString(Math.round(Double.parseDouble(pmStr)));
                                    }
                                    catch(Exception e) {
                                        AppUtils.logDebug("QUARINEX", "PM10 ERR: " + region.pm10);
                                    }
                                    aqiValueTv.setText(pmStr);
                                }
                                else {
                                    aqiPmTv.setText(R.string.pm2_5);

                                    String pmStr = region.pm25;
                                    try {
                                        pmStr = Long.toString(Math.round(Double.parseDouble(pmStr)));
                                    }
                                    catch(Exception e) {
                                        AppUtils.logDebug("QUARINEX", "PM2.5 ERR: " + region.pm25);
                                    }
                                    aqiValueTv.setText(pmStr);
                                }

                                // The temperature preference defaults to true, which shows
                                // Fahrenheit: 25.0 °C becomes 25 × 1.8 + 32 = 77. A value of false
                                // shows the rounded Celsius value.
                                if( AppUtils.getBooleanPreference(appContext, "3cc09c5d-686f-4357-90e5-e27bdfe8079e", true) ) {
                                    temperatureValueTv.setText(Long.toString(Math.round(region.curTemp * 1.8 + 32)) + getString(R.string.outdoor_air_quality_temp_f));
                                } else {
                                    temperatureValueTv.setText(Long.toString(Math.round(region.curTemp)) + getString(R.string.outdoor_air_quality_temp_c));
                                }

                                // Runs last and reads the thresholds and the PM preference again
                                // itself.
                                updateAqi(region);
                                break;
                        }
                    }
                };

                AppUtils.logDebug("QUARINEX", "[AlertDialogs] [showOutdoorAqiSetting2Dialog()] ");
                // All dialogs share AppUtils.alertDialog, so a tap while one is showing is ignored
                // rather than stacking a second dialog.
                if( AppUtils.isDialogShowing() ) {
                    AppUtils.logDebug("QUARINEX", "[AlertDialogs] [showOutdoorAqiSetting2Dialog()] _ return...");
                    return;
                }
                // The current settings are captured once. tempUnit is 1 for the default true
                // preference, pmType defaults to 0, and layoutType comes from
                // Common.getLayoutType. They set the starting picker positions and are also passed
                // to the cancel button's listener.
                int tempUnit = AppUtils.getBooleanPreference(appContext, "3cc09c5d-686f-4357-90e5-e27bdfe8079e", true) ? 1 : 0;
                int pmType = AppUtils.getIntPreference(appContext, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", 0);
                int layoutType = Common.getLayoutType(appContext);
                // "layout_inflater" is the system service name for LayoutInflater.
                View layout = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                        .inflate(R.layout.dialog_outdoor_aqi_setting_2,
                        (ViewGroup) activity.findViewById(R.id.layout_root));
                AqiWheelPicker densityPicker = (AqiWheelPicker) layout.findViewById(R.id.outdoorAqiSettingAqiDensity);
                AqiWheelPicker unitPicker = (AqiWheelPicker) layout.findViewById(R.id.outdoorAqiSettingAqiUnit);
                WheelPicker tempPicker = layout.findViewById(R.id.outdoorAqiSettingTempUnit);
                Button confirmBtn = layout.findViewById(R.id.confirmBtn);
                Button cancelBtn = layout.findViewById(R.id.cancelBtn);
                densityPicker.setData(Arrays.asList(activity.getResources()
                        .getStringArray(R.array.outdoor_setting_aqi_density)));
                // Each AQI picker's listener is given the other picker as its partner.
                densityPicker.setOnItemSelectedListener(new AqiPickerListener(appContext, unitPicker));
                unitPicker.setData(Arrays.asList(activity.getResources()
                        .getStringArray(R.array.outdoor_setting_aqi_unit)));
                unitPicker.setOnItemSelectedListener(new AqiPickerInvertedListener(appContext, densityPicker));
                tempPicker.setData(Arrays.asList(activity.getResources()
                        .getStringArray(R.array.outdoor_setting_temp_unit)));
                // The temperature picker's selection is handled by SwitchPickerListener, which
                // gets only the application context.
                tempPicker.setOnItemSelectedListener(new SwitchPickerListener(appContext));
                cancelBtn.setOnClickListener(new SaveSettingsClickListener(appContext, pmType, layoutType, tempUnit != 0));
                confirmBtn.setOnClickListener(confirmListener);
                // Starting state: a PM type of 0 leaves the unit picker enabled and any other
                // value disables it. A layout type of 0 disables the density picker and any other
                // value enables it.
                densityPicker.setSelectedItemPosition(pmType, false);
                if( pmType == 0 ) {
                    unitPicker.setEnabled(true);
                } else {
                    unitPicker.setEnabled(false);
                }
                unitPicker.setSelectedItemPosition(layoutType, false);
                if( layoutType == 0 ) {
                    densityPicker.setEnabled(false);
                } else {
                    densityPicker.setEnabled(true);
                }
                // XOR swaps 1 and 0, so the default Fahrenheit setting (tempUnit 1) selects
                // position 0 and Celsius selects position 1.
                tempPicker.setSelectedItemPosition(tempUnit ^ 1, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(layout);
                // Replaces the shared AppUtils.alertDialog reference with this dialog before
                // showing it.
                AppUtils.alertDialog = builder.create();
                // Touches outside the dialog do not close it, but the back key does. A
                // ColorDrawable of 0 makes the window background fully transparent, so only the
                // inflated layout's own drawing shows.
                AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                AppUtils.alertDialog.setCancelable(true);
                AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                AppUtils.alertDialog.show();
                break;
            }

            // The guide button uses the same single-dialog guard and window setup as the settings
            // dialog, with a different layout.
            case R.id.actionBarRightBtn2Iv: {

                AppUtils.logDebug("QUARINEX", "[AlertDialogs] [showOutdoorExplanation2Dialog()] ");
                if( AppUtils.isDialogShowing() ) {
                    AppUtils.logDebug("QUARINEX", "[AlertDialogs] [showOutdoorExplanation2Dialog()] _ return...");
                    return;
                }
                // A layout type of 1 selects the Korean guide layout; any other value uses the
                // default guide layout.
                View layout = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                        .inflate(Common.getLayoutType(activity) == 1 ? R.layout.dialog_outdoor_aqi_guide_2_kr
                        : R.layout.dialog_outdoor_aqi_guide_2,
                        (ViewGroup) activity.findViewById(R.id.layout_root));
                // The guide's confirm label is wired to a DebugClickListener, which has no
                // arguments.
                layout.findViewById(R.id.confirmBtnTv).setOnClickListener(new DebugClickListener());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(layout);
                AppUtils.alertDialog = builder.create();
                AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                AppUtils.alertDialog.setCancelable(true);
                AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                AppUtils.alertDialog.show();
                break;
            }

            case R.id.outdoorAqiRegionTv:

                // Opens the map for the current region. It passes the region code, the
                // coordinates, the mode and the current layout type as aqi_unit.
                Intent intent = new Intent(appContext, OutdoorAqiMapActivity.class);
                intent.putExtra("region_id", region.code);
                intent.putExtra("loc_lat", region.lat);
                intent.putExtra("loc_lon", region.lon);
                intent.putExtra("device_group_type", deviceGroupType);
                intent.putExtra("aqi_unit", Common.getLayoutType(activity));
                startActivity(intent);
                break;
            case R.id.weatherRegionTv:

                // Sends the same extras as the AQI label. intent reuses the variable declared in
                // the previous case, because all cases share the one switch block's scope.
                intent = new Intent(appContext, OutdoorAqiMapActivity.class);
                intent.putExtra("region_id", region.code);
                intent.putExtra("loc_lat", region.lat);
                intent.putExtra("loc_lon", region.lon);
                intent.putExtra("device_group_type", deviceGroupType);
                intent.putExtra("aqi_unit", Common.getLayoutType(activity));
                startActivity(intent);
                break;


        }
    }

    /**
     * Draws the air-quality panel: the region label, the background and level chosen by threshold,
     * the level text size and guides, then the PM label and rounded value. A "-" AQI or PM string
     * is caught and logged, not thrown.
     */
    public final void updateAqi(RegionAirQuality quality)
    {
        aqiRegionTv.setText(quality.displayCity());

        // Uses the same inclusive, ascending threshold scheme as the weather panel: the first
        // bound the AQI does not exceed picks the level.
        int []ps = Common.getPageSizes(appContext);

        try {
            int aqi = Integer.parseInt(quality.aqi);
            //한국만 pageSize가 다르개 온다. [index:0 ~ 3]
            if( ps.length == 4 ) {
                // Follows the weather panel's four-level Korean table and adds a text size per
                // level. The third level's longer sensitive-groups label gets size 30; every other
                // level gets 50.
                if (aqi <= ps[0]) {
                    backgroundIv.setImageResource(R.drawable.img_01_1080_outdoor_good);
                    aqiLevelTv.setText(R.string.air_quality_good);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_kr_level1);
                    aqiActionGuideSubTv.setVisibility(View.VISIBLE);
                    aqiActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level1_1);
                } else if (aqi <= ps[1]) {
                    backgroundIv.setImageResource(R.drawable.img_02_1080_outdoor_moderate);
                    aqiLevelTv.setText(R.string.air_quality_moderate);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_kr_level2);
                    aqiActionGuideSubTv.setVisibility(View.VISIBLE);
                    aqiActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level2_1);
                } else if (aqi <= ps[2]) {
                    backgroundIv.setImageResource(R.drawable.img_03_1080_outdoor_unhealthyforsenstivegroups);
                    aqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                    aqiLevelTv.setTextSize(30); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_kr_level3);
                    aqiActionGuideSubTv.setVisibility(View.VISIBLE);
                    aqiActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level3_1);
                } else {
                    backgroundIv.setImageResource(R.drawable.img_04_1080_outdoor_unhealthy);
                    aqiLevelTv.setText(R.string.air_quality_unhealthy_ko);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_kr_level4);
                    aqiActionGuideSubTv.setVisibility(View.VISIBLE);
                    aqiActionGuideSubTv.setText(R.string.outdoor_actionguide_kr_level4_1);
                }
            } else {
                // Six-level table that reads ps[0] through ps[4]. With thresholds {10, 20, 30, 40,
                // 50}, an AQI of 45 exceeds the first four and lands on very unhealthy, while 51
                // would be hazardous. The sub-guide appears only for levels three and four.
                if (aqi <= ps[0]) {
                    backgroundIv.setImageResource(R.drawable.img_01_1080_outdoor_good);
                    aqiLevelTv.setText(R.string.air_quality_good);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_level1);
                    aqiActionGuideSubTv.setVisibility(View.GONE);
                } else if (aqi <= ps[1]) {
                    backgroundIv.setImageResource(R.drawable.img_02_1080_outdoor_moderate);
                    aqiLevelTv.setText(R.string.air_quality_moderate);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_level2);
                    aqiActionGuideSubTv.setVisibility(View.GONE);
                } else if (aqi <= ps[2]) {
                    backgroundIv.setImageResource(R.drawable.img_03_1080_outdoor_unhealthyforsenstivegroups);
                    aqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                    aqiLevelTv.setTextSize(30); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_level3);
                    aqiActionGuideSubTv.setVisibility(View.VISIBLE);
                    aqiActionGuideSubTv.setText(R.string.outdoor_actionguide_level3_1);
                } else if (aqi <= ps[3]) {
                    backgroundIv.setImageResource(R.drawable.img_04_1080_outdoor_unhealthy);
                    aqiLevelTv.setText(R.string.air_quality_unhealthy);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_level4);
                    aqiActionGuideSubTv.setVisibility(View.VISIBLE);
                    aqiActionGuideSubTv.setText(R.string.outdoor_actionguide_level4_1);
                } else if (aqi <= ps[4]) {
                    backgroundIv.setImageResource(R.drawable.img_05_1080_outdoor_veryunhealthy);
                    aqiLevelTv.setText(R.string.air_quality_very_unhealthy);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_level5);
                    aqiActionGuideSubTv.setVisibility(View.GONE);
                } else {
                    backgroundIv.setImageResource(R.drawable.img_06_1080_outdoor_hazardous);
                    aqiLevelTv.setText(R.string.air_quality_hazardous);
                    aqiLevelTv.setTextSize(50); //level name textsize
                    aqiActionGuideTv.setText(R.string.outdoor_actionguide_level6);
                    aqiActionGuideSubTv.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception e) {
            // A non-integer AQI such as the "-" default ends up here. The level views then keep
            // their previous text; after a confirm tap, that is whatever the last successful draw
            // set.
            AppUtils.logDebug("QUARINEX", "AQI ERR: " + quality.aqi);
        }

        // 0 PM2.5, 1 PM10
        if( AppUtils.getIntPreference(appContext, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", 0) == 1 ) {
            // Rounds the PM string as onCreate does, so "7.4" becomes "7". Unlike the weather
            // panel, no unit suffix is appended here.
            aqiPmTv.setText(R.string.pm10);

            String pmStr = region.pm10;
            try {
                pmStr = Long.toString(Math.round(Double.parseDouble(pmStr)));
            }
            catch(Exception e) {
                AppUtils.logDebug("QUARINEX", "PM10 ERR: " + region.pm10);
            }
            aqiValueTv.setText(pmStr);
        }
        else {
            aqiPmTv.setText(R.string.pm2_5);

            String pmStr = region.pm25;
            try {
                pmStr = Long.toString(Math.round(Double.parseDouble(pmStr)));
            }
            catch(Exception e) {
                AppUtils.logDebug("QUARINEX", "PM2.5 ERR: " + region.pm25);
            }
            aqiValueTv.setText(pmStr);
        }
    }
}
