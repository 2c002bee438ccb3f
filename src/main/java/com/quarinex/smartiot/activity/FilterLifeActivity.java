/*
 * Shows the remaining life of a device's filters as ViewPager pages, with a status text, toolbar
 * shortcuts to alarm settings and DRS dialogs, and a purchase link. onCreate resolves the device
 * from intent extras to a position used in both QuarinexIoT.airDeviceList and
 * QuarinexIoT.deviceList, reads flags from the device and its model, builds pages through
 * refreshFilterPages and, when a device id is known, requests the device's event parameters from
 * the cloud API. Each update_device_info_list local broadcast re-reads the device flags and
 * rebuilds the pages. updateFilterLifeText maps a life value to good, fair or poor text and
 * colors.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.dialog.AppUtils;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ResponseFuture;
import app.base.BaseActivity;
import app.base.FilterLifePageListener;
import app.base.OpenApiParamCallback;
import app.base.FilterLifeWebClickListener;
import app.base.DrsWebClickListener;
import app.ui.adapter.FilterLifeAdapter;
import app.model.ContactInfo;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.model.FilterDetail;
import app.model.FilterInfo;
import app.settings.Common;
import org.apache.commons.lang3.StringUtils;

import com.viewpagerindicator.CirclePageIndicator;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;

public class FilterLifeActivity extends BaseActivity implements View.OnClickListener {
    public DeviceModel deviceModel;
    public DeviceInfo deviceInfo;
    public DeviceState deviceStatus;
    public String deviceId;
    public boolean masterEnabled = false;
    public boolean modelDrsEnabled = false;
    public boolean drsEnabled = false;
    /**
     * -1 means no position came in the extras; onCreate then looks the position up from deviceId.
     */
    public int devicePosition = -1;
    public int pageOffset = 0;
    public int lastPage = 0;
    public int currentPage = 0;
    public int scrollState = ViewPager.SCROLL_STATE_IDLE;
    public int selectedItem = 0;
    public int pendingRequest = 0;
    public int filter1Life, filter2Life, filter3Life;
    public int filter1MaxLife, filter2MaxLife, filter3MaxLife;

    public ViewPager filterPager;
    public FilterLifeAdapter filterAdapter;
    public CirclePageIndicator pageIndicator;
    public Button purchaseButton;
    public TextView filterLifeText;
    public TextView filterLifeGuideText;

    /**
     * When this holds text, the purchase button opens it in preference to the contact info's
     * filter buy URL.
     */
    public String purchaseUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.logDebug("IOTAPP", "[FilterLifeActivity] [onCreate()]");

        // A missing or blank stored string preference closes the activity before any layout is
        // set.
        if (StringUtils.isBlank(AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", ""))) {
            finish();
            return;
        }

        setContentView(R.layout.activity_filter_life);

        savedState = getIntent().getExtras();

        if (savedState != null) {
            deviceId = savedState.getString("device_id", "");
            devicePosition = savedState.getInt("device_position", -1);

            // Without a position extra the device is found by id; an id that matches no device
            // ends the activity.
            if (devicePosition == -1) {
                devicePosition = Common.indexOfDevice(deviceId);
                if (devicePosition == -1) {
                    finish();
                    return;
                }
            }
        }

        // The same position indexes both the status list and the info list.
        deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);

        deviceInfo = QuarinexIoT.deviceList.get(devicePosition);
        if (deviceInfo != null) {
            // masterEnabled needs an exact "Y" while drsEnabled also accepts "y"; both stay false
            // when the value is null.
            masterEnabled = "Y".equals(deviceInfo.masterEnabled);
            drsEnabled = "Y".equalsIgnoreCase(deviceInfo.drsEnabled);
        }

        // The model is looked up only when device info exists; a null model leaves modelDrsEnabled
        // false and the pager empty.
        deviceModel = deviceInfo != null ? Common.findDeviceModel(deviceInfo.modelId) : null;
        if (deviceModel != null) {
            modelDrsEnabled = "Y".equalsIgnoreCase(deviceModel.drsEnabled);
        }

        filterPager = findViewById(R.id.filterPager);
        filterAdapter = new FilterLifeAdapter(this, filterPager);
        filterPager.setAdapter(filterAdapter);
        pageIndicator = findViewById(R.id.filterPagerIndicator);

        filterPager.addOnPageChangeListener(new FilterLifePageListener(this));

        purchaseButton = findViewById(R.id.filterPurchaseBtn);
        filterLifeText = findViewById(R.id.filterLifeTv);
        filterLifeGuideText = findViewById(R.id.filterLifeGuideTv);

        purchaseButton.setOnClickListener(this);

        // Pages are first built from the cached status, before the network request below is sent.
        refreshFilterPages();

        // A blank deviceId skips both the loading dialog and the request.
        if (StringUtils.isNotBlank(deviceId)) {
            AppUtils.logDebug("IOTAPP", "deviceId = " + deviceId);
            AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
            AppUtils.logInfo("IOTAPP", "########## START :  OPEN API :  OPEN_API_REQ_PARAM_INFO ");

            // Fetch the device's event parameters
            LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
            String url = "https://api.iot-cloud.example/common/event/param/devices/" + deviceId;
            Builders.Any.B request = builder.load("GET", url);
            request.setHeader("content-Type", "application/json");
            // The response is parsed through FilterLifeParamTypeRef and delivered, together with
            // deviceId, to OpenApiParamCallback; both are built with this activity.
            ResponseFuture call = request.as(new app.base.FilterLifeParamTypeRef(this));
            OpenApiParamCallback callback = new OpenApiParamCallback(this, deviceId);
            call.setCallback(callback);
        }

        IntentFilter intentFilter = new IntentFilter("update_device_info_list");

        // Removed again in onDestroy, which also nulls the field.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(deviceInfoReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("IOTAPP", "[FilterLifeActivity] [onResume()]");

        if (deviceInfoReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceInfoReceiver);
            deviceInfoReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.logDebug("IOTAPP", "[FilterLifeActivity] [onResume()]");

        // Toolbar views are bound and configured on every resume, not once in onCreate.
        super.bindToolbarViews();

        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightButton2.setVisibility(View.GONE);

        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.filter_life_title);

        leftButton.setImageResource(R.drawable.btn_back_black);
        rightButton.setImageResource(R.drawable.icon_filter_setting);
        rightButton2.setImageResource(R.drawable.icon_amazon);
        // The second right button shows only when Common.isUnitedStates() is true and both
        // modelDrsEnabled and masterEnabled are set.
        rightButton2.setVisibility(Common.isUnitedStates() && modelDrsEnabled && masterEnabled ? View.VISIBLE : View.GONE);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);

        // The indicator shows only with two or more pages; INVISIBLE rather than GONE keeps its
        // layout space.
        if (filterAdapter != null && filterAdapter.getCount() > 1)
            pageIndicator.setVisibility(View.VISIBLE);
        else
            pageIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                break;

            case R.id.actionBarRightBtnIv: {
                // Without a model there is no model id to pass, so the settings button does
                // nothing.
                if (deviceModel == null) {
                    break;
                }
                Intent intent = new Intent(this, FilterLifeAlarmActivity.class);
                intent.putExtra("device_model_id", deviceModel.modelId);
                intent.putExtra("device_id", deviceId);
                // Request code 27 is matched in onActivityResult to ask for fresh device info
                // after the alarm screen returns.
                startActivityForResult(intent, 27);
                break;
            }
            case R.id.actionBarRightBtn2Iv: {
                AppUtils.logDebug("IOTAPP", "drsYn:".concat(String.valueOf(drsEnabled)));

                AppUtils.logDebug("IOTAPP", "_____ [PrefSettings] [getBoolean()] ");
                // Reads drs_active from private shared preferences; when set, drsEnabled picks
                // which listener handles the dialog's button, otherwise a coming-soon dialog only
                // dismisses itself.
                if (appContext.getSharedPreferences("QuarinexSmartSettings", 0).getBoolean("drs_active", false)) {
                    AppUtils.showSingleChoiceDialog(this, 0, R.string.drs_popup_msg5, R.string.ok,
                            drsEnabled ? new FilterLifeWebClickListener(this) : new DrsWebClickListener(this),
                            true, false, null);
                } else {
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.custom_popup_drs_comming_soon_message, R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.dismissAlert();
                                }
                            }, true, false, null);
                }
                break;
            }

            case R.id.filterPurchaseBtn: {
                Uri uri = null;

                // Order of choice: a non-empty purchaseUrl, then the contact info's filterBuyUrl;
                // with neither, the tap does nothing.
                if (purchaseUrl != null && purchaseUrl.length() > 0) {
                    uri = Uri.parse(purchaseUrl);
                } else {
                    ContactInfo contactInfo = Common.getContactInfo();
                    if (contactInfo != null) {
                        if (contactInfo.filterBuyUrl != null) {
                            uri = Uri.parse(contactInfo.filterBuyUrl);
                        }
                    }
                }
                if (uri != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            }
        }
    }

    public BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (action != null && action.equalsIgnoreCase("update_device_info_list")) {
                    // Only the device info and its two flags are re-read; deviceModel and
                    // deviceStatus keep the objects picked in onCreate.
                    deviceInfo = QuarinexIoT.deviceList.get(devicePosition);

                    if (deviceInfo != null) {
                        masterEnabled = deviceInfo.masterEnabled != null && deviceInfo.masterEnabled.equals("Y");
                        drsEnabled = deviceInfo.drsEnabled != null && deviceInfo.drsEnabled.equalsIgnoreCase("Y");
                    }

                    refreshFilterPages();
                }
            }
        }
    };

    /**
     * Rebuilds the adapter's page list from the model's filter definitions and the device status,
     * then rebinds the indicator. Each filter with sequence 1, 2 or 3 takes time and max time from
     * the matching status fields, and any other sequence gets no page, so a model listing
     * sequences 1, 2 and 5 yields two pages. A null model or an empty filter list leaves the pager
     * empty.
     */
    public final void refreshFilterPages() {
        ArrayList<FilterDetail> filters = new ArrayList<>();

        if (deviceModel != null && deviceModel.filterInfos != null && deviceModel.filterInfos.size() > 0) {
            for (FilterInfo f : deviceModel.filterInfos) {
                int t = 0;
                int m = 0;

                // If reading the status throws, for example because deviceStatus is null, the
                // exception is caught and the page is still added with time and max time 0.
                try {
                    if (f.sequence == 1) {
                        t = deviceStatus.filterTime;
                        m = deviceStatus.filterMaxTime;
                    } else if (f.sequence == 2) {
                        t = deviceStatus.filter2Time;
                        m = deviceStatus.filter2MaxTime;
                    } else if (f.sequence == 3) {
                        t = deviceStatus.filter3Time;
                        m = deviceStatus.filter3MaxTime;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FilterDetail filterDetail = new FilterDetail();
                filterDetail.name = f.name;
                filterDetail.nameEn = f.nameEn;
                filterDetail.type = f.shape;
                filterDetail.buyUrl = f.buyUrl;
                filterDetail.time = t;
                filterDetail.maxTime = m;

                // The alarm month starts from the model's filterAlarmMonth and is then replaced by
                // the device's filterMaxPeriod when that parses; a failed parse keeps the earlier
                // value, and both failing leaves 0.
                int month = 0;
                try {
                    month = Integer.parseInt(deviceModel.filterAlarmMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    month = Integer.parseInt(deviceInfo.filterMaxPeriod);
                    // For model id C545 the device period is capped at 9: with filterAlarmMonth
                    // "6" and filterMaxPeriod "12" the result is 9, while filterMaxPeriod "x"
                    // leaves 6.
                    if (deviceModel != null && deviceModel.modelId != null && deviceModel.modelId.equalsIgnoreCase("C545") && month > 9) {
                        month = 9;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                filterDetail.alarmMonth = month;

                filters.add(filterDetail);
            }
        }

        // The whole list is swapped before the adapter is notified, so pages never mix old and new
        // filters.
        filterAdapter.filters = filters;
        filterAdapter.notifyDataSetChanged();

        //Prep page indicator
        pageIndicator.setFillColor(activity.getResources().getColor(R.color.colorBlue));
        pageIndicator.setStrokeColor(activity.getResources().getColor(R.color.colorTransparent));
        pageIndicator.setPageColor(activity.getResources().getColor(R.color.colorWhite));
        // The current item is read before setViewPager and set again after it, so rebinding keeps
        // the indicator on the page being shown.
        int currentItem = filterPager.getCurrentItem();
        pageIndicator.setViewPager(filterPager);
        pageIndicator.setCurrentItem(currentItem);
        // The radius is 4 dp in pixels: at a display density of 2.0 it is 8 px.
        float pxRadius = (float) 4 * getResources().getDisplayMetrics().density;
        pageIndicator.setRadius(pxRadius);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Request code 25 is accepted but needs no action.
            case 25: {
                break;
            }
            // Returned from the filter life alarm settings
            case 27: {
                // A successful return asks, by local broadcast, for the device info list to be
                // reloaded; a blank deviceId skips the request.
                if (resultCode == RESULT_OK && StringUtils.isNotBlank(deviceId)) {
                    Intent refreshDeviceStatus = new Intent("request_device_info_list");
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(refreshDeviceStatus);
                }
                break;
            }
        }
    }

    /**
     * Thresholds: above 50 is good in blue, 11 to 50 is fair in orange, and 10 or below, negatives
     * included, is poor in red, so 51 gives good, 50 gives fair and 10 gives poor.
     */
    public static void updateFilterLifeText(FilterLifeActivity activity, int mainFilterLife) {
        if (mainFilterLife > 50) {
            activity.filterLifeText.setText(R.string.filter_good);
            activity.filterLifeText.setTextColor(activity.getResources().getColor(R.color.colorBlue));
            activity.filterLifeGuideText.setText(R.string.filter_good_guide);
        } else if (mainFilterLife > 10) {
            activity.filterLifeText.setText(R.string.filter_fair);
            activity.filterLifeText.setTextColor(activity.getResources().getColor(R.color.colorOrange));
            activity.filterLifeGuideText.setText(R.string.filter_fair_guide);
        } else {
            activity.filterLifeText.setText(R.string.filter_poor);
            activity.filterLifeText.setTextColor(activity.getResources().getColor(R.color.colorRed));
            activity.filterLifeGuideText.setText(R.string.filter_poor_guide);
        }
    }

}
