/*
 * Shows one device's main dashboard page, chosen by a position argument that indexes the app-wide
 * device lists. onCreateView resolves the device and inflates the layout. onActivityCreated binds
 * the views and starts the banner, parameter and weather requests. Results come back through Ion
 * callbacks and through local broadcasts caught by DeviceInfoReceiver, which routes device
 * messages to updateDeviceStatus. From there they reach the attribute, bucket and connection-state
 * updaters, which write both the shared DeviceState and the views. Each recognised connection
 * change schedules message 13 on MainHandler, which runs showConnectionPopup, and the popupShowing
 * and shouldCheckPopup flags keep that guide popup from stacking.
 */
package app.device.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.AppUtils;
import app.model.BannerInfo;
import app.model.ContactInfo;
import app.model.DeviceConnectionResponse;
import app.model.DeviceDataResponse;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.model.FilterInfo;
import app.model.ModelGroupInfo;
import app.model.ModelLabels;
import app.model.RegionAirQuality;
import app.settings.Common;
import app.settings.DataRepository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AddDeviceActivity;
import com.quarinex.smartiot.activity.AqiHistoryActivity;
import com.quarinex.smartiot.activity.BucketStatusActivity;
import com.quarinex.smartiot.activity.DeviceGroupType2ControlActivity;
import com.quarinex.smartiot.activity.DeviceSettingActivity;
import com.quarinex.smartiot.activity.OutdoorAqiActivity;
import com.quarinex.smartiot.activity.ScheduleActivity;

import org.apache.commons.lang3.StringUtils;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Extends ReviewDialogHelper, which supplies context, activity, rootView, the toolbar views and
 * showReviewDialog. It serves as the click listener for the views wired in onActivityCreated and
 * as the swipe-to-refresh listener.
 */
public class DeviceGroupType2MainFragment extends ReviewDialogHelper implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {

    public static final int DEFAULT_POSITION = 0;

    public TextView wifiConnectTv;
    /**
     * Question-mark icon beside the connection text. It is hidden while connected and shown for
     * the disconnected and not_connected states, where tapping it re-arms and runs the connection
     * popup check.
     */
    public ImageView wifiConnectQueIv;

    public LinearLayout eventBannerLayout;
    public ImageView eventBannerIv;

    public ConstraintLayout filterLifeLayout;
    public LinearLayout filterBannerLayout;

    public ConstraintLayout amazonAlexLayout;
    public ConstraintLayout amazonDrsLayout;

    public ConstraintLayout outdoorAqiLayout;
    public ImageView outdoorAqiIv;
    public TextView outdoorAqiLocationTv;
    public TextView outdoorWeatherTv;
    public TextView outdoorTemperatureTv;
    public TextView outdoorHumidityTv;
    public TextView outdoorAqiUnitTv;
    public TextView outdoorAqiValue1Tv;
    public TextView outdoorAqiValue2Tv;

    public TextView bucketStatusValueTv;
    public ImageView bucketStatusIv;

    public ImageView indoorRoomIv;
    public TextView indoorHumidityTv;
    public TextView roomNameTv;

    public LinearLayout changeBucketBtnLayout;

    public LinearLayout amazonLayout;
    /**
     * 공통
     */
    public ReviewState listener;

    /**
     * Registered at the end of onActivityCreated and unregistered and cleared in onDestroy. It
     * stays null when the page redirected for lack of a device, so onDestroy skips the unregister.
     */
    public DeviceInfoReceiver deviceReceiver;

    /**
     * Device
     */
    public DeviceInfo deviceInfo;
    /**
     * The same DeviceState object held in QuarinexIoT.airDeviceList at this position, so every
     * write made here is visible to other readers of that list.
     */
    public DeviceState deviceStatus;
    /**
     * Looked up once from the model id in onCreateView; in this class it is read only by the
     * filter-purchase click.
     */
    public DeviceModel modelInfo;

    /**
     * Last successful weather response. It is null until the first one arrives, and onResume
     * redraws from it instead of fetching again.
     */
    public RegionAirQuality weatherInfo;

    /**
     * Created empty in onActivityCreated; its event and filter link URLs feed the two banner
     * clicks.
     */
    public BannerInfo bannerInfo;
    /**
     * Index into both QuarinexIoT.deviceList and airDeviceList, or -1 when no argument was given.
     * It is compared with the host's state code to decide whether this page is the current one.
     */
    public int devicePosition = -1;

    /**
     * UI
     */
    public boolean popupShowing = false;
    /**
     * Gate for showConnectionPopup. It starts true, is cleared when a popup is shown, and is set
     * again when the connection state changes or the question icon is tapped.
     */
    public boolean shouldCheckPopup = true;
    /**
     * Last status applied by updateConnectionState. While it is still empty, a status change does
     * not re-arm the popup gate.
     */
    public String lastConnectionState = "";
    public ConstraintLayout indoorHumidityLayout;
    public ConstraintLayout aqiHistoryLayout;
    public ImageView indoorLargeModelIv;
    public ImageView indoorSmallModelIv;
    public ConstraintLayout groupType1ControlLayout;
    public ConstraintLayout scheduleLayout;
    public ConstraintLayout deviceSettingLayout;

    /**
     * Created in onActivityCreated; delayed what=13 messages posted to it trigger
     * showConnectionPopup.
     */
    public MainHandler mainHandler;

    /**
     * Its spinner is stopped only when an update_device_info_list broadcast arrives, not when the
     * refresh requests finish.
     */
    public SwipeRefreshLayout deviceSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("AIRCARE", "[DeviceGroupType2MainFragment] [onCreate()] ");
        super.onCreate(savedInstanceState);
    }

    /**
     * Resolves the device for this page before inflating. If the shared list is missing or too
     * short, it opens the add-device screen, finishes the host activity and still returns an
     * inflated layout, so the framework gets a view. deviceInfo then stays null, which makes
     * onActivityCreated and onResume return early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            devicePosition = args.getInt("device_position", -1);
        }

        // size() <= position means the index is out of range; for example, position 2 with a
        // two-item list takes the redirect.
        if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() <= devicePosition) {
            Intent i = new Intent(context, AddDeviceActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            activity.finish();
            rootView = inflater.inflate(R.layout.fragment_device_group_type2_main, container, false);
            return rootView;
        }

        deviceInfo = QuarinexIoT.deviceList.get(devicePosition);
        // airDeviceList is indexed with the same position as deviceList, so the two shared lists
        // must stay aligned.
        deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);
        modelInfo = Common.findDeviceModel(deviceInfo.modelId);

        rootView = inflater.inflate(R.layout.fragment_device_group_type2_main, container, false);
        return rootView;
    }

    /**
     * Binds views and click listeners, sets the room background and the model image, and starts
     * the banner, parameter and weather requests. It registers the broadcast receiver last, so no
     * broadcast arrives before the views and the handler exist. It relies on onCreateView having
     * set deviceInfo and rootView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppUtils.logDebug("AIRCARE", "mDevicePosition = " + devicePosition);

        // deviceInfo is null only after the add-device redirect in onCreateView; in that case
        // nothing is bound and no request or receiver is set up.
        if (deviceInfo == null) {
            return;
        }

        // Created before any request or receiver can call updateConnectionState, which posts to
        // it.
        mainHandler = new MainHandler(this);

        bannerInfo = new BannerInfo();
        wifiConnectTv = rootView.findViewById(R.id.wifiConnectTv);
        wifiConnectQueIv = rootView.findViewById(R.id.wifiConnectQueIv);
        // Stays hidden until a disconnected or not_connected status reveals it.
        wifiConnectQueIv.setVisibility(View.GONE);
        wifiConnectQueIv.setOnClickListener(this);

        filterBannerLayout = rootView.findViewById(R.id.filterBannerLayout);
        eventBannerLayout = rootView.findViewById(R.id.eventBannerLayout);
        filterBannerLayout.setOnClickListener(this);
        eventBannerLayout.setOnClickListener(this);

        LinearLayout mainLayout1 = rootView.findViewById(R.id.main1Layout);
        LinearLayout mainLayout2 = rootView.findViewById(R.id.main2Layout);
        LinearLayout mainLayout3 = rootView.findViewById(R.id.main3Layout);
        LinearLayout mainLayout4 = rootView.findViewById(R.id.main4Layout);
        LinearLayout mainLayout5 = rootView.findViewById(R.id.main5Layout);

        LinearLayout main1SubFullLayout = rootView.findViewById(R.id.main1SubFullLayout);
        LinearLayout main2SubFullLayout = rootView.findViewById(R.id.main2SubFullLayout);
        LinearLayout main3SubFullLayout = rootView.findViewById(R.id.main3SubFullLayout);
        LinearLayout main4SubFullLayout = rootView.findViewById(R.id.main4SubFullLayout);
        LinearLayout main5SubFullLayout = rootView.findViewById(R.id.main5SubFullLayout);

        LinearLayout main1SubLeftLayout = rootView.findViewById(R.id.main1SubHalfLeftLayout);
        LinearLayout main1SubRightLayout = rootView.findViewById(R.id.main1SubHalfRightLayout);
        LinearLayout main2SubLeftLayout = rootView.findViewById(R.id.main2SubHalfLeftLayout);
        LinearLayout main2SubRightLayout = rootView.findViewById(R.id.main2SubHalfRightLayout);

        LinearLayout main3SubLeftLayout = rootView.findViewById(R.id.main3SubHalfLeftLayout);
        LinearLayout main3SubRightLayout = rootView.findViewById(R.id.main3SubHalfRightLayout);
        LinearLayout main4SubLeftLayout = rootView.findViewById(R.id.main4SubHalfLeftLayout);
        LinearLayout main4SubRightLayout = rootView.findViewById(R.id.main4SubHalfRightLayout);

        LinearLayout main5SubLeftLayout = rootView.findViewById(R.id.main5SubLeftLayout);
        LinearLayout main5SubRightLayout = rootView.findViewById(R.id.main5SubRightLayout);

        ImageView filterBannerIv = rootView.findViewById(R.id.filterBannerIv);
        eventBannerIv = rootView.findViewById(R.id.eventBannerIv);

        outdoorAqiLayout = rootView.findViewById(R.id.outdoorAqiLayout);
        filterLifeLayout = rootView.findViewById(R.id.filterLifeLayout);
        outdoorAqiLayout.setOnClickListener(this);
        filterLifeLayout.setOnClickListener(this);

        indoorHumidityLayout = rootView.findViewById(R.id.indoorHumidityLayout);
        indoorHumidityLayout.setOnClickListener(this);
        aqiHistoryLayout = rootView.findViewById(R.id.aqiHistoryLayout);
        groupType1ControlLayout = rootView.findViewById(R.id.groupType1ControlLayout);
        aqiHistoryLayout.setOnClickListener(this);
        groupType1ControlLayout.setOnClickListener(this);

        scheduleLayout = rootView.findViewById(R.id.scheduleLayout);
        deviceSettingLayout = rootView.findViewById(R.id.deviceSettingLayout);
        scheduleLayout.setOnClickListener(this);
        deviceSettingLayout.setOnClickListener(this);

        amazonLayout = rootView.findViewById(R.id.amazonLayout);
        amazonAlexLayout = rootView.findViewById(R.id.amazonAlexLayout);
        amazonDrsLayout = rootView.findViewById(R.id.amazonDrsLayout);
        amazonAlexLayout.setOnClickListener(this);
        amazonDrsLayout.setOnClickListener(this);
        // The group holding the two external-app entries is hidden here, and no code in this class
        // makes it visible again.
        amazonLayout.setVisibility(View.GONE);

        outdoorAqiIv = rootView.findViewById(R.id.outdoorAqiIv);
        outdoorWeatherTv = rootView.findViewById(R.id.outdoorWeatherTv);
        outdoorTemperatureTv = rootView.findViewById(R.id.outdoorTemperatureTv);
        outdoorHumidityTv = rootView.findViewById(R.id.outdoorHumidityTv);
        outdoorAqiUnitTv = rootView.findViewById(R.id.outdoorAqiUnitTv);
        outdoorAqiValue1Tv = rootView.findViewById(R.id.outdoorAqiValue1Tv);
        outdoorAqiValue2Tv = rootView.findViewById(R.id.outdoorAqiValue2Tv);
        outdoorAqiLocationTv = rootView.findViewById(R.id.outdoorAqiLocationTv);

        bucketStatusIv = rootView.findViewById(R.id.bucketStatusIv);
        TextView bucketStatusTv = rootView.findViewById(R.id.bucketStatusTv);
        bucketStatusValueTv = rootView.findViewById(R.id.bucketStatusValueTv);

        changeBucketBtnLayout = rootView.findViewById(R.id.changeBucketBtnLayout);
        changeBucketBtnLayout.setOnClickListener(this);

        indoorRoomIv = rootView.findViewById(R.id.indoorRoomIv);
        indoorHumidityTv = rootView.findViewById(R.id.indoorHumidityTv);
        roomNameTv = rootView.findViewById(R.id.roomNameTv);

        indoorLargeModelIv = rootView.findViewById(R.id.indoorLargeModelIv);
        indoorSmallModelIv = rootView.findViewById(R.id.indoorSmallModelIv);

        deviceSwipeRefreshLayout = rootView.findViewById(R.id.deviceMainSwipeRefreshLayout);
        deviceSwipeRefreshLayout.setOnRefreshListener(this);

        // A device without filter support gets the big room background, and one with filter
        // support gets the small one. For example, a bedroom device without filters shows the big
        // room image. An unrecognised room name always uses the small universal image, and the
        // room name text is set only when cache is non-blank.
        boolean isNoFilter = !deviceInfo.isFilterAllowed();
        if (StringUtils.isNotBlank(deviceInfo.cache)) {
            if (Common.isLivingRoom(deviceInfo.cache)) {
                indoorRoomIv.setImageResource(isNoFilter ? R.drawable.banner_main_bg_big_living : R.drawable.banner_main_bg_small_living);
            } else if (Common.isBedroom(deviceInfo.cache)) {
                indoorRoomIv.setImageResource(isNoFilter ? R.drawable.banner_main_bg_big_room : R.drawable.banner_main_bg_small_room);
            } else if (Common.isOffice(deviceInfo.cache)) {
                indoorRoomIv.setImageResource(isNoFilter ? R.drawable.banner_main_bg_big_office : R.drawable.banner_main_bg_small_office);
            } else {
                indoorRoomIv.setImageResource(R.drawable.banner_main_bg_small_universal);
            }

            String roomName = Common.translateRoomName(deviceInfo.cache);
            roomNameTv.setText(roomName);
        }

        // Devices without sensor support count as the big model. The image is loaded into the
        // large view and only that view is shown; otherwise only the small view is used, so
        // exactly one of the two is visible.
        boolean isBigModel = !deviceInfo.isSensorAllowed();
        if (isBigModel) {
            Common.loadDeviceImage(indoorLargeModelIv, deviceInfo.modelId, "B_B", 0);
        } else {
            Common.loadDeviceImage(indoorSmallModelIv, deviceInfo.modelId, "B_S", 0);
        }
        indoorLargeModelIv.setVisibility(isBigModel ? View.VISIBLE:View.GONE);
        indoorSmallModelIv.setVisibility(isBigModel ? View.GONE:View.VISIBLE);

        String modelId = deviceInfo.modelId;

        AppUtils.logDebug("AIRCARE", "modelId = " + modelId);
        AppUtils.logError("AIRCARE", "########## START   :  OPEN API :  OPEN_API_REQ_BANNER_LIST ");
        AppUtils.logError("AIRCARE", "########## url = https://api.device-cloud.example/common/banner/" + modelId);

        // The banner list for this model is fetched asynchronously, and the typed result goes to
        // BannerListCallback, which is given this fragment.
        Builders.Any.B request = Ion.with(context).load("GET", "https://api.device-cloud.example/common/banner/" + modelId);

        request.setHeader("content-Type", "application/json");

        request.as(new BannerTypeRef(this)).setCallback(new BannerListCallback(this));

        // The parameter request opens the loading dialog, and on success it chains into the
        // connection-status request.
        requestParamInfo(deviceInfo.deviceId);
        // The device's location code is used when it is non-blank; otherwise a fixed default code
        // is used.
        requestWeatherInfo(StringUtils.isNotBlank(deviceInfo.deviceLocationCode) ?
                deviceInfo.deviceLocationCode : "BTHSD");

        // The four local actions handled by DeviceInfoReceiver.
        IntentFilter filter = new IntentFilter("device_control_info_update");
        filter.addAction("device_subscribe_complete");
        filter.addAction("device_main_page_selected");
        filter.addAction("update_device_info_list");
        deviceReceiver = new DeviceInfoReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(deviceReceiver, filter);
    }

    /**
     * Unregisters the receiver so that broadcasts stop reaching this fragment's views. Nulling the
     * field keeps a later call from unregistering twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (deviceReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }

    /**
     * Rebuilds the inherited toolbar on every resume, with the model group name as the title
     * (blank if no group is found, untouched if the model id is null) and the menu and list icons.
     * It then redraws the cached weather, or requests it if none has arrived yet.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (deviceInfo == null) {
            return;
        }

        super.initToolbar();
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        if(deviceInfo.modelId != null) {
            ModelGroupInfo bucket = Common.findDeviceGroup(deviceInfo.modelId);
            if (bucket != null) {
                titleText.setText(bucket.modelGroupName);
            } else {
                titleText.setText("");
            }
        }
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        leftButton.setImageResource(R.drawable.btn_menu);
        rightButton.setImageResource(R.drawable.btn_list);

        if (weatherInfo != null) {
            updateOutdoorAqi(weatherInfo);
        } else {
            requestWeatherInfo(StringUtils.isNotBlank(deviceInfo.deviceLocationCode) ?
                    deviceInfo.deviceLocationCode : "BTHSD");
        }
    }

    /**
     * Routes taps by view id. Cases that end in break leave an intent for the shared startActivity
     * at the bottom. Cases that return either launch their own activity, some of them for a
     * result, or launch nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Uri uri;
        switch (v.getId()) {
            case R.id.wifiConnectQueIv:
                // Re-arms the gate so a tap can show the guide again, but showConnectionPopup
                // still checks the page position and the current label text.
                shouldCheckPopup = true;
                showConnectionPopup();
                break;
            /**
             * Filter Life
             */
            case R.id.filterLifeLayout:
                // The bucket status screen opens only while the device is marked connected;
                // otherwise the tap is ignored.
                if (!deviceStatus.connected) {
                    return;
                }
                intent = new Intent(context, BucketStatusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_position", devicePosition);
                intent.putExtra("device_id", deviceInfo.deviceId);
                break;
            case R.id.changeFilterBtnLayout:
                // Uses the model's HEPA filter purchase link when it is non-empty and falls back
                // to the contact info's filter link. If neither exists, the tap does nothing.
                uri = null;
                FilterInfo filter = modelInfo.findHepaFilter();
                if (filter != null && filter.buyUrl != null && filter.buyUrl.length() > 0) {
                    uri = Uri.parse(filter.buyUrl);
                } else {
                    ContactInfo contact = Common.getContactInfo();
                    if (contact != null) {
                        if (contact.filterBuyUrl != null) {
                            uri = Uri.parse(contact.filterBuyUrl);
                        }
                    }
                }
                if (uri != null) {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return;
            case R.id.outdoorAqiLayout:

                // Outdoor details open only after a weather result with a non-blank region code
                // and at least one forecast entry has arrived.
                if (weatherInfo != null && StringUtils.isNotBlank(weatherInfo.code)
                        && weatherInfo.srf != null && weatherInfo.srf.size() > 0) {
                    intent = new Intent(context, OutdoorAqiActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Tells the outdoor screen that the caller is group type 2. The region code,
                    // location parts, coordinates and pollutant values that follow are copied from
                    // the cached weather response.
                    intent.putExtra("device_group_type", 2);
                    intent.putExtra("region_id", weatherInfo.code);
                    intent.putExtra("country", weatherInfo.country);
                    intent.putExtra("state", weatherInfo.state);
                    intent.putExtra("city", weatherInfo.city);
                    intent.putExtra("krDo", weatherInfo.city1);
                    intent.putExtra("krSi", weatherInfo.city2);
                    intent.putExtra("krGu", weatherInfo.city3);
                    intent.putExtra("latitude", weatherInfo.lat);
                    intent.putExtra("longitude", weatherInfo.lon);
                    intent.putExtra("pm25", weatherInfo.pm25);
                    intent.putExtra("pm10", weatherInfo.pm10);
                    intent.putExtra("aqi", weatherInfo.aqi);
                    // The weather code, wind speed and humidity all come from the first srf entry,
                    // so at least one entry must be present.
                    intent.putExtra("weather", weatherInfo.srf.get(0).weatherCode);
                    intent.putExtra("current_temp", weatherInfo.curTemp);
                    intent.putExtra("timezone", weatherInfo.timeZone);
                    intent.putExtra("wind_speed", weatherInfo.srf.get(0).windSpeed);
                    intent.putExtra("humidity", weatherInfo.srf.get(0).humidity);
                    startActivity(intent);
                    return;
                } else {
                    return;
                }

            case R.id.aqiHistoryLayout:
                intent = new Intent(context, AqiHistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            // Passes the cached DeviceState as extras and waits for request code 51, which
            // onActivityResult uses to offer the review dialog. The EXT_DS keys follow the
            // D-numbered attribute codes parsed in updateDeviceAttributes and updateFilterStatus;
            // for example, D02 carries powerOn and D11 carries bucketFull, and D13 and D14 are not
            // passed.
            case R.id.groupType1ControlLayout:
                intent = new Intent(context, DeviceGroupType2ControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_id", deviceInfo.deviceId);
                intent.putExtra("device_alias", deviceInfo.deviceAlias);
                intent.putExtra("device_room_name", deviceInfo.cache);
                intent.putExtra("device_status_connected", deviceStatus.connected);
                intent.putExtra("device_position", devicePosition);
                intent.putExtra("EXT_DS.D01", deviceStatus.d01);
                intent.putExtra("EXT_DS.D02", deviceStatus.powerOn);
                intent.putExtra("EXT_DS.D03", deviceStatus.mode);
                intent.putExtra("EXT_DS.D04", deviceStatus.airflowMode);
                intent.putExtra("EXT_DS.D05", deviceStatus.humidityHope);
                intent.putExtra("EXT_DS.D06", deviceStatus.d06);
                intent.putExtra("EXT_DS.D07", deviceStatus.plasmaOn);
                intent.putExtra("EXT_DS.D08", deviceStatus.childLockOn);
                intent.putExtra("EXT_DS.D09", deviceStatus.lightMode);
                intent.putExtra("EXT_DS.D10", deviceStatus.humidity);
                intent.putExtra("EXT_DS.D11", deviceStatus.bucketFull);
                intent.putExtra("EXT_DS.D12", deviceStatus.threeDOn);
                intent.putExtra("EXT_DS.D15", deviceStatus.timerValue);
                startActivityForResult(intent, 51);
                return;
            case R.id.scheduleLayout:
                intent = new Intent(context, ScheduleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_id", deviceInfo.deviceId);
                intent.putExtra("timezone", deviceInfo.timezone);
                intent.putExtra("device_position", devicePosition);
                break;
            // Started for request code 52, which onActivityResult only hands on to super.
            case R.id.deviceSettingLayout:
                intent = new Intent(context, DeviceSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_position", devicePosition);
                startActivityForResult(intent, 52);
                return;
            case R.id.amazonAlexLayout:
                // If the named package is installed, its launch intent is used in a new task;
                // otherwise a store page for it is opened in a viewer.
                if (Common.isPackageInstalled(context, "com.amazon.dee.app")) {
                    intent = activity.getPackageManager().getLaunchIntentForPackage ("com.amazon.dee.app");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app"));
                }
                break;

            /**
             * Event Banner.
             */
            case R.id.eventBannerLayout:
                AppUtils.logDebug("AIRCARE", "mBanner.eventLinkUrl = " + bannerInfo.eventLinkUrl);
                // The tap does nothing until a banner event link URL has been set on bannerInfo.
                if (bannerInfo.eventLinkUrl != null) {
                    uri = Uri.parse(bannerInfo.eventLinkUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return;
            /**
             * Filter Banner.
             */
            case R.id.filterBannerLayout:
                // The filter banner is hidden by every updateBucketStatus call, so this tap is
                // reachable only while the banner is visible before that.
                uri = Uri.parse(bannerInfo.filterLinkUrl);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return;
        }

        // Only cases that break reach this point; for an unmatched id, intent stays null and
        // nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * onRefresh method. 새로고침.
     */
    @Override
    public void onRefresh() {

        // 디바이스별 Refresh.
        Intent intent = new Intent("request_device_info_list");
        // The list reload is requested by broadcast, and the spinner stops only when
        // update_device_info_list comes back through DeviceInfoReceiver. The parameter and weather
        // requests below run independently of that reply.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // 모니터링 단말상태정보 조회.
        requestParamInfo(deviceInfo.deviceId);

        // WeatherInfo 갱신.
        requestWeatherInfo(StringUtils.isNotBlank(deviceInfo.deviceLocationCode) ?
                deviceInfo.deviceLocationCode : "BTHSD");
    }

    /**
     * Shows the value with a percent sign, so 45 becomes 45%, and sets the same background that
     * the connection-status failure path sets when it blanks the reading.
     */
    public void updateIndoorHumidity(int humidity) {
        indoorHumidityTv.setText(humidity + "%");
        indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
    }

    /**
     * Handles the bucket and humidity attributes. A D11 of 1 marks the bucket full and any other
     * value marks it empty, storing the result in deviceStatus. D10 is shown as indoor humidity,
     * and absent keys leave the matching views untouched.
     */
    public final void updateFilterStatus(JsonObject obj) {

        boolean d11 = false;

        // 0 : bucket empty, 1 : bucket full
        if (obj.get("D11") != null) {
            // A non-numeric D11 makes getAsInt throw. Both callers in this class are reached from
            // updateDeviceStatus, whose catch logs the error and drops the message.
            d11 = (obj.get("D11").getAsInt() == 1);
            deviceStatus.bucketFull = d11;
            if (!d11) {
                bucketStatusValueTv.setText(R.string.bucket_status_empty);
                bucketStatusIv.setImageResource(R.drawable.img_bucket_02);
            } else {
                bucketStatusValueTv.setText(R.string.bucket_status_full);
                bucketStatusIv.setImageResource(R.drawable.img_bucket_01);
            }
            // The change-bucket button is hidden whether the bucket is full or empty.
            changeBucketBtnLayout.setVisibility(View.GONE);
        }

        // 현재습도 값 표시
        if (obj.get("D10") != null) {
            int humidity = obj.get("D10").getAsInt();
            updateIndoorHumidity(humidity);
        }
    }

    /**
     * updateConnectionState
     * 단말정보 업데이트.
     */
    public final void updateConnectionState(String status) {
        // Maps a status to the connection flag, the Wi-Fi label and the question icon, then
        // schedules the popup check 500 ms later. A change from a recorded state re-arms the gate:
        // connected followed by disconnected sets shouldCheckPopup. This check runs before the
        // blank test, so even a blank status after a recorded state re-arms the gate; the blank
        // status then returns without scheduling.
        if (StringUtils.isNotBlank(lastConnectionState) && !lastConnectionState.equals(status)) {
            shouldCheckPopup = true;
        }

        if (StringUtils.isBlank(status)) {
            return;
        }

        if (status.equals("connected")) {
            deviceStatus.connected = true;

            wifiConnectTv.setText(R.string.connected);
            wifiConnectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi_g, 0, 0, 0);
            wifiConnectTv.setTextColor(activity.getResources().getColor(R.color.colorLightGrey));
            wifiConnectQueIv.setVisibility(View.GONE);

            lastConnectionState = "connected";
        }
        else if (status.equals("disconnected")) {
            deviceStatus.connected = false;

            wifiConnectTv.setText(R.string.disconnected);
            wifiConnectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi_not, 0, 0, 0);
            wifiConnectTv.setTextColor(activity.getResources().getColor(R.color.colorLightGrey));
            wifiConnectQueIv.setImageResource(R.drawable.btn_connected_que_2);
            wifiConnectQueIv.setVisibility(View.VISIBLE);

            lastConnectionState = "disconnected";
        }
        else if (status.equals("not_connected")) {
            deviceStatus.connected = false;

            wifiConnectTv.setText(R.string.not_connected);
            wifiConnectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi_not, 0, 0, 0);
            wifiConnectTv.setTextColor(activity.getResources().getColor(R.color.colorLightGrey));
            wifiConnectQueIv.setImageResource(R.drawable.btn_connected_que_2);
            wifiConnectQueIv.setVisibility(View.VISIBLE);

            lastConnectionState = "not_connected";
        }else {
            // An unrecognised status changes no state or label, but the popup check is still
            // scheduled and reads whatever text the label already has.
            mainHandler.sendEmptyMessageDelayed(13, 500);
            return;
        }

        // showConnectionPopup decides from the label text written above, so it is posted to run
        // after these writes rather than called inline.
        mainHandler.sendEmptyMessageDelayed(13, 500);
    }

    /**
     * Dispatches the four registered actions. Device-scoped actions are ignored unless their
     * device id matches this page's device, and the page-selected action is handled only when its
     * position equals devicePosition.
     */
    public class DeviceInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("device_control_info_update")) {
                AppUtils.logDebug("AIRCARE", "DEVICE_INFO_UPDATE ");
                String deviceId = intent.getStringExtra("device_id");
                String msg = intent.getStringExtra("device_info_update_msg");
                // Both the id and the message must be non-blank before the id is compared.
                if (StringUtils.isNotBlank(deviceId) && StringUtils.isNotBlank(msg)) {
                    if (deviceId.equals(deviceInfo.deviceId)) {
                        updateDeviceStatus(deviceId, msg);
                    }
                }
            } else  if (action.equals("device_subscribe_complete")) {
                AppUtils.logDebug("AIRCARE", "DEVICE_SUBSCRIBE_COMPLETE ");
                String deviceId = intent.getStringExtra("device_id");
                if (StringUtils.isNotBlank(deviceId)) {
                    if (deviceId.equals(deviceInfo.deviceId)) {
                        // A finished subscription triggers a fresh connection-status request for
                        // this device.
                        requestConnectionStatus(DeviceGroupType2MainFragment.this, deviceId);
                    }
                }

            } else  if (action.equals("device_main_page_selected")) {
                AppUtils.logDebug("AIRCARE", "DEVICE_MAIN_PAGE_SELECTED ");
                int position = intent.getIntExtra("device_position", -1);
                if (devicePosition == position) {
                    AppUtils.logDebug("AIRCARE", "DEVICE_MAIN_PAGE_SELECTED pos:" + position);
                    // When this page becomes the selected one, the popup check is scheduled so
                    // that a pending guide can appear for it.
                    mainHandler.sendEmptyMessageDelayed(13, 500);
                }
            } else  if (action.equals("update_device_info_list")) {
                AppUtils.logDebug("AIRCARE", "UPDATE_DEVICE_INFO_LIST ");
                deviceSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * requestParamInfo.
     * 모니터링 최초 단말상태정보 조회 시.
     */
    public final void requestParamInfo(String deviceId) {

        // Opens the loading dialog and fetches the device's parameter record. On an S100 result it
        // continues to requestConnectionStatus. Every other outcome (an exception, a null result,
        // a missing header or another code) closes the dialog, but only when no connection popup
        // is up and this page is the current one, so a background page does not close the shared
        // alert or the guide popup.
        AppUtils.logDebug("AIRCARE", "deviceId = " + deviceId);

        AppUtils.showLoadingDialog(context, activity, 0, true, false, null);

        AppUtils.logError("AIRCARE", "########## START    :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
        AppUtils.logError("AIRCARE", "########## url = https://api.device-cloud.example/common/event/param/devices/" + deviceId);

        Builders.Any.B request = Ion.with(activity).load("GET", "https://api.device-cloud.example/common/event/param/devices/" + deviceId);

        request.setHeader("content-Type", "application/json");

        request.as(new TypeToken<DeviceDataResponse>() {}).setCallback(new FutureCallback(){

            @Override
            public void onCompleted(Exception ex, Object vo) {
                DeviceDataResponse responseVo = (DeviceDataResponse) vo;

                AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_PARAM_INFO API Complete");

                if (ex != null) {
                    AppUtils.logError("AIRCARE", "OPEN_API_REQ_PARAM_INFO API Error");
                    ex.printStackTrace();
                    if (!popupShowing && isCurrentDevice(DeviceGroupType2MainFragment.this)) {
                        AppUtils.dismissAlert();
                    }
                } else if (responseVo == null) {
                    AppUtils.logError("AIRCARE", "OPEN_API_REQ_PARAM_INFO API result is Null");
                    if (!popupShowing && isCurrentDevice(DeviceGroupType2MainFragment.this)) {
                        AppUtils.dismissAlert();
                    }
                } else {
                    AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_PARAM_INFO API result:" + responseVo.toJson().toString());
                    if (responseVo.headers != null) {
                        // Only the S100 result code counts as success.
                        if ("S100".equals(responseVo.headers.resultCode)) {
                            AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_PARAM_INFO API Success");
                            // On success the loading dialog is not closed here. The
                            // connection-status request follows.
                            if (responseVo.body.records != null && responseVo.body.records.size() > 0) {
                                // Only the first record is read, copying level01 to level03 into
                                // p01 to p03. An empty or missing list leaves them unchanged and
                                // still continues.
                                deviceStatus.p01 = responseVo.body.records.get(0).attributes.level01;
                                deviceStatus.p02 = responseVo.body.records.get(0).attributes.level02;
                                deviceStatus.p03 = responseVo.body.records.get(0).attributes.level03;
                            }

                            // The connection status is requested after any first item's p01 to
                            // p03 have been stored.
                            requestConnectionStatus(DeviceGroupType2MainFragment.this, deviceId);
                        } else {
                            if (!popupShowing && isCurrentDevice(DeviceGroupType2MainFragment.this)) {
                                AppUtils.dismissAlert();
                            }
                            AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_PARAM_INFO API Fail:" + responseVo.headers.resultMessage);
                        }
                    } else {
                        AppUtils.logError("AIRCARE", "OPEN_API_REQ_PARAM_INFO API result header is Null");
                        if (!popupShowing && isCurrentDevice(DeviceGroupType2MainFragment.this)) {
                            AppUtils.dismissAlert();
                        }
                    }
                }
                AppUtils.logError("AIRCARE", "########## END      :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
            }
        });
    }

    /**
     * requestWeatherInfo
     */
    public final void requestWeatherInfo(String locationCode) {

        // An all-digit location code selects the Korea endpoint, and any other code selects the
        // world endpoint; the code is appended as the region parameter. Only a successful non-null
        // response replaces weatherInfo and redraws the outdoor panel, and failures keep the
        // previous data on screen.
        String url = "https://mobile.device-cloud.example/weather/world?region=";
        if (StringUtils.isNumeric(locationCode)) {
            // 한국 지역별 날씨 API
            url = "https://mobile.device-cloud.example/weather/korea?region=";
        }

        AppUtils.logError("AIRCARE", "########## START   :  Mobile API :  REQ_WEATHER_INFO ");
        AppUtils.logError("AIRCARE", "########## url = " + url + locationCode);

        Builders.Any.B request = Ion.with(activity).load("GET", url + locationCode);

        request.setHeader("content-Type", "application/json");

        request.as(new TypeToken<RegionAirQuality>() {}).setCallback(new FutureCallback(){

            @Override
            public void onCompleted(Exception ex, Object vo) {
                RegionAirQuality responseVo = (RegionAirQuality) vo;
                AppUtils.logDebug("AIRCARE", "REQ_WEATHER_INFO API Complete");
                if (ex != null) {
                    AppUtils.logError("AIRCARE", "REQ_WEATHER_INFO API Error");
                    ex.printStackTrace();
                } else if (responseVo == null) {
                    AppUtils.logError("AIRCARE", "REQ_WEATHER_INFO API result is Null");
                } else {
                    AppUtils.logDebug("AIRCARE", "REQ_WEATHER_INFO API Success result:" + responseVo.toJson().toString());
                    // Stored before the redraw because updateOutdoorAqi reads the temperature and
                    // particulate values from this field, not from its argument.
                    weatherInfo = responseVo;
                    updateOutdoorAqi(weatherInfo);
                }
                AppUtils.logError("AIRCARE", "########## END     :  Mobile API :  REQ_WEATHER_INFO ");
            }
        });
    }

    /**
     * Re-reads the connection status after a disconnect event that was not client-initiated.
     * Exceptions, null results and missing headers change nothing. On S100 it compares the
     * server's session id with the event's. Any non-S100 code goes straight to the not_connected
     * marking below.
     */
    public final void requestConnectionStatusWithSession(String deviceId, String sessionId) {

        AppUtils.logDebug("AIRCARE", "deviceId:" + deviceId + " sessionId:" + sessionId);

        AppUtils.logError("AIRCARE", "########## START       :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS ");

        Builders.Any.B request = Ion.with(activity).load("GET", "https://api.device-cloud.example/common/event/connsttus/devices/" + deviceId);

        request.setHeader("content-Type", "application/json");

        request.as(new TypeToken<DeviceConnectionResponse>() {}).setCallback(new FutureCallback(){

            @Override
            public void onCompleted(Exception ex, Object vo) {
                DeviceConnectionResponse responseVo = (DeviceConnectionResponse) vo;

                AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Complete");
                if (ex != null) {
                    AppUtils.logError("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Error");
                    ex.printStackTrace();
                } else if (responseVo == null) {
                    AppUtils.logError("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result is Null");

                } else {
                    AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result:" + responseVo.toJson().toString());
                    if (responseVo.headers != null) {
                        if ("S100".equals(responseVo.headers.resultCode)) {
                            AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Success " +
                                    "SessionId" + responseVo.body.sessionId);
                            // A matching session falls through to not_connected: for an event
                            // session s1, a server session s1 marks the device not_connected,
                            // while a server session s2, or a blank one, returns with no change.
                            boolean existResultSession = StringUtils.isNotBlank(responseVo.body.sessionId) && responseVo.body.sessionId.equals(sessionId);
                            if (!existResultSession) {
                                AppUtils.logError("AIRCARE", "########## END         :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS ");
                                return;
                            }
                        } else {
                            AppUtils.logDebug("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Fail:" + responseVo.headers.resultMessage);
                        }

                        /* 연결상태가 없는 경우 연결안됨으로 조회된다. */
                        updateConnectionState("not_connected");
                        // The bucket and humidity readings are replaced by dashes once the device
                        // is marked not_connected.
                        bucketStatusValueTv.setText("- -");
                        indoorHumidityTv.setText("- -");
                        indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                    } else {
                        AppUtils.logError("AIRCARE", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result header is Null");
                    }
                }

                AppUtils.logError("AIRCARE", "########## END         :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS ");
            }
        });
    }


    /**
     * update Device Attribute info.
     */
    public final void updateDeviceAttributes(JsonObject obj) {

        // Applies an A210 attribute set to the shared DeviceState. A D02 of 0 means power off, and
        // a missing D02 counts as on. With power off, mode, airflow, target humidity and light
        // mode keep their old values, while the plasma, child lock and 3D flags are cleared. D15
        // sets the timer, or 0 when it is absent.
        boolean d02 = false;
        // For example, {D02:0, D07:1} gives powerOn false and plasmaOn false, while {D07:1} with
        // no D02 gives powerOn true and plasmaOn true.
        if (obj.get("D02") != null && obj.get("D02").getAsInt() == 0) {
            deviceStatus.powerOn = false;
            d02 = false;
        } else {
            deviceStatus.powerOn = true;
            d02 = true;
        }

        // D02=0이면 D03,D04 무시
        if (d02) {
            if (obj.get("D03") != null) {
                deviceStatus.mode = obj.get("D03").getAsInt();
            }

            if (obj.get("D04") != null) {
                deviceStatus.airflowMode = obj.get("D04").getAsInt();
            }
        }

        // humidityHope is likewise kept, not cleared, when d02 is false.
        if (obj.get("D05") != null && d02) {
            deviceStatus.humidityHope = obj.get("D05").getAsInt();
        }

        // plasmaOn is true only when D07 is exactly 1 and d02 is set. A missing key clears it.
        if (obj.get("D07") == null || obj.get("D07").getAsInt() != 1 || !d02) {
            deviceStatus.plasmaOn = false;
        } else {
            deviceStatus.plasmaOn = true;
        }

        // Child lock follows the same rule as plasma: it is true only for D08 exactly 1 with power
        // on.
        if (obj.get("D08") == null || obj.get("D08").getAsInt() != 1 || !d02) {
            deviceStatus.childLockOn = false;
        } else {
            deviceStatus.childLockOn = true;
        }

        // lightMode is only ever written with the value 1 here. Any other value leaves the previous one
        // in place.
        if (obj.get("D09") != null && obj.get("D09").getAsInt() == 1 && d02) {
            deviceStatus.lightMode = obj.get("D09").getAsInt();
        }

        // The 3D flag follows the same rule, using D12.
        if (obj.get("D12") == null || obj.get("D12").getAsInt() != 1 || !d02) {
            deviceStatus.threeDOn = false;
        } else {
            deviceStatus.threeDOn = true;
        }

        // A missing D15 resets the timer to 0 rather than keeping the old value.
        if (obj.get("D15") != null) {
            deviceStatus.timerValue = obj.get("D15").getAsInt();
        } else {
            deviceStatus.timerValue = 0;
        }

        // 버킷 정보
        updateBucketStatus();

        // updateBucketStatus above draws the old bucketFull; updateFilterStatus then overwrites
        // that flag and the bucket view from D11 when the key is present, and shows D10 humidity.
        updateFilterStatus(obj);
    }

    /**
     * Parses a pushed JSON message. Text containing eventType is a connection event: connected is
     * applied directly, a client-initiated disconnect is applied as disconnected, and any other
     * disconnect is checked with the server using its session id. Other messages are read only
     * while the device is marked connected and are routed by values.apiNo: A210 to
     * updateDeviceAttributes, A220 to updateFilterStatus, and A240 to p01 to p03 followed by a
     * bucket redraw. Any parse or missing-key exception is logged and the message is dropped.
     */
    private void updateDeviceStatus(String deviceId, String msg) {

        AppUtils.logDebug("AIRCARE", "deviceId = " + deviceId + ", msg = " + msg);

        if (StringUtils.isBlank(msg)) {
            return;
        }

        try {
            // A message whose top level is not an object makes this cast throw, and the catch
            // below absorbs it.
            JsonObject jsonElement = (JsonObject) JsonParser.parseReader(new StringReader(msg));
            JsonObject jsonObject = null;
            // This is a substring test on the raw text, so eventType appearing anywhere in the
            // message, as a key or inside a value, selects this branch.
            if (msg.contains("eventType")) {
                String eventType = jsonElement.get("eventType").getAsString();

                if (StringUtils.isNotBlank(eventType) && "connected".equals(eventType)) {
                    updateConnectionState("connected");
                } else {
                    boolean clientInitiatedDisconnect = jsonElement.get("clientInitiatedDisconnect")
                            .getAsBoolean();
                    String sessionId = jsonElement.get("sessionIdentifier").getAsString();
                    if (clientInitiatedDisconnect) {
                        updateConnectionState("disconnected");
                    } else {
                        requestConnectionStatusWithSession(deviceId, sessionId);
                    }
                }
            } else {
                // Attribute messages that arrive while the device is marked disconnected are
                // ignored entirely.
                if (deviceStatus.connected) {
                    jsonObject = jsonElement.getAsJsonObject("values");
                    JsonObject attributes = jsonObject.getAsJsonObject("attributes");

                    AppUtils.logDebug("AIRCARE", "API NO:" + jsonObject.get("apiNo").getAsString());
                    if ("A210".equals(jsonObject.get("apiNo").getAsString())) {
                        updateDeviceAttributes(attributes);
                    } else if ("A220".equals(jsonObject.get("apiNo").getAsString())) {
                        updateFilterStatus(attributes);
                    } else if ("A240".equals(jsonObject.get("apiNo").getAsString())) {
                        // A240 values are read from the message root, not from values.attributes.
                        if (jsonElement.get("P01") != null) {
                            deviceStatus.p01 = jsonElement.get("P01").getAsInt();
                        }

                        if (jsonElement.get("P02") != null) {
                            deviceStatus.p02 = jsonElement.get("P02").getAsInt();
                        }

                        if (jsonElement.get("P03") != null) {
                            deviceStatus.p03 = jsonElement.get("P03").getAsInt();
                        }

                        updateBucketStatus();
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.logError("AIRCARE", "Update Device Status Error1");
            ex.printStackTrace();
        }
    }

    /**
     * updateBucketStatus
     * 모니터링에 표시할 디바이스 정보 업데이트.
     */
    public final void updateBucketStatus() {

        // Redraws the bucket panel from the stored deviceStatus.bucketFull alone, with no new
        // data. Each call also hides the filter banner and the change-bucket button.
        filterBannerLayout.setVisibility(View.GONE);
        if (!deviceStatus.bucketFull) {
            bucketStatusValueTv.setText(R.string.bucket_status_empty);
            bucketStatusIv.setImageResource(R.drawable.img_bucket_02);
        } else {
            bucketStatusValueTv.setText(R.string.bucket_status_full);
            bucketStatusIv.setImageResource(R.drawable.img_bucket_01);
        }
        changeBucketBtnLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the outdoor panel with the location, AQI grade and icon, weather text, temperature,
     * humidity and one particulate reading. Location, AQI, weather and humidity come from vo,
     * while temperature and particulates come from the weatherInfo field, so callers pass
     * weatherInfo itself, as both callers in this class do.
     */
    public final void updateOutdoorAqi(RegionAirQuality vo) {

        int grade = R.string.air_quality_good;
        String weatherText = null;

        String unit = "µg/m³";
        String value1 = "";

        outdoorAqiLocationTv.setText(vo.displayCity());

        // The returned values serve as ascending grade limits: an AQI at or below the first is
        // good, and each next limit bounds the next grade.
        int[] aqiIndices = Common.getPageSizes(context);

        try {
            int aqiValue = Integer.parseInt(vo.aqi);

            // With four limits there are four grades, and the fourth limit is not consulted. With
            // limits 50, 100, 150 and 200, an AQI of 120 is above 100 and at most 150, so it gets
            // the sensitive-groups grade, and anything above 150 gets the unhealthy grade.
            if (aqiIndices.length == 4) {
                if (aqiValue > aqiIndices[0]) {
                    if (aqiValue <= aqiIndices[1]) {
                        grade = R.string.air_quality_moderate;
                        outdoorAqiIv.setImageResource(R.drawable.level_02);
                    } else if (aqiValue <= aqiIndices[2]) {
                        grade = R.string.air_quality_unhealthy_for_sensitive_groups_short;
                        outdoorAqiIv.setImageResource(R.drawable.level_03_00);
                    } else {
                        grade = R.string.air_quality_unhealthy_ko;
                        outdoorAqiIv.setImageResource(R.drawable.level_04_00);
                    }
                } else {
                    grade = R.string.air_quality_good;
                    outdoorAqiIv.setImageResource(R.drawable.level_01);
                }
            } else {
                // Otherwise there are six grades, with limits read up to index 4. With limits 50,
                // 100, 150, 200 and 300, an AQI of 250 is above 200 and at most 300, which gives
                // very unhealthy, and 301 gives hazardous.
                if (aqiValue > aqiIndices[0]) {
                    if (aqiValue <= aqiIndices[1]) {
                        grade = R.string.air_quality_moderate;
                        outdoorAqiIv.setImageResource(R.drawable.level_02);
                    } else if (aqiValue <= aqiIndices[2]) {
                        grade = R.string.air_quality_unhealthy_for_sensitive_groups_short;
                        outdoorAqiIv.setImageResource(R.drawable.level_03_00);
                    } else if (aqiValue <= aqiIndices[3]) {
                        grade = R.string.air_quality_unhealthy;
                        outdoorAqiIv.setImageResource(R.drawable.level_04_00);
                    } else if (aqiValue <= aqiIndices[4]) {
                        grade = R.string.air_quality_very_unhealthy_1_line;
                        outdoorAqiIv.setImageResource(R.drawable.level_05_00);
                    } else {
                        grade = R.string.air_quality_hazardous;
                        outdoorAqiIv.setImageResource(R.drawable.level_06_00);
                    }
                } else {
                    grade = R.string.air_quality_good;
                    outdoorAqiIv.setImageResource(R.drawable.level_01);
                }
            }
        } catch (Exception e) {
            // A non-numeric aqi leaves the grade text at good and keeps the previous icon; only a
            // log entry is written.
            AppUtils.logError("AIRCARE", "AQI ERR: " + vo.aqi);
        }

        // The weather label is looked up by the secondary index. The third label is used when the
        // device language is Korean and the second label otherwise. Dashes are shown when there is
        // no index or no label, or when the label marks an error.
        if (vo.secondaryIndex() != null) {
            ModelLabels weatherLabel = Common.findWeatherCode(getContext(), vo.secondaryIndex());
            // SF "999" 이면 오류임.
            if (weatherLabel != null && !"999".equals(weatherLabel.first)) {
                if ("KO".equals(Locale.getDefault().getLanguage().toUpperCase())) {
                    weatherText = weatherLabel.third;

                } else {
                    weatherText = weatherLabel.second;
                }
            } else {
                weatherText = "- -";
            }
        } else {
            weatherText = "- -";
        }
        outdoorWeatherTv.setText(weatherText);

        // Fahrenheit is used for every selected country except KR, including when none is stored;
        // for example, 21.5 °C gives round(38.7 + 32) = 71. For KR the Celsius value is rounded,
        // so 21.5 shows as 22.
        if(!"KR".equalsIgnoreCase((String) DataRepository.getAttribute("selected_country", ""))) {
            long temperatureF = Math.round((1.8 * weatherInfo.curTemp) + 32);
            outdoorTemperatureTv.setText(temperatureF + getString(R.string.outdoor_air_quality_temp_f));
        } else {
            long temperatureC = Math.round(weatherInfo.curTemp);
            outdoorTemperatureTv.setText(temperatureC + getString(R.string.outdoor_air_quality_temp_c));
        }

        String humidityStr = "- -";
        String humidityValue = vo.primaryIndex();
        if (humidityValue != null) {
            humidityStr = humidityValue + "%";
        }
        outdoorHumidityTv.setText(humidityStr);

        String pmValue = "-";
        // A stored value of 1 selects PM10, and any other value, including the default 0, selects
        // PM2.5. The reading is rounded to a whole number, so 35.6 shows as 36 µg/m³. An
        // unparsable value is shown as received, and a null one is shown as a dash.
        int pmType = AppUtils.getIntPreference(context, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", 0);
        if (pmType == 1) {
            try {
                value1 = weatherInfo.pm10;
                double value1Double = Double.parseDouble(value1);
                long value1Round = Math.round(value1Double);
                value1 = Long.toString(value1Round);
            } catch (Exception ex) {
                AppUtils.logError("AIRCARE", "PM10 ERR: " + weatherInfo.pm10);
            }
            pmValue = value1 != null ? value1 : "-";
            outdoorAqiUnitTv.setText(R.string.pm10);
            outdoorAqiValue1Tv.setText("" + pmValue + " " + unit);
        } else {
            try {
                value1 = weatherInfo.pm25;
                double value1Double = Double.parseDouble(value1);
                long value1Round = Math.round(value1Double);
                value1 = Long.toString(value1Round);
            } catch (Exception ex) {
                AppUtils.logError("AIRCARE", "PM2.5 ERR: " + weatherInfo.pm25);
            }
            pmValue = value1 != null ? value1 : "-";
            outdoorAqiUnitTv.setText(R.string.pm2_5);
            outdoorAqiValue1Tv.setText("" + pmValue + " " + unit);
        }

        // The grade text chosen above goes into the second value view; it stays good when the AQI
        // could not be parsed.
        outdoorAqiValue2Tv.setText(getString(grade));
    }

    /**
     * Only request code 51 from the control screen offers the inherited review dialog, whatever
     * the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == 51) {
            showReviewDialog();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host must implement ReviewState, whose state code is compared with devicePosition to
     * tell whether this page is the current one. Any other host makes attachment throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ReviewDialogHelper.ReviewState) {
            listener = (ReviewDialogHelper.ReviewState)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Clearing listener makes showConnectionPopup and isCurrentDevice treat the page as not
        // current after detach.
        super.onDetach();
        listener = null;
    }

    /**
     * showConnectionPopup
     * 단말 연결상태별 안내 팝업.
     */
    public final void showConnectionPopup() {
        // Shows a guide dialog for the disconnected or not_connected state, read from the Wi-Fi
        // label text, and proceeds only when the gate is armed, a host is attached and this page
        // is current. Showing the dialog disarms the gate, and closing or cancelling it clears
        // only popupShowing. For example, after disconnected a popup appears; a later connected
        // status re-arms the gate because the state changed, and the check 500 ms later closes the
        // popup.
        if(listener == null || !shouldCheckPopup) {
            AppUtils.logError("AIRCARE", "mListener is null or It is not first");
            return ;
        }

        AppUtils.logDebug("AIRCARE", "mListener.getCurrentItem =" + listener.getStateCode() + ", mDevicePosition = " + devicePosition);

        if (listener == null || listener.getStateCode() != devicePosition) {
            AppUtils.logDebug("AIRCARE", "Position is not same.");
            return;
        }

        if (getString(R.string.connected).equals(wifiConnectTv.getText().toString()) && popupShowing) {
            AppUtils.logDebug("AIRCARE", "Connected.");
            popupShowing = false;
            AppUtils.dismissAlert();
            return;
        }

        int titleResId;
        int msgResId;
        // Each branch dismisses any alert already open before showing the guide for its state.
        if (getString(R.string.disconnected).equals(wifiConnectTv.getText().toString()) && !popupShowing) {
            AppUtils.logDebug("AIRCARE", "Disconnected.");
            AppUtils.dismissAlert();
            titleResId = R.string.disconnected;
            msgResId = R.string.dialog_guide_disconnected;
        } else if (getString(R.string.not_connected).equals(wifiConnectTv.getText().toString()) && !popupShowing) {
            AppUtils.logDebug("AIRCARE", "NotConnected.");
            AppUtils.dismissAlert();
            titleResId = R.string.not_connected;
            msgResId = R.string.dialog_guide_not_connected;
        } else {
            AppUtils.logDebug("AIRCARE", "other..");
            return;
        }

        // Popup 재표시 확인을 위해 값을 재조정한다.
        popupShowing = true;
        shouldCheckPopup = false;
        try{
            AppUtils.showSingleChoiceDialog(activity, titleResId, msgResId, R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.dismissAlert();
                    popupShowing = false;
                }
            }, true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    popupShowing = false;
                }
            });
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fragment's context for the request and hands the typed result, with the fragment
     * and device id, to ConnectionStatusCallback2. requestConnectionStatusWithSession instead
     * handles its result inline and compares session ids.
     */
    public static void requestConnectionStatus(DeviceGroupType2MainFragment fragment, String deviceId) {
        AppUtils.logDebug("AIRCARE", "deviceId = " + deviceId);
        AppUtils.logError("AIRCARE", "########## START     :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS ");
        AppUtils.logError("AIRCARE", "########## url = https://api.device-cloud.example/common/event/connsttus/devices/" + deviceId);

        Builders.Any.B request = Ion.with(fragment.context).load("GET", "https://api.device-cloud.example/common/event/connsttus/devices/" + deviceId);

        request.setHeader("content-Type", "application/json");

        request.as(new DeviceStatusTypeRef(fragment)).setCallback(new ConnectionStatusCallback2(fragment, deviceId));
    }

    /**
     * MainHandler
     * 단말정보업데이트용 핸들러.
     */
    public static final class MainHandler extends Handler {

        /**
         * Holds the fragment weakly so that pending delayed messages do not keep it reachable, and
         * a message whose fragment is gone is dropped. It uses the no-argument Handler constructor
         * on the thread running onActivityCreated, so messages run on that thread's looper.
         */
        public final WeakReference<DeviceGroupType2MainFragment> mActivity;

        public MainHandler(DeviceGroupType2MainFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Only what=13 is handled, and it runs the connection popup check; any other code is
         * ignored.
         */
        @Override
        public void handleMessage(Message msg) {

            DeviceGroupType2MainFragment fragment = mActivity.get();
            if(fragment != null) {
                switch(msg.what) {
                    case 13 :
                        AppUtils.logDebug("AIRCARE", "CHECK_DEVICE_DISCONNECT_POPUP");
                        fragment.showConnectionPopup();
                        break;
                }
            }
        }
    }

    /**
     * True only when a host is attached and its state code equals this page's position; the double
     * negation is a plain equality check. requestParamInfo uses it to restrict alert dismissal to
     * the current page.
     */
    public static boolean isCurrentDevice(DeviceGroupType2MainFragment fragment) {
        return (fragment.listener != null && !(fragment.listener.getStateCode() != fragment.devicePosition));
    }
}
