/*
 * Shows an outdoor air-quality card for one device. The arguments supply a city, an AQI value, an
 * AQI unit and a humidity string. onActivityCreated looks the device up by position in the shared
 * QuarinexIoT.deviceList, binds the views from rootView and picks an icon, and usually a label and
 * background, for the AQI band. Devices with model level 2 show humidity in the label instead of a
 * level text. Two banding scales are used, chosen by the AQI unit.
 */
package app.device.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.util.StringUtils;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

public class AqiOutdoorFragment extends ToolbarFragment {

    public TextView locationText;

    public ImageView aqiIcon;

    public TextView aqiLevelText;

    /**
     * Index into QuarinexIoT.deviceList; the -1 default leaves deviceInfo null, so the non-level-2
     * display is used.
     */
    public int devicePosition;

    public DeviceInfo deviceInfo;

    public String city;
    /**
     * aqiUnit chooses the scale: 1 selects four bands with cut-offs 50, 100 and 250, and any other
     * value selects six bands.
     */
    public int aqi, aqiUnit;
    public String humidity;

    public AqiOutdoorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOT_APP", "[AqiOutdoorFragment] [onCreate()] ");
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its Java default: devicePosition is 0, so the first
        // device in the list is used, and city is null.
        if (getArguments() != null) {
            devicePosition = getArguments().getInt("device_position", -1);
            city = getArguments().getString("city", "");
            getArguments().getString("state", "");
            aqi = getArguments().getInt("aqi", 0);
            aqiUnit = getArguments().getInt("aqi_unit", 0);
            humidity = getArguments().getString("humidity");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_aqi_outdoor, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both the index and the list are checked: position 3 needs at least 4 devices, otherwise
        // deviceInfo stays null.
        if (devicePosition >= 0 && QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > devicePosition)
            deviceInfo = QuarinexIoT.deviceList.get(devicePosition);

        if (deviceInfo != null) {
            StringUtils.appendAndLog(StringUtils.newBuilder("mDeviceInfo.modelId = "), deviceInfo.modelId, "IOT_APP");
        }

        // Views are looked up here, so onCreateView must already have set rootView.
        aqiIcon = rootView.findViewById(R.id.outdoorAqiIv);
        aqiLevelText = rootView.findViewById(R.id.outdoorAqiLevelTv);
        locationText = rootView.findViewById(R.id.outdoorAqiLocationTv);

        locationText.setText(city);


        // Level-2 models show the AQI band only as an icon and put humidity in the label; all
        // other devices, including an unknown one, show a level text on a band-specific
        // background.
        if (deviceInfo != null && deviceInfo.getModelLevel() == 2) {
            if (aqiUnit == 1) {
                // Unit-1 bands are up to 50, 51 to 100, 101 to 250 and above 250; aqi 180 falls in
                // the third band, and negative values fall in the first.
                if (aqi <= 50) {
                    aqiIcon.setImageResource(R.drawable.img_01_735_outdoor_good_sdw);
                } else if (aqi <= 100) {
                    aqiIcon.setImageResource(R.drawable.img_02_735_outdoor_moderate_sdw);
                } else if (aqi <= 250) {
                    aqiIcon.setImageResource(R.drawable.img_03_735_outdoor_unhealthyforsenstivegroups_sdw);
                } else {
                    aqiIcon.setImageResource(R.drawable.img_04_735_outdoor_unhealthy_sdw);
                }
            } else {
                if (aqi <= 50) {
                    aqiIcon.setImageResource(R.drawable.img_01_735_outdoor_good_sdw);
                } else if (aqi > 50 && aqi <= 100) {
                    aqiIcon.setImageResource(R.drawable.img_02_735_outdoor_moderate_sdw);
                } else if (aqi > 100 && aqi <= 150 || aqi > 150 && aqi <= 200) {
                    aqiIcon.setImageResource(R.drawable.img_03_735_outdoor_unhealthyforsenstivegroups_sdw);
                } else if (aqi > 200 && aqi <= 300) {
                    aqiIcon.setImageResource(R.drawable.img_05_735_outdoor_veryunhealthy_sdw);
                } else if (aqi > 300)
                    aqiIcon.setImageResource(R.drawable.img_06_735_outdoor_hazardous_sdw);
            }

            // The label background is the same for every band; humidity "45" is shown as "45%".
            aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_b));
            String humidityStr = humidity + "%";
            aqiLevelText.setText(humidityStr);

        } else {
            if (aqiUnit == 1) {

                // Same cut-offs as the level-2 unit-1 scale, but each band also sets a background
                // drawable and a string resource, e.g. aqi 80 gives the moderate icon, the g
                // background and the moderate text.
                if (aqi <= 50) {
                    aqiIcon.setImageResource(R.drawable.img_01_735_outdoor_good_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_b));
                    aqiLevelText.setText(R.string.air_quality_good);
                } else if (aqi <= 100) {
                    aqiIcon.setImageResource(R.drawable.img_02_735_outdoor_moderate_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_g));
                    aqiLevelText.setText(R.string.air_quality_moderate);
                } else if (aqi <= 250) {
                    aqiIcon.setImageResource(R.drawable.img_03_735_outdoor_unhealthyforsenstivegroups_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_y));
                    aqiLevelText.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                } else {
                    aqiIcon.setImageResource(R.drawable.img_04_735_outdoor_unhealthy_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_r));
                    aqiLevelText.setText(R.string.air_quality_unhealthy_ko);
                }
            } else {
                // Six bands: up to 50, 51-100, 101-150, 151-200, 201-300 and above 300, each with
                // its own icon, background and text; aqi 175 gets the unhealthy icon, the r
                // background and the unhealthy text.
                if (aqi <= 50) {
                    aqiIcon.setImageResource(R.drawable.img_01_735_outdoor_good_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_g));
                    aqiLevelText.setText(R.string.air_quality_good);
                } else if (aqi > 50 && aqi <= 100) {
                    aqiIcon.setImageResource(R.drawable.img_02_735_outdoor_moderate_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_y));
                    aqiLevelText.setText(R.string.air_quality_moderate);
                } else if (aqi > 100 && aqi <= 150) {
                    aqiIcon.setImageResource(R.drawable.img_03_735_outdoor_unhealthyforsenstivegroups_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_o));
                    aqiLevelText.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short);
                } else if (aqi > 150 && aqi <= 200) {
                    aqiIcon.setImageResource(R.drawable.img_04_735_outdoor_unhealthy_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_r));
                    aqiLevelText.setText(R.string.air_quality_unhealthy);
                } else if (aqi > 200 && aqi <= 300) {
                    aqiIcon.setImageResource(R.drawable.img_05_735_outdoor_veryunhealthy_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_p));
                    aqiLevelText.setText(R.string.air_quality_very_unhealthy);
                } else if (aqi > 300) {
                    aqiIcon.setImageResource(R.drawable.img_06_735_outdoor_hazardous_sdw);
                    aqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_96_m));
                    aqiLevelText.setText(R.string.air_quality_hazardous);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
