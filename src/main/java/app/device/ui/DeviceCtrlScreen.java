/*
 * Drives one page of the device dashboard for the device stored at this page's position in the
 * shared device lists. The page shows room art, the Wi-Fi connection state, filter life, indoor
 * and outdoor air quality, and links to detail screens. onActivityCreated starts three Ion
 * requests: banner, event parameters and regional weather; a successful parameter answer fills the
 * filter maximum times and then requests the connection status. Later changes arrive as local
 * broadcasts, and DeviceStatusReceiver parses their JSON into connection events or attribute
 * updates, which write into the shared DeviceState and redraw the views. Connection changes pass
 * through setConnectionState, which posts a delayed message that calls showConnectionPopup, where
 * mPopupShowing and mPopupAllowed allow the guide dialog once per status change and only on the
 * selected page.
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;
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
import app.model.BannerResponse;
import app.model.ContactInfo;
import app.model.DeviceConnectionResponse;
import app.model.DeviceDataResponse;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.model.FilterInfo;
import app.model.ModelGroupInfo;
import app.model.RegionAirQuality;
import app.settings.Common;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AddDeviceActivity;
import com.quarinex.smartiot.activity.AqiHistoryActivity;
import com.quarinex.smartiot.activity.DeviceControlActivity;
import com.quarinex.smartiot.activity.DeviceSettingActivity;
import com.quarinex.smartiot.activity.FilterLifeActivity;
import com.quarinex.smartiot.activity.OutdoorAqiActivity;
import com.quarinex.smartiot.activity.ScheduleActivity;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;

/**
 * Fields such as rootView, context, activity and the toolbar views are inherited from
 * ReviewDialogHelper; the page also serves as its own click listener and pull-to-refresh listener.
 */
public class DeviceCtrlScreen extends ReviewDialogHelper implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request codes for the two screens started for a result; onActivityResult acts only on
     * REQ_DEVICE_CONTROL, by showing the review dialog.
     */
    private static final int REQ_DEVICE_CONTROL = 51;
    private static final int REQ_DEVICE_SETTING = 52;
    /**
     * Message code that DisconnectCheckHandler acts on; every connection check is posted with it
     * after a 500 ms delay, so the popup decision reads the label text that setConnectionState has
     * just set.
     */
    private static final int CHECK_DEVICE_DISCONNECT_POPUP = 13;
    public ImageView wifiConnectQueIv;
    public TextView wifiConnectTv;
    public LinearLayout filterBannerLayout;
    public LinearLayout eventBannerLayout;
    public ImageView filterBannerIv;
    public ImageView eventBannerIv;
    public ConstraintLayout outdoorAqiLayout;
    public ConstraintLayout filterLifeLayout;
    public ConstraintLayout indoorAqiLayout;
    public ConstraintLayout aqiHistoryLayout;
    public ConstraintLayout groupType1ControlLayout;
    public ConstraintLayout scheduleLayout;
    public ConstraintLayout deviceSettingLayout;
    public LinearLayout amazonLayout;
    public ConstraintLayout amazonAlexLayout;
    public ConstraintLayout amazonDrsLayout;
    public DeviceInfo deviceInfo;
    public DeviceModel mModelInfo;
    public DeviceState deviceStatus;
    public ReviewDialogHelper.ReviewState mListener;
    public DeviceStatusReceiver receiver;
    public SwipeRefreshLayout deviceMainSwipeRefreshLayout;
    public ImageView outdoorAqiIv;
    public TextView outdoorAqiLevelTv;
    public TextView outdoorAqiUnitTv;
    public TextView outdoorAqiValueTv;
    public TextView outdoorAqiLocationTv;
    public ImageView filterLifeIv;
    public TextView filterLifeValueTv;
    public LinearLayout changeFilterBtnLayout;
    public ImageView indoorAqiIv;
    public TextView indoorHumidityTv;
    public TextView roomNameTv;
    public ImageView indoorLargeModelIv;
    public ImageView indoorSmallModelIv;
    /**
     * Index of this page's device in QuarinexIoT.deviceList and airDeviceList, and compared with
     * mListener.getStateCode() to tell whether this page is the selected one; -1 until
     * onCreateView reads the argument.
     */
    public int mDevicePosition = -1;
    /**
     * Banner data for the filter and event banners; onActivityCreated starts it as an empty
     * BannerInfo, so clicks and updateFilterTime that run before any banner answer find an object
     * rather than null.
     */
    public BannerInfo mBanner;
    /**
     * Last weather answer; null until the first successful request, which is why onResume requests
     * again while it is still null.
     */
    public RegionAirQuality mWeatherInfo;
    /**
     * True while the connection guide dialog is up; set by showConnectionPopup and cleared by the
     * dialog's close button or its cancel listener. While it is true, a failed parameter request
     * does not dismiss the current dialog.
     */
    public boolean mPopupShowing = false;
    /**
     * Gate that lets the guide show once: showConnectionPopup clears it after showing, and it is
     * set again when setConnectionState sees a status different from mLastStatus, or when the user
     * taps the question icon.
     */
    public boolean mPopupAllowed = true;
    /** Set once the page is destroyed: answers that come later close no dialog. */
    public boolean destroyed = false;
    public boolean loadingDisabled = false;
    /**
     * Static handler that holds the page only through a WeakReference, so a delayed message still
     * in the queue does not keep a destroyed page in memory; if the page has already been
     * collected, the message is dropped. Built without a looper argument, it runs on the thread
     * that created it in onActivityCreated.
     */
    public static final class DisconnectCheckHandler extends Handler {
        public final WeakReference<DeviceCtrlScreen> fragmentRef;
        public DisconnectCheckHandler(DeviceCtrlScreen fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            final DeviceCtrlScreen fragment = fragmentRef.get();
            // Other message codes are ignored; a live page runs showConnectionPopup, which applies
            // its own gate and page checks.
            if (fragment != null && msg.what == CHECK_DEVICE_DISCONNECT_POPUP) {
                AppUtils.logDebug("AIRAPP", "CHECK_DEVICE_DISCONNECT_POPUP");
                fragment.showConnectionPopup();
            }
        }
    }
    public DisconnectCheckHandler mHandler;
    /**
     * Last status string handled by setConnectionState; it starts empty, so the first status never
     * re-arms mPopupAllowed, which already starts true.
     */
    public String mLastStatus = "";

    public DeviceCtrlScreen() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler has to exist before any request answer or broadcast arrives, since
        // setConnectionState and the receiver post through it.
        mHandler = new DisconnectCheckHandler(this);
        mBanner = new BannerInfo();
        wifiConnectTv = rootView.findViewById(R.id.wifiConnectTv);
        wifiConnectQueIv = rootView.findViewById(R.id.wifiConnectQueIv);
        // The question icon starts hidden; setConnectionState shows it only for the disconnected
        // and not-connected states.
        wifiConnectQueIv.setVisibility(View.GONE);
        wifiConnectQueIv.setOnClickListener(this);
        filterBannerLayout = rootView.findViewById(R.id.filterBannerLayout);
        eventBannerLayout = rootView.findViewById(R.id.eventBannerLayout);
        filterBannerLayout.setOnClickListener(this);
        eventBannerLayout.setOnClickListener(this);

        LinearLayout main1Layout = rootView.findViewById(R.id.main1Layout);
        LinearLayout main2Layout = rootView.findViewById(R.id.main2Layout);
        LinearLayout main3Layout = rootView.findViewById(R.id.main3Layout);
        LinearLayout main4Layout = rootView.findViewById(R.id.main4Layout);
        LinearLayout main5Layout = rootView.findViewById(R.id.main5Layout);
        LinearLayout main1SubFullLayout = rootView.findViewById(R.id.main1SubFullLayout);
        LinearLayout main2SubFullLayout = rootView.findViewById(R.id.main2SubFullLayout);
        LinearLayout main3SubFullLayout = rootView.findViewById(R.id.main3SubFullLayout);
        LinearLayout main4SubFullLayout = rootView.findViewById(R.id.main4SubFullLayout);
        LinearLayout main5SubFullLayout = rootView.findViewById(R.id.main5SubFullLayout);
        LinearLayout main1SubHalfLeftLayout = rootView.findViewById(R.id.main1SubHalfLeftLayout);
        LinearLayout main1SubHalfRightLayout = rootView.findViewById(R.id.main1SubHalfRightLayout);
        LinearLayout main2SubHalfLeftLayout = rootView.findViewById(R.id.main2SubHalfLeftLayout);
        LinearLayout main2SubHalfRightLayout = rootView.findViewById(R.id.main2SubHalfRightLayout);
        LinearLayout main3SubHalfLeftLayout = rootView.findViewById(R.id.main3SubHalfLeftLayout);
        LinearLayout main3SubHalfRightLayout = rootView.findViewById(R.id.main3SubHalfRightLayout);
        LinearLayout main4SubHalfLeftLayout = rootView.findViewById(R.id.main4SubHalfLeftLayout);
        LinearLayout main4SubHalfRightLayout = rootView.findViewById(R.id.main4SubHalfRightLayout);
        LinearLayout main5SubLeftLayout = rootView.findViewById(R.id.main5SubLeftLayout);
        LinearLayout main5SubRightLayout = rootView.findViewById(R.id.main5SubRightLayout);

        filterBannerIv = rootView.findViewById(R.id.filterBannerIv);
        eventBannerIv = rootView.findViewById(R.id.eventBannerIv);

        outdoorAqiLayout = rootView.findViewById(R.id.outdoorAqiLayout);
        filterLifeLayout = rootView.findViewById(R.id.filterLifeLayout);
        outdoorAqiLayout.setOnClickListener(this);
        filterLifeLayout.setOnClickListener(this);

        indoorAqiLayout = rootView.findViewById(R.id.indoorAqiLayout);
        indoorAqiLayout.setOnClickListener(this);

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
        // The extra row shows only when the model's alexaEnabled field equals "Y", ignoring case;
        // a missing model or field hides it.
        if (mModelInfo != null && mModelInfo.alexaEnabled != null && mModelInfo.alexaEnabled.equalsIgnoreCase("Y")) {
            amazonLayout.setVisibility(View.VISIBLE);
        } else {
            amazonLayout.setVisibility(View.GONE);
        }

        outdoorAqiIv = rootView.findViewById(R.id.outdoorAqiIv);
        outdoorAqiLevelTv = rootView.findViewById(R.id.outdoorAqiLevelTv);
        outdoorAqiUnitTv = rootView.findViewById(R.id.outdoorAqiUnitTv);
        outdoorAqiValueTv = rootView.findViewById(R.id.outdoorAqiValueTv);
        outdoorAqiLocationTv = rootView.findViewById(R.id.outdoorAqiLocationTv);

        filterLifeIv = rootView.findViewById(R.id.filterLifeIv);
        TextView filterLifeTv = rootView.findViewById(R.id.filterLifeTv);
        filterLifeValueTv = rootView.findViewById(R.id.filterLifeValueTv);
        changeFilterBtnLayout = rootView.findViewById(R.id.changeFilterBtnLayout);
        changeFilterBtnLayout.setOnClickListener(this);

        indoorAqiIv = rootView.findViewById(R.id.indoorAqiIv);
        indoorHumidityTv = rootView.findViewById(R.id.indoorHumidityTv);
        roomNameTv = rootView.findViewById(R.id.roomNameTv);
        indoorLargeModelIv = rootView.findViewById(R.id.indoorLargeModelIv);
        indoorSmallModelIv = rootView.findViewById(R.id.indoorSmallModelIv);

        deviceMainSwipeRefreshLayout = rootView.findViewById(R.id.deviceMainSwipeRefreshLayout);
        // The refresh gesture is handled by this page in onRefresh.
        deviceMainSwipeRefreshLayout.setOnRefreshListener(this);

        // Views are bound and listeners set before this check, so a page without a device (see
        // onCreateView) still has a full layout but starts no requests and registers no receiver.
        if (deviceInfo == null) {
            return;
        }

        // Models without a filter use the big background variants; the universal fallback has only
        // a small variant.
        boolean isBigSize = !deviceInfo.isFilterAllowed();

        // deviceInfo.cache is treated as the room name: the Common helpers classify it, and it is
        // later passed on as device_room_name. A blank value keeps the layout's default background
        // and room label.
        if (StringUtils.isNotBlank(deviceInfo.cache)) {
            if (Common.isLivingRoom(deviceInfo.cache)) {
                if (isBigSize) {
                    indoorAqiIv.setImageResource(R.drawable.banner_main_bg_big_living);
                } else {
                    indoorAqiIv.setImageResource(R.drawable.banner_main_bg_small_living);
                }
            } else if (Common.isBedroom(deviceInfo.cache)) {
                if (isBigSize) {
                    indoorAqiIv.setImageResource(R.drawable.banner_main_bg_big_room);
                } else {
                    indoorAqiIv.setImageResource(R.drawable.banner_main_bg_small_room);
                }
            } else if (Common.isOffice(deviceInfo.cache)) {
                if (isBigSize) {
                    indoorAqiIv.setImageResource(R.drawable.banner_main_bg_big_office);
                } else {
                    indoorAqiIv.setImageResource(R.drawable.banner_main_bg_small_office);
                }
            } else {
                indoorAqiIv.setImageResource(R.drawable.banner_main_bg_small_universal);
            }
            String roomNameTr = Common.translateRoomName(deviceInfo.cache);
            roomNameTv.setText(roomNameTr);
        }

        // The two model image views are exclusive: models without sensors show and load the large
        // image, models with sensors the small one, and the other view is hidden.
        if (!deviceInfo.isSensorAllowed()) {
            indoorLargeModelIv.setVisibility(View.VISIBLE);
            indoorSmallModelIv.setVisibility(View.GONE);
            Common.loadDeviceImage(indoorLargeModelIv, deviceInfo.modelId, "B_B", 0);
        } else {
            indoorLargeModelIv.setVisibility(View.GONE);
            indoorSmallModelIv.setVisibility(View.VISIBLE);
            Common.loadDeviceImage(indoorSmallModelIv, deviceInfo.modelId, "B_S", 0);
        }


        String modelId = deviceInfo.modelId;
        // The three requests below run independently, so their answers may arrive in any order.
        // The parameter request shows the loading dialog and, on success, continues into
        // requestConnectionStatus.
        requestBannerList(modelId);

        requestParamInfo(deviceInfo.deviceId);

        // A blank location code falls back to the fixed code "BTHSD", which is not numeric and so
        // goes to the second weather endpoint in requestWeatherInfo.
        if (StringUtils.isNotBlank(deviceInfo.deviceLocationCode)) {
            requestWeatherInfo(deviceInfo.deviceLocationCode);
        } else {
            requestWeatherInfo("BTHSD");
        }


        // Registered with the local broadcast manager under the same context that onDestroy uses
        // to unregister; the four actions are dispatched in DeviceStatusReceiver.onReceive.
        IntentFilter filter = new IntentFilter("device_control_info_update");
        filter.addAction("device_subscribe_complete");
        filter.addAction("device_main_page_selected");
        filter.addAction("update_device_info_list");
        receiver = new DeviceStatusReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        loadingDisabled = true;
        // The receiver exists only if onActivityCreated passed the device check, hence the null
        // test; clearing the field keeps a second call from unregistering twice.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ReviewDialogHelper.ReviewState, because isCurrentDevice
        // and showConnectionPopup compare its getStateCode() with mDevicePosition; any other host
        // fails at once with a RuntimeException.
        if (context instanceof ReviewDialogHelper.ReviewState) {
            mListener = (ReviewDialogHelper.ReviewState) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Cases that end in break build an intent for the single startActivity call after the
        // switch; cases that start something themselves, or do nothing, return instead.
        switch (view.getId()) {
            case R.id.wifiConnectQueIv:
                // Tapping the question icon re-opens the gate, so the guide can be shown again
                // after it has been closed.
                mPopupAllowed = true;
                showConnectionPopup();
                return;

            case R.id.filterBannerLayout:
                Uri filterUrl = Uri.parse(mBanner.filterLinkUrl);
                Intent filterIntent = new Intent(Intent.ACTION_VIEW, filterUrl);
                startActivity(filterIntent);
                return;

            case R.id.eventBannerLayout:
                AppUtils.logDebug("AIRAPP", "mBanner.eventLinkUrl = " + mBanner.eventLinkUrl);
                // A null event link makes the tap do nothing.
                if (mBanner.eventLinkUrl != null) {
                    Uri eventUrl = Uri.parse(mBanner.eventLinkUrl);
                    Intent eventIntent = new Intent(Intent.ACTION_VIEW, eventUrl);
                    startActivity(eventIntent);
                }
                return;

            case R.id.outdoorAqiLayout:
                // Opens outdoor details only after weather has loaded with a region code and at
                // least one forecast entry. Wind speed and humidity come from the first entry.
                if (mWeatherInfo == null || !StringUtils.isNotBlank(mWeatherInfo.code)
                        || mWeatherInfo.srf == null || mWeatherInfo.srf.size() == 0) {
                    return;
                }
                intent = new Intent(context, OutdoorAqiActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the
                // target screen instead of stacking a second one; the other detail screens below
                // use the same pair.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("region_id", mWeatherInfo.code);
                intent.putExtra("country", mWeatherInfo.country);
                intent.putExtra("state", mWeatherInfo.state);
                intent.putExtra("city", mWeatherInfo.city);
                intent.putExtra("krDo", mWeatherInfo.city1);
                intent.putExtra("krSi", mWeatherInfo.city2);
                intent.putExtra("krGu", mWeatherInfo.city3);
                intent.putExtra("latitude", mWeatherInfo.lat);
                intent.putExtra("longitude", mWeatherInfo.lon);
                intent.putExtra("pm25", mWeatherInfo.pm25);
                intent.putExtra("pm10", mWeatherInfo.pm10);
                intent.putExtra("aqi", mWeatherInfo.aqi);
                intent.putExtra("current_temp", mWeatherInfo.curTemp);
                intent.putExtra("timezone", mWeatherInfo.timeZone);
                intent.putExtra("wind_speed", mWeatherInfo.srf.get(0).windSpeed);
                intent.putExtra("humidity", mWeatherInfo.srf.get(0).humidity);
                break;

            case R.id.filterLifeLayout:
                // Filter details open only while deviceStatus.connected is true;
                // setConnectionState keeps that flag in step with the Wi-Fi label.
                if (! deviceStatus.connected){
                    return;
                }
                intent = new Intent(context, FilterLifeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_position", mDevicePosition);
                intent.putExtra("device_id", deviceInfo.deviceId);
                break;

            case R.id.changeFilterBtnLayout:
                  // The buy link comes from the model's HEPA filter entry when it has a non-empty
                  // buyUrl, and otherwise from the shared contact info; with neither link the tap
                  // does nothing.
                  FilterInfo info = mModelInfo != null ? mModelInfo.findHepaFilter() : null;
                  Uri uri = null;
                  if(info != null && info.buyUrl != null && info.buyUrl.length()>0)  {
                      uri = Uri.parse(info.buyUrl);
                  } else {
                      ContactInfo ci = Common.getContactInfo();
                      if(ci != null && ci.filterBuyUrl != null)  {
                          uri = Uri.parse(ci.filterBuyUrl);
                      }
                  }
                  if(uri != null) {
                      Intent changeIntent = new Intent(Intent.ACTION_VIEW, uri);
                      startActivity(changeIntent);
                  }
                return;

            case R.id.aqiHistoryLayout:
                intent = new Intent(context, AqiHistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;

            case R.id.groupType1ControlLayout:
                // Passes a snapshot of the current DeviceState as extras and starts the screen for
                // a result, so onActivityResult can show the review dialog after the control
                // screen closes.
                intent = new Intent(context, DeviceControlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_id", deviceInfo.deviceId);
                intent.putExtra("device_alias", deviceInfo.deviceAlias);
                intent.putExtra("device_room_name", deviceInfo.cache);
                intent.putExtra("device_status_connected", deviceStatus.connected);
                intent.putExtra("device_position", mDevicePosition);

                intent.putExtra("device_status_power", deviceStatus.power);
                intent.putExtra("device_status_plasma", deviceStatus.plasma);
                intent.putExtra("device_status_child_lock", deviceStatus.childLock);
                intent.putExtra("device_status_uvplus", deviceStatus.uvplus);
                intent.putExtra("device_status_led", deviceStatus.led);
                intent.putExtra("device_status_timer", deviceStatus.timer);
                intent.putExtra("device_status_mode_auto", deviceStatus.modeAuto);
                intent.putExtra("device_status_air_flow", deviceStatus.airflow);
                intent.putExtra("device_status_aqi", deviceStatus.aqi);
                intent.putExtra("device_status_filter_time", deviceStatus.filterTime);
                intent.putExtra("device_status_filter2_time", deviceStatus.filter2Time);
                intent.putExtra("device_status_filter3_time", deviceStatus.filter3Time);
                intent.putExtra("device_status_filter_max_time", deviceStatus.filterMaxTime);
                intent.putExtra("device_status_filter2_max_time", deviceStatus.filter2MaxTime);
                intent.putExtra("device_status_filter3_max_time", deviceStatus.filter3MaxTime);
                startActivityForResult(intent, REQ_DEVICE_CONTROL);
                return;

            case R.id.scheduleLayout:
                intent = new Intent(context, ScheduleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_id", deviceInfo.deviceId);
                // The schedule screen gets the device's own time zone from deviceInfo, not the one
                // in the weather answer.
                intent.putExtra("timezone", deviceInfo.timezone);
                intent.putExtra("device_position", mDevicePosition);
                break;

            case R.id.deviceSettingLayout:
                intent = new Intent(context, DeviceSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("device_position", mDevicePosition);
                // Started for a result, but onActivityResult does nothing extra for
                // REQ_DEVICE_SETTING beyond the base class.
                startActivityForResult(intent, REQ_DEVICE_SETTING);
                return;

            case R.id.amazonAlexLayout:
                String alexaPkg = "com.amazon.dee.app";
                // If the package is installed, its launch intent gets FLAG_ACTIVITY_NEW_TASK and
                // is started by the shared call after the switch; otherwise a store page for the
                // package opens and the method returns.
                if (Common.isPackageInstalled(context, alexaPkg)) {
                    intent = activity.getPackageManager().getLaunchIntentForPackage(alexaPkg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    Uri marketLink = Uri.parse("https://play.google.com/store/apps/details?id=" + alexaPkg);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
                    startActivity(marketIntent);
                    return;
                }
                break;

            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages without a device skip all toolbar and weather work.
        if (deviceInfo == null) {
            return;
        }

        // initToolbar from the base class is called before the toolbar fields below are styled;
        // every resume sets the colors, title and button images again.
        super.initToolbar();

        toolbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorMainGrey));
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        // The title is the model group name; an unknown group gives an empty title, and a null
        // modelId leaves whatever text the title already had.
        if(deviceInfo.modelId != null) {
            ModelGroupInfo gi = Common.findDeviceGroup(deviceInfo.modelId);
            if(gi != null) {
                    titleText.setText(gi.modelGroupName);
            } else {
                titleText.setText("");
            }

        }
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        leftButton.setImageResource(R.drawable.btn_menu);
        rightButton.setImageResource(R.drawable.btn_list);

        // A cached weather answer is only redrawn; a missing one is requested again, which also
        // retries after a failed first request.
        if(mWeatherInfo != null) {
            updateOutdoorAqi(mWeatherInfo);
        } else {
            if (StringUtils.isNotBlank(deviceInfo.deviceLocationCode)) {
                requestWeatherInfo(deviceInfo.deviceLocationCode);
            } else {
                requestWeatherInfo("BTHSD");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("AIRAPP", "[DeviceMainFragment] [onCreate()] ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        if (arguments != null) {
            // The position comes from the fragment arguments; without arguments it stays -1.
            mDevicePosition = arguments.getInt("device_position", -1);
        }

        // deviceList and airDeviceList are read at the same index, so the two shared lists must
        // stay in step. List.get returns the stored element, so every write to deviceStatus on
        // this page changes the shared list entry.
        if(QuarinexIoT.deviceList != null  && QuarinexIoT.deviceList.size() > mDevicePosition) {
            deviceInfo = QuarinexIoT.deviceList.get(mDevicePosition);
            deviceStatus = QuarinexIoT.airDeviceList.get(mDevicePosition);
            mModelInfo = Common.findDeviceModel(deviceInfo.modelId);
            rootView = inflater.inflate(R.layout.fragment_device_main, container, false);
        } else {
            // no device
            Intent intent = new Intent(context, AddDeviceActivity.class);
            // Without a device at this position, the add-device screen is started and the host
            // activity finished; a layout is still inflated so the method returns a view, and
            // deviceInfo stays null so the later lifecycle methods stop early.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            activity.finish();
            rootView = inflater.inflate(R.layout.fragment_device_main, container, false);
        }
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, isCurrentDevice returns false and showConnectionPopup returns
        // at once for answers that arrive after detach.
        mListener = null;
    }

    private void requestBannerList(String modelId) {
        AppUtils.logError("AIRAPP", "########## START   :  OPEN API :  OPEN_API_REQ_BANNER_LIST");
        AppUtils.logError("AIRAPP", "########## url = https://us.api.example/common/banner/" + modelId);

        LoadBuilder<Builders.Any.B> builder = Ion.with(context);
        Builders.Any.B request = builder.load("https://us.api.example/common/banner/" + modelId);
        request.setHeader("content-Type", "application/json");
        ResponseFuture call = request.as(new DeviceCtrlBannerTypeRef(this));

        final FutureCallback<BannerResponse> callback = new FutureCallback<BannerResponse>() {
            @Override
            public void onCompleted(Exception e, BannerResponse result) {
                if (e != null) {
                    AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Error");
                    e.printStackTrace();
                } else {
                    if (result == null) {
                        AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result is Null");
                    } else {
                        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result:" + result.toJson().toString());
                        if (result.headers != null) {
                            if ("S100".equals(result.headers.resultCode)) {
                                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Success");
                                if (result.body != null) {
                                    // The banner is kept only when marked eventYn "Y". Otherwise
                                    // mBanner stays the empty placeholder created in
                                    // onActivityCreated.
                                    if (StringUtils.isNotBlank(result.body.eventYn) && "Y".equals(result.body.eventYn)) {
                                        mBanner = result.body;
                                    }
                                }
                            } else {
                                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_BANNER_LIST API Fail:" + result.headers.resultMessage);
                            }
                        } else {
                            AppUtils.logError("AIRAPP", "OPEN_API_REQ_BANNER_LIST API result header is Null");
                        }
                    }
                }
                AppUtils.logError("AIRAPP", "########## END     :  OPEN API :  OPEN_API_REQ_BANNER_LIST");
            }
        };
        // The answer, deserialized through DeviceCtrlBannerTypeRef, goes to BannerListCallback2;
        // both receive this page.
        call.setCallback(new BannerListCallback2(this));
    }


    /**
     * Shows the loading dialog, then fetches the device's event parameters. Every failure path
     * dismisses the dialog only when no guide popup is up and this page is the selected one, so an
     * answer for a page in the background leaves alone a dialog that belongs to another page.
     */
    public final void requestParamInfo(final String deviceId) {
        AppUtils.logDebug("AIRAPP", "deviceId = " + deviceId);
        AppUtils.showLoadingDialog(context, activity, 0, true, false, null);

        AppUtils.logError("AIRAPP", "########## START    :  OPEN API :  OPEN_API_REQ_PARAM_INFO");
        AppUtils.logError("AIRAPP", "########## url =  https://us.api.example/common/event/param/devices/" + deviceId);

        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        Builders.Any.B request = builder.load("https://us.api.example/common/event/param/devices/" + deviceId);
        request.setHeader("content-Type", "application/json");
        ResponseFuture call = request.as(new TypeToken<DeviceDataResponse>() {});

        final FutureCallback<DeviceDataResponse> callback = new FutureCallback<DeviceDataResponse>() {
            @Override
            public void onCompleted(Exception e, DeviceDataResponse result) {
                if (e != null) {
                    AppUtils.logError("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Error");
                    e.printStackTrace();
                    if (!mPopupShowing && isCurrentDevice()) {
                        AppUtils.dismissAlert();
                    }
                } else {
                    if (result == null) {
                        AppUtils.logError("AIRAPP", "OPEN_API_REQ_PARAM_INFO API result is Null");
                        if (!mPopupShowing && isCurrentDevice()) {
                            AppUtils.dismissAlert();
                        }
                    } else {
                        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API result:" + result.toJson().toString());
                        if (result.headers != null) {
                            // Only result code S100 counts as success, here as in
                            // checkConnectionStatus.
                            if ("S100".equals(result.headers.resultCode)) {
                                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Success");
                                // Filter maximum times come from the first log entry only. The
                                // connection status is requested after that, with or without entries.
                                if (result.body.records != null && result.body.records.size() > 0) {
                                    // level01 to level03 of the first record become the three
                                    // filter maximum times; updateFilterTime later replaces the
                                    // first one with deviceInfo.filterMaxPeriod whenever that
                                    // parses to a non-zero number.
                                    deviceStatus.filterMaxTime = result.body.records.get(0).attributes.level01;
                                    deviceStatus.filter2MaxTime = result.body.records.get(0).attributes.level02;
                                    deviceStatus.filter3MaxTime = result.body.records.get(0).attributes.level03;
                                }
                                requestConnectionStatus(deviceId);
                            } else {
                                if (!mPopupShowing && isCurrentDevice()) {
                                    AppUtils.dismissAlert();
                                }
                                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_PARAM_INFO API Fail:" + result.headers.resultMessage);
                            }
                        } else {
                            AppUtils.logError("AIRAPP", "OPEN_API_REQ_PARAM_INFO API result header is Null");
                            if (!mPopupShowing && isCurrentDevice()) {
                                AppUtils.dismissAlert();
                            }
                        }
                    }
                }
                AppUtils.logError("AIRAPP", "########## END      :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");
            }
        };
        call.setCallback(callback);
    }

    /**
     * Requests the device's current connection status; besides the chain from requestParamInfo,
     * the receiver calls it when a subscription for this device has finished.
     */
    public void requestConnectionStatus(String deviceId) {
        AppUtils.logError("AIRAPP", "########## START     :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");
        AppUtils.logError("AIRAPP", "########## url = https://us.api.example/common/event/connsttus/devices/" + deviceId);

        LoadBuilder<Builders.Any.B> builder = Ion.with(context);
        Builders.Any.B request = builder.load("https://us.api.example/common/event/connsttus/devices/" + deviceId);
        request.setHeader("content-Type", "application/json");
        // ConnectionStatusCallback marks the page connected and then loads the device's status.
        ResponseFuture call = request.as(new DeviceCtrlConnectionTypeRef(this));
        call.setCallback(new ConnectionStatusCallback(this, deviceId));
    }
    /**
     * Confirms a disconnect that the client did not start, by asking the server for the
     * connection's current session. A transport error, a null answer or missing headers change
     * nothing on the page.
     */
    public final void checkConnectionStatus(String deviceId, final String sessionId) {
        AppUtils.logDebug("AIRAPP", "deviceId:" + deviceId + " sessionId:" + sessionId);
        AppUtils.logError("AIRAPP", "########## START       :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");

        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        Builders.Any.B request = builder.load("https://us.api.example/common/event/connsttus/devices/" + deviceId);
        request.setHeader("content-Type", "application/json");
        ResponseFuture call = request.as(new TypeToken<DeviceConnectionResponse>() {});

        final FutureCallback<DeviceConnectionResponse> callback = new FutureCallback<DeviceConnectionResponse>() {
            @Override
            public void onCompleted(Exception e, DeviceConnectionResponse result) {
                if (e != null) {
                    AppUtils.logError("AIRAPP", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Error");
                    e.printStackTrace();
                } else {
                    if (result == null) {
                        AppUtils.logError("AIRAPP", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result is Null");
                    } else {
                        AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result:" + result.toJson().toString());
                        if (result.headers != null) {
                            if ("S100".equals(result.headers.resultCode)) {
                                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Success SessionId" + result.body.sessionId);
                                // only the session that was disconnected marks the device as not connected
                                if (!StringUtils.isNotBlank(result.body.sessionId) || !result.body.sessionId.equals(sessionId)) {
                                    AppUtils.logError("AIRAPP", "########## END         :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");
                                    return;
                                }
                            } else {
                                AppUtils.logDebug("AIRAPP", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Fail:" + result.headers.resultMessage);
                            }
                            // Reached when the session ids match, and also after any non-S100
                            // answer, because the failure branch falls through to here; both cases
                            // mark the page not connected and blank the filter and air quality
                            // readings.
                            setConnectionState("not_connected");
                            filterLifeValueTv.setText("- -");
                            indoorHumidityTv.setText("- -");
                            indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                        } else {
                            AppUtils.logError("AIRAPP", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result header is Null");
                        }
                    }
                }

                AppUtils.logError("AIRAPP", "########## END         :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");
            }
        };
        call.setCallback(callback);
    }

    /**
     * Maps the three known status strings onto deviceStatus.connected, the label text and icon,
     * and the question icon, then records the status in mLastStatus. The re-arm check runs before
     * the blank check, so a blank status after a non-blank one still reopens the gate.
     */
    public final void setConnectionState(String connectionStatus) {
        if (StringUtils.isNotBlank(mLastStatus)) {
            if (! mLastStatus.equals(connectionStatus)) {
                mPopupAllowed = true;
            }
        }
        if (StringUtils.isBlank(connectionStatus)) {
             return;
        }
        String lastStatus;

        if (connectionStatus.equals("connected")) {
            lastStatus = "connected";
            // deviceStatus.connected is what the filter life click and the receiver's attribute
            // handling check before they act.
            deviceStatus.connected = true;
            wifiConnectTv.setText(R.string.connected);
            wifiConnectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi_g, 0, 0, 0);
            wifiConnectTv.setTextColor(activity.getResources().getColor(R.color.colorLightGrey));
            wifiConnectQueIv.setVisibility(View.GONE);
        } else if (connectionStatus.equals("disconnected")) {
            lastStatus = "disconnected";
            deviceStatus.connected = false;
            wifiConnectTv.setText(R.string.disconnected);
            wifiConnectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi_not, 0, 0, 0);
            wifiConnectTv.setTextColor(activity.getResources().getColor(R.color.colorLightGrey));
            wifiConnectQueIv.setImageResource(R.drawable.btn_connected_que_2);
            wifiConnectQueIv.setVisibility(View.VISIBLE);
        } else if (connectionStatus.equals("not_connected")) {
            lastStatus = "not_connected";
            deviceStatus.connected = false;
            wifiConnectTv.setText(R.string.not_connected);
            wifiConnectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi_not, 0, 0, 0);
            wifiConnectTv.setTextColor(activity.getResources().getColor(R.color.colorLightGrey));
            wifiConnectQueIv.setImageResource(R.drawable.btn_connected_que_2);
            wifiConnectQueIv.setVisibility(View.VISIBLE);
        } else {
            // An unknown status leaves the label and mLastStatus as they were, but the popup check
            // still runs against the current label.
            mHandler.sendEmptyMessageDelayed(CHECK_DEVICE_DISCONNECT_POPUP, 500);
            return;
        }
        mLastStatus = lastStatus;

        // Example: after "connected", a "disconnected" call reopens the gate, switches the label
        // and shows the question icon; 500 ms later showConnectionPopup finds the disconnected
        // label with no popup up and shows the guide.
        mHandler.sendEmptyMessageDelayed(CHECK_DEVICE_DISCONNECT_POPUP, 500);
    }

    /**
     * A location code made only of digits goes to the first endpoint, anything else to the second.
     * A successful answer replaces mWeatherInfo and redraws the outdoor card; errors and null
     * answers leave both unchanged.
     */
    public final void requestWeatherInfo(String locationCode) {
        String hostUrl;
        if (StringUtils.isNumeric(locationCode)) {
            hostUrl = "https://us.mobile.example/weather/korea?region=";
        } else {
            hostUrl = "https://us.mobile.example/weather/world?region=";
        }
        AppUtils.logError("AIRAPP", "########## START   :  Mobile API :  REQ_WEATHER_INFO ");
        AppUtils.logError("AIRAPP", "########## url = " + hostUrl + locationCode);

        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        Builders.Any.B request = builder.load(hostUrl + locationCode);
        request.setHeader("content-Type", "application/json");
        ResponseFuture call = request.as(new TypeToken<RegionAirQuality>() {});

        final FutureCallback<RegionAirQuality> callback = new FutureCallback<RegionAirQuality>() {
            @Override
            public void onCompleted(Exception e, RegionAirQuality result) {
                if (e != null) {
                    AppUtils.logError("AIRAPP", "REQ_WEATHER_INFO API Error");
                    e.printStackTrace();
                } else {
                    if (result == null) {
                        AppUtils.logError("AIRAPP", "REQ_WEATHER_INFO API result is Null");
                    } else {
                        AppUtils.logDebug("AIRAPP", "REQ_WEATHER_INFO API Success result:" + result.toJson().toString());
                        mWeatherInfo = result;
                        updateOutdoorAqi(result);
                    }
                }
                AppUtils.logError("AIRAPP", "########## END     :  Mobile API :  REQ_WEATHER_INFO");
            }
        };
        call.setCallback(callback);
    }

    /**
     * Copies a full attribute set into deviceStatus and then redraws the filter and air quality
     * views from it. A getAsInt on a non-numeric value before the filter block throws out of this
     * method, and the receiver's catch absorbs the exception.
     */
    public final void applyAttributes(JsonObject attributes) {
        // Power is off only when A02 is present and exactly 0; a missing A02 counts as on.
        if (attributes.get("A02") != null && attributes.get("A02").getAsInt() == 0) {
            deviceStatus.power = false;
        } else {
            deviceStatus.power = true;
        }
        // The plasma, child lock, LED and uvplus flags each need the value 1 and power on, so a
        // powered-off device reports all four as false whatever the attributes say.
        if (attributes.get("A07") != null && attributes.get("A07").getAsInt() == 1 && deviceStatus.power) {
            deviceStatus.plasma = true;
        } else {
            deviceStatus.plasma = false;
        }
        if (attributes.get("A08") != null && attributes.get("A08").getAsInt() == 1 && deviceStatus.power) {
            deviceStatus.childLock = true;
        } else {
            deviceStatus.childLock = false;
        }
        if (attributes.get("A09") != null && attributes.get("A09").getAsInt() == 1 && deviceStatus.power) {
            deviceStatus.led = true;
        } else {
            deviceStatus.led = false;
        }
        if (attributes.get("A10") != null && attributes.get("A10").getAsInt() == 1 && deviceStatus.power) {
            deviceStatus.uvplus = true;
        } else {
            deviceStatus.uvplus = false;
        }

        // A missing timer value resets the timer to 0 rather than keeping the old one.
        if (attributes.get("A15") != null) {
            deviceStatus.timer = attributes.get("A15").getAsInt();
        } else {
            deviceStatus.timer = 0;
        }

        // Mode and airflow are refreshed only while the device is powered; when it is off, or when
        // A04 is missing, the previous airflow stays.
        if (deviceStatus.power) {
            if (attributes.get("A03") != null && attributes.get("A03").getAsInt() == 1) {
                deviceStatus.modeAuto = true;
            } else {
                deviceStatus.modeAuto = false;
            }

            if (attributes.get("A04") != null) {
                deviceStatus.airflow = attributes.get("A04").getAsInt();
            }
        }

        // A missing A21 makes get return null and the call throw, and the catch turns that into 0.
        // A22 and A23 keep their previous values when missing and become 0 only when unreadable.
        try {
            deviceStatus.filterTime =  attributes.get("A21").getAsInt();
        } catch (Exception e) {
            deviceStatus.filterTime = 0;
            e.printStackTrace();
        }

        try {
            if (attributes.get("A22") != null) {
                deviceStatus.filter2Time = attributes.get("A22").getAsInt();
            }
        } catch (Exception e) {
            deviceStatus.filter2Time = 0;
            e.printStackTrace();
        }

        try {
            if (attributes.get("A23") != null) {
                deviceStatus.filter3Time = attributes.get("A23").getAsInt();
            }
        } catch (Exception e) {
            deviceStatus.filter3Time = 0;
            e.printStackTrace();
        }

        // Both views are redrawn from the same attributes: filter life from the times just stored,
        // air quality from the S keys that updateAirQuality reads.
        updateFilterTime();
        updateAirQuality(attributes);

    }

    /**
     * Turns used filter hours into a remaining percentage for the first filter and chooses the
     * image, the value text, the change button and the filter banner from that percentage.
     */
    public final void updateFilterTime() {
        int filterTime = deviceStatus.filterTime;
        int filter2Time = deviceStatus.filter2Time;
        int filter3Time = deviceStatus.filter3Time;
        int filterMaxTime = deviceStatus.filterMaxTime;
        int filter2MaxTime = deviceStatus.filter2MaxTime;
        int filter3MaxTime = deviceStatus.filter3MaxTime;

        int maxMonth = 0;
        try {
            // filterMaxPeriod is a month count; an unparsable value leaves maxMonth at 0, which
            // keeps the maximum taken from the parameters. For model C545 the count is capped at
            // 9.
            maxMonth = Integer.parseInt(deviceInfo.filterMaxPeriod);
            if (deviceInfo != null && deviceInfo.modelId != null) {
                if (deviceInfo.modelId.equalsIgnoreCase("C545") && maxMonth > 9) {
                    maxMonth = 9;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: a period of 12 months on a C545 is capped to 9, giving 9 * 30 * 24 = 6480
        // hours.
        if (maxMonth != 0) {
            // the period is given in months, filter times are counted in hours
            filterMaxTime = maxMonth * 30 * 24;
        }


        // remainPer stays 0 when there is no maximum or the used hours have reached it. Example:
        // maximum 6480 and 5832 used give round(648 * 100 / 6480) = 10.
        int remainPer = 0;
        if (filterMaxTime > 0 && filterMaxTime > filterTime) {
            remainPer = Math.round((filterMaxTime - filterTime) * 100.0F / filterMaxTime);
        }

        // With no maximum at all, the card shows the full-filter image with no banner and no
        // change button, and the value text keeps what it had.
        if (remainPer == 0 && filterMaxTime ==  0) {
            filterBannerLayout.setVisibility(View.GONE);
            filterLifeIv.setImageResource(R.drawable.img_filter_01);
        } else {
            // At 10 percent or less the filter banner appears, but only when the banner has a
            // non-blank image URL and filterYn "Y"; Ion then loads that image into the banner
            // view.
            if (remainPer <= 10) {
                if (mBanner != null && StringUtils.isNotBlank(mBanner.filterImgUrl)) {
                    if ("Y".equals(mBanner.filterYn)) {
                        filterBannerLayout.setVisibility(View.VISIBLE);
                        AppUtils.logError("AIRAPP", "########## mBanner.filterImgUrl = " + mBanner.filterImgUrl);
                        com.koushikdutta.ion.builder.Builders.IV.F<?> imageBuilder = Ion.with(filterBannerIv);
                        imageBuilder.load(mBanner.filterImgUrl);
                    } else {
                        filterBannerLayout.setVisibility(View.GONE);
                    }
                } else {
                    filterBannerLayout.setVisibility(View.GONE);
                }
            } else {
                filterBannerLayout.setVisibility(View.GONE);
            }

            filterLifeValueTv.setText(Integer.toString(remainPer));

            // Bands: above 50 gives the full image, 11 to 50 the middle image, 10 or less the low
            // image with the change button shown. Only the last band returns early; every other
            // path reaches the hide call at the end.
            if (remainPer <= 50) {
                if (remainPer <= 10) {
                    filterLifeIv.setImageResource(R.drawable.img_filter_03);
                    changeFilterBtnLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    filterLifeIv.setImageResource(R.drawable.img_filter_02);
                }
            } else {
                filterLifeIv.setImageResource(R.drawable.img_filter_01);
            }
        }
        changeFilterBtnLayout.setVisibility(View.GONE);
    }

    /**
     * Takes the highest of the S07, S03, S05 and S01 levels as the indoor air quality, stores it
     * in deviceStatus.aqi and sets the badge text and color. Missing keys are skipped and S07 is
     * floored at 0; a non-numeric value throws and leaves airQuality at 0.
     */
    public final void updateAirQuality(JsonObject sensorInfo) {
        int airQuality = 0;
        try {
            int max = 0;
            if (sensorInfo.get("S07") != null) {
                max = Math.max(0, sensorInfo.get("S07").getAsInt());
            }
            if (sensorInfo.get("S03") != null) {
                max = Math.max(max, sensorInfo.get("S03").getAsInt());
            }
            if (sensorInfo.get("S05") != null) {
                max = Math.max(max, sensorInfo.get("S05").getAsInt());
            }
            if (sensorInfo.get("S01") != null) {
                max = Math.max(max, sensorInfo.get("S01").getAsInt());
            }
            AppUtils.logInfo("AIRAPP", "ModelId: " + this.deviceInfo.modelId + ", SensorInfo: airQuality=" + max);
            airQuality = max;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A level of 0, or one outside the scale, matches no branch below, so the badge keeps its
        // previous text and background.
        deviceStatus.aqi = airQuality;

        // Models for which Common.countSensorReadings gives 4 use a four-step scale (blue, green,
        // orange, red); the rest use three steps, where 2 is already orange. Example: S07 1, S03
        // 3, S05 2 give 3, shown as poor, orange on four steps and red on three.
        if (Common.countSensorReadings(this.deviceInfo.modelId) == 4) {
            if (deviceStatus.aqi == 1) {
                indoorHumidityTv.setText(R.string.good);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_blue));
            } else if (deviceStatus.aqi == 2) {
                indoorHumidityTv.setText(R.string.fair);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_green));
            } else if (deviceStatus.aqi == 3) {
                indoorHumidityTv.setText(R.string.poor);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_orange));
            } else if (deviceStatus.aqi == 4) {
                indoorHumidityTv.setText(R.string.very_poor);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_red));
            }
        } else {
            if (deviceStatus.aqi == 1) {
                indoorHumidityTv.setText(R.string.good);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_blue));
            } else if (deviceStatus.aqi == 2) {
                indoorHumidityTv.setText(R.string.fair);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_orange));
            } else if (deviceStatus.aqi == 3) {
                indoorHumidityTv.setText(R.string.poor);
                indoorHumidityTv.setBackground(activity.getResources().getDrawable(R.drawable.bg_90_value_red));
            }
        }
    }

    /**
     * Shows the region name, an AQI level and the chosen particle reading. Common.getPageSizes
     * supplies the bounds, used as ascending upper limits of the levels; an array of exactly four
     * entries selects a shorter scale whose top level uses the _ko text.
     */
    public final void updateOutdoorAqi(RegionAirQuality result) {
        outdoorAqiLocationTv.setText(result.displayCity());

        int[] airQuality = Common.getPageSizes(context);
        int apiLevel = airQuality.length;
        try {
            // A non-numeric aqi is logged and leaves the level text and image unchanged; the
            // particle reading below is still drawn.
            int aqi = Integer.parseInt(result.aqi);
            // Example with a made-up five-entry array {50, 100, 150, 200, 300} and aqi 120: above
            // 50, above 100, at most 150, so the sensitive-groups level. For other lengths, an aqi
            // above the fourth bound needs a fifth entry; an index out of range is caught like a
            // parse error.
            if (apiLevel != 4) {
                if (aqi > airQuality[0]) {
                    if (aqi <= airQuality[1]) {
                        outdoorAqiLevelTv.setText(R.string.air_quality_moderate);
                        outdoorAqiIv.setImageResource(R.drawable.level_02);
                    } else if (aqi <= airQuality[2]) {
                        outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short_2_line);
                        outdoorAqiIv.setImageResource(R.drawable.level_03_00);
                    } else if (aqi <= airQuality[3]) {
                        outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy);
                        outdoorAqiIv.setImageResource(R.drawable.level_04_00);

                    } else if (aqi <= airQuality[4]) {
                        outdoorAqiLevelTv.setText(R.string.air_quality_very_unhealthy);
                        outdoorAqiIv.setImageResource(R.drawable.level_05_00);

                    } else {
                        outdoorAqiIv.setImageResource(R.drawable.level_06_00);
                        outdoorAqiLevelTv.setText(R.string.air_quality_hazardous);
                    }
                } else {
                    outdoorAqiLevelTv.setText(R.string.air_quality_good);
                    outdoorAqiIv.setImageResource(R.drawable.level_01);
                }
            } else {
                if (aqi > airQuality[0]) {
                    if (aqi <= airQuality[1]) {
                        outdoorAqiLevelTv.setText(R.string.air_quality_moderate);
                        outdoorAqiIv.setImageResource(R.drawable.level_02);
                    } else if (aqi <= airQuality[2]) {
                        outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy_for_sensitive_groups_short_2_line);
                        outdoorAqiIv.setImageResource(R.drawable.level_03_00);
                    } else {
                        outdoorAqiLevelTv.setText(R.string.air_quality_unhealthy_ko);
                        outdoorAqiIv.setImageResource(R.drawable.level_04_00);
                    }
                } else {
                    outdoorAqiLevelTv.setText(R.string.air_quality_good);
                    outdoorAqiIv.setImageResource(R.drawable.level_01);
                }
            }
        } catch (Exception e) {
            AppUtils.logError("AIRAPP", "AQI ERR: " + result.aqi);
        }
        // pm2.5 or pm10
        String pmValue = "-";
        // A stored integer preference of 1 selects PM10; any other value, including the default 0,
        // selects PM2.5.
        int pmType = AppUtils.getIntPreference(context, "b5a2ed3b-b4ee-4817-bd96-3598dbd68c7e", 0);
        if (pmType == 1) {
            // Values come from mWeatherInfo, which both callers set to the object passed in. A
            // numeric string is rounded, so "12.6" shows as "13"; an unparsable one is shown as
            // received, and a null one falls back to "-".
            String value = mWeatherInfo.pm10;
            try {
                value = Long.toString(Math.round(Double.parseDouble(value)));
            } catch (Exception e) {
                AppUtils.logError("AIRAPP", "PM10 ERR: " + mWeatherInfo.pm10);
            }
            if (value != null) {
                pmValue = value;
            }
            outdoorAqiUnitTv.setText(R.string.pm10);
            outdoorAqiValueTv.setText("" + pmValue + " " + "\u00B5g/m\u00B3");
        } else {
            String value = mWeatherInfo.pm25;
            try {
                value = Long.toString(Math.round(Double.parseDouble(value)));
            } catch (Exception e) {
                AppUtils.logError("AIRAPP", "PM2.5 ERR: " + mWeatherInfo.pm25);
            }
            if (value != null) {
                pmValue = value;
            }
            outdoorAqiUnitTv.setText(R.string.pm2_5);
            outdoorAqiValueTv.setText("" + pmValue + " " + "\u00B5g/m\u00B3");
        }
    }

    /**
     * True only when a listener is attached and its state code equals this page's position.
     */
    public boolean isCurrentDevice() {
        return (mListener == null || mListener.getStateCode() != mDevicePosition) ? false : true;
    }

    /** Whether the showing dialog is the loading spinner, which any page's answers close; a connection guide stays open. */
    public static boolean isDialogShown(DeviceCtrlScreen screen) {
        return AppUtils.isDialogShowing() && AppUtils.alertDialog.findViewById(R.id.LoadingIv) != null;
    }

    /**
     * Gives the same answer as isDialogShown.
     */
    public static boolean isLoadingActive(DeviceCtrlScreen screen) {
        return isDialogShown(screen);
    }


    /**
     * Decides from the Wi-Fi label text, which setConnectionState sets, whether to show the
     * connection guide. Nothing happens unless the gate is open and this page is the selected one.
     * A connected label while a popup is up closes it. A disconnected or not-connected label with
     * no popup up closes any other dialog, such as the loading spinner, and shows the matching
     * guide; every other combination returns.
     */
    public final void showConnectionPopup() {
        if (mListener == null || ! mPopupAllowed) {
            AppUtils.logError("AIRAPP", "mListener is null or It is not first");
            return;
        }
         AppUtils.logDebug("AIRAPP", "mListener.getCurrentItem =" + mListener.getStateCode() + ", mDevicePosition = " + mDevicePosition);
         // Same test as isCurrentDevice.
         boolean isCurrentPosition = (mListener == null || mListener.getStateCode() != mDevicePosition) ? false : true;

        if(!isCurrentPosition) {
            AppUtils.logDebug("AIRAPP", "Position is not same.");
            return;
        } else if(getString(R.string.connected).equals(wifiConnectTv.getText().toString()) && mPopupShowing == true) {
            AppUtils.logDebug("AIRAPP", "Connected.");
            mPopupShowing = false;
            AppUtils.dismissAlert();
            return;
        }

        int title = -1;
        int desc = -1;

        if (getString(R.string.disconnected).equals(wifiConnectTv.getText().toString()) && mPopupShowing ==false) {
            AppUtils.logDebug("AIRAPP", "Disconnected.");
            title = R.string.disconnected;
            desc = R.string.dialog_guide_disconnected;
            AppUtils.dismissAlert();
        } else if (getString(R.string.not_connected).equals(wifiConnectTv.getText().toString()) && mPopupShowing == false) {
            AppUtils.logDebug("AIRAPP", "NotConnected.");
            title = R.string.not_connected;
            desc = R.string.dialog_guide_not_connected;
            AppUtils.dismissAlert();
        } else {
            AppUtils.logDebug("AIRAPP", "other..");
            return;
        }
        // Showing the guide closes the gate until setConnectionState sees a change or the question
        // icon is tapped; closing the dialog clears only mPopupShowing.
        mPopupShowing = true;
        mPopupAllowed = false;
        try {
            AppUtils.showSingleChoiceDialog(activity, title, desc, R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                    mPopupShowing = false;
                }
            }, true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling clears mPopupShowing just as the close button does.
                    mPopupShowing = false;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * An inner class, so it reads and updates the enclosing page's fields directly;
     * LocalBroadcastManager delivers to it on the main thread, where the views may be touched.
     */
    public class DeviceStatusReceiver extends BroadcastReceiver {
        public DeviceStatusReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();

            if (action.equals("device_control_info_update")) {
                AppUtils.logDebug("AIRAPP", "DEVICE_INFO_UPDATE ");
                String deviceId = intent.getStringExtra("device_id");
                String msg = intent.getStringExtra("device_info_update_msg");

                // Status messages apply only when they name this page's device, since each page
                // registers its own receiver for the same actions.
                if (StringUtils.isNotBlank(deviceId) && StringUtils.isNotBlank(msg) && deviceId.equals(deviceInfo.deviceId)) {
                    updateDeviceStatus(deviceId, msg);
                }
            } else if (action.equals("device_subscribe_complete")) {
                AppUtils.logDebug("AIRAPP", "DEVICE_SUBSCRIBE_COMPLETE ");

                String deviceId = intent.getStringExtra("device_id");

                // A finished subscription for this device starts a fresh connection status
                // request.
                if (StringUtils.isNotBlank(deviceId) && deviceId.equals(deviceInfo.deviceId)) {
                    requestConnectionStatus(deviceId);
                }
            } else if (action.equals("device_main_page_selected")) {
                AppUtils.logDebug("AIRAPP", "DEVICE_MAIN_PAGE_SELECTED ");
                int pos = intent.getIntExtra("device_position", -1);
                // When this page becomes the selected one, the popup check is scheduled, so a
                // disconnected device's guide appears on arrival if the gate allows it.
                if (mDevicePosition == pos) {
                    AppUtils.logDebug("AIRAPP", "DEVICE_MAIN_PAGE_SELECTED pos:" + pos);
                    mHandler.sendEmptyMessageDelayed(CHECK_DEVICE_DISCONNECT_POPUP, 500);
                }
            } else if (action.equals("update_device_info_list")) {
               AppUtils.logDebug("AIRAPP", "UPDATE_DEVICE_INFO_LIST ");
               // Ends the pull-to-refresh spinner that onRefresh started.
               deviceMainSwipeRefreshLayout.setRefreshing(false);
            }
        }



        /**
         * Parses one JSON message and routes it: connection events change the connection state,
         * and attribute reports update deviceStatus only while it is connected. Any parse error,
         * wrong type or missing key is caught below and stops processing at that point.
         */
        private void updateDeviceStatus(String deviceId, String msg) {
            AppUtils.logDebug("AIRAPP", "deviceId = " + deviceId + ", msg = " + msg);
            if (StringUtils.isBlank(msg)) {
                return;
            }
            try {
                // the whole message has to be one JSON document
                // Trailing text after the first JSON value is an error, so such a message falls to
                // the outer catch and changes nothing.
                com.google.gson.JsonElement element = com.google.gson.JsonParser.parseReader(new StringReader(msg));
                // A message that is valid JSON but not an object throws ClassCastException here
                // and is caught below.
                JsonObject event = (JsonObject) element;

                // A plain substring test on the raw text, so any message containing "eventType"
                // anywhere takes the event branch; if that key is not at the top level, get
                // returns null and the next call throws into the catch.
                if (msg.contains("eventType")) {
                    String eventType = event.get("eventType").getAsString();

                    if (StringUtils.isNotBlank(eventType) && "connected".equals(eventType)) {
                        setConnectionState("connected");
                    } else {
                        // A disconnect that the client started is shown at once; any other is
                        // first checked by checkConnectionStatus against its session id.
                        boolean clientInitiatedDisconnect = event.get("clientInitiatedDisconnect").getAsBoolean();
                        String sessionId = event.get("sessionIdentifier").getAsString();
                        if (clientInitiatedDisconnect) {
                            setConnectionState("disconnected");
                        } else {
                            checkConnectionStatus(deviceId, sessionId);
                        }
                    }
                } else {
                    // Attribute reports are dropped while disconnected; apiNo selects a full
                    // update (A210), air quality only (A220) or new filter maximums (A240).
                    if (deviceStatus.connected) {
                        JsonObject values = event.getAsJsonObject("values");
                        JsonObject attributes = values.getAsJsonObject("attributes");

                        AppUtils.logDebug("AIRAPP", "API NO:" + values.get("apiNo").getAsString());
                        if ("A210".equals(values.get("apiNo").getAsString())) {
                            applyAttributes(attributes);
                        } else if ("A220".equals(values.get("apiNo").getAsString())) {
                            updateAirQuality(attributes);
                        } else if ("A240".equals(values.get("apiNo").getAsString())) {
                            // The P keys are read from the top-level event, not from attributes; a
                            // missing key keeps its old maximum before the filter card is redrawn.
                            if (event.get("P01") != null) {
                                deviceStatus.filterMaxTime = event.get("P01").getAsInt();
                            }
                            if (event.get("P02") != null) {
                                deviceStatus.filter2MaxTime = event.get("P02").getAsInt();
                            }
                            if (event.get("P03") != null) {
                                deviceStatus.filter3MaxTime = event.get("P03").getAsInt();
                            }
                            updateFilterTime();
                        }
                    }
                }
            }  catch (Exception e) {
                AppUtils.logError("AIRAPP", "Update Device Status Error1");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

            // Returning from the control screen shows the review dialog whatever its result code;
            // other request codes only reach the base class.
            if (requestCode == REQ_DEVICE_CONTROL) {
            showReviewDialog();
            }
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Asks by local broadcast for the device list to be reloaded, then repeats the parameter
        // request (which shows the loading dialog again) and the weather request; the spinner
        // stops when "update_device_info_list" reaches the receiver.
        Intent intent = new Intent("request_device_info_list");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        requestParamInfo(deviceInfo.deviceId);

        if (StringUtils.isNotBlank(deviceInfo.deviceLocationCode)) {
            requestWeatherInfo(deviceInfo.deviceLocationCode);
        } else {
            requestWeatherInfo("BTHSD");
        }
    }
}
