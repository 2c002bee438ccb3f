/*
 * Shows the indoor air state of one device, picked by position from the global device lists: a
 * room banner, a model image, the room name, and either humidity or an air-quality label. onCreate
 * reads the position and a history flag from the arguments, and onCreateView inflates rootView.
 * onActivityCreated then does all the lookup and drawing once. The device and its readings are
 * read at the same index of QuarinexIoT.deviceList and QuarinexIoT.airDeviceList, so an entry in
 * one list is taken to belong with the entry at that index in the other.
 */
package app.device.ui;

import org.apache.commons.lang3.StringUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.settings.Common;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

public class IndoorAqiFragment extends ToolbarFragment {

  // 디바이스 정보
  public DeviceInfo device = null;
  // 디바이스 포지션
  public int devicePosition = 0;

  // 초기 설정값
  public static final int DEFAULT_POSITION = 0;


  /**
   * Comes from the "aqi_history" argument and selects a branch of the banner choice below.
   */
  public boolean showAqiHistory = false;


  public ImageView indoorAqiIcon;
  public TextView indoorAqiLevelText;
  public TextView indoorAqiLocationText;
  public ImageView largeModelImage;
  public ImageView smallModelImage;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    AppUtils.logInfo("ACME", "mDevicePosition = " + devicePosition);
    super.onActivityCreated(savedInstanceState);

    // An out-of-range position or a null list leaves device null, and the screen is shown without
    // device data.
    if (devicePosition >= 0 && QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > devicePosition) {
      device = QuarinexIoT.deviceList.get(devicePosition);
    }

    if (device != null) {
      AppUtils.logInfo("ACME", "mDeviceInfo.modelId = " + device.modelId);
    }

    indoorAqiIcon = rootView.findViewById(R.id.indoorAqiIv);
    indoorAqiLevelText = rootView.findViewById(R.id.indoorAqiLevelTv);
    indoorAqiLocationText = rootView.findViewById(R.id.indoorAqiLocationTv);
    largeModelImage = rootView.findViewById(R.id.indoorLargeModelIv);
    smallModelImage = rootView.findViewById(R.id.indoorSmallModelIv);
    LinearLayout indoorAqiLayout = rootView.findViewById(R.id.indoorAqiLayout);

    // Banner, model image and room name all need a non-blank cache value, which the Common room
    // helpers test for living room, bedroom or office.
    if (device != null && StringUtils.isNotBlank(device.cache)) {
      // When filters are not allowed, the big banner is used. For example, isFilterAllowed() false
      // with a living-room cache gives the big living banner; a cache matching none of the three
      // rooms always gets the small universal banner.
      boolean topBlock = !device.isFilterAllowed();
      if (showAqiHistory) {
        if (Common.isLivingRoom(device.cache)) {
          indoorAqiIcon.setImageResource((topBlock ? R.drawable.banner_main_bg_big_living : R.drawable.banner_main_bg_small_living));
        } else if (Common.isBedroom(device.cache)) {
          indoorAqiIcon.setImageResource((topBlock ? R.drawable.banner_main_bg_big_room : R.drawable.banner_main_bg_small_room));
        } else if (Common.isOffice(device.cache)) {
          indoorAqiIcon.setImageResource((topBlock ? R.drawable.banner_main_bg_big_office : R.drawable.banner_main_bg_small_office));
        } else {
          indoorAqiIcon.setImageResource(R.drawable.banner_main_bg_small_universal);
        }
      } else {
        if (Common.isLivingRoom(device.cache)) {
          indoorAqiIcon.setImageResource((topBlock ? R.drawable.banner_main_bg_big_living : R.drawable.banner_main_bg_small_living));
        } else if (Common.isBedroom(device.cache)) {
          indoorAqiIcon.setImageResource((topBlock ? R.drawable.banner_main_bg_big_room : R.drawable.banner_main_bg_small_room));
        } else if (Common.isOffice(device.cache)) {
          indoorAqiIcon.setImageResource((topBlock ? R.drawable.banner_main_bg_big_office : R.drawable.banner_main_bg_small_office));
        } else {
          indoorAqiIcon.setImageResource(R.drawable.banner_main_bg_small_universal);
        }
      }

      // When sensors are not allowed, the large image view is loaded with the "B_B" variant;
      // otherwise the small view gets "B_S". Only the view that was loaded is made visible.
      boolean largeModel = !device.isSensorAllowed();
      Common.loadDeviceImage(((largeModel) ? largeModelImage : smallModelImage), device.modelId, ((largeModel) ? "B_B" : "B_S"), 0);
      largeModelImage.setVisibility((largeModel) ? View.VISIBLE : View.GONE);
      smallModelImage.setVisibility((largeModel) ? View.GONE : View.VISIBLE);

      String cacheText = Common.translateRoomName(device.cache);
      indoorAqiLocationText.setText(cacheText);
    }

    // Everything after this uses device directly, so a missing device stops here, once the views
    // have been looked up.
    if (device == null) {
      return;
    }

    // Model level 2 shows humidity instead of an air-quality level. For example, 45 shows "45%",
    // while 0 or below shows the dash placeholder.
    if (device.getModelLevel() == 2) {
      int humidity = QuarinexIoT.airDeviceList.get(devicePosition).humidity;
      indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
      indoorAqiLevelText.setText( (humidity > 0 ? "" + humidity + "%" : "- -" ));
    }else {

      if (devicePosition >= 0 && QuarinexIoT.airDeviceList != null && QuarinexIoT.airDeviceList.size() > devicePosition) {

        // The sensor count picks the scale. With 4 readings, aqi 1 to 4 maps to good, fair, poor
        // and very poor, each with its own background. Otherwise only 1 to 3 are used, and fair
        // takes the background that poor has on the four-step scale while poor takes very poor's.
        // Any other aqi leaves the label as it was.
        int modelSensor = Common.countSensorReadings(device.modelId);
        int aqi = QuarinexIoT.airDeviceList.get(devicePosition).aqi;
        // 1: 좋음, 2: 보통, 3: 나쁨, 4: 매우 나쁨
        if (modelSensor == 4) {
          if (aqi == 1) {
            indoorAqiLevelText.setText(R.string.good);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
          } else if (aqi == 2) {
            indoorAqiLevelText.setText(R.string.fair);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_g));
          } else if (aqi == 3) {
            indoorAqiLevelText.setText(R.string.poor);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_o));
          } else if (aqi == 4) {
            indoorAqiLevelText.setText(R.string.very_poor);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_r));
          }
        } else {
          // 약간 나쁨, 나쁨 구분이 없기때문에
          if (aqi == 1) {
            indoorAqiLevelText.setText(R.string.good);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
          } else if (aqi == 2) {
            indoorAqiLevelText.setText(R.string.fair);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_o));
          } else if (aqi == 3) {
            indoorAqiLevelText.setText(R.string.poor);
            indoorAqiLevelText.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_r));
          }
        }
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppUtils.logDebug("ACME", "[AqiIndoorFragment] [onCreate()] ");
    super.onCreate(savedInstanceState);

    if(getArguments() != null) {
      // The -1 default fails the devicePosition >= 0 checks, so a missing position shows no
      // device; with no arguments at all, the field keeps 0.
      devicePosition = getArguments().getInt("device_position", -1);
      showAqiHistory = getArguments().getBoolean("aqi_history", false);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_aqi_indoor, container, false);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
