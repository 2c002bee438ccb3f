/*
 * Shows one ViewPager page per entry of the shared QuarinexIoT.deviceList and keeps the pages in
 * step with that list, sending the user to the add-device screen whenever the list is empty.
 * onCreate builds the pages, registers a local broadcast receiver that reloads the list from the
 * server, and starts MQTT on a worker thread. SubscribeHandler then resends a state request to
 * devices that have not answered. Drawer entries lay fragments over the pager, and the back-stack
 * listener brings the pager back. onDestroy removes the receiver, the pending handler messages and
 * the MQTT connection.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.R;

import app.base.BaseActivity;
import app.base.MainDeviceListCallback;
import app.base.DeviceInfoListHandler;
import app.base.DevicePageChangeListener;
import app.base.MqttInitCallback;
import app.base.MqttMessageTask;
import app.base.MqttStatusCallback;
import app.device.ui.AppVersionInfoFragment;
import app.device.ui.GroupTypeListFragment;
import app.device.ui.ReviewDialogHelper;
import app.device.ui.SettingsFragment;
import app.device.ui.WebViewContainerFragment;
import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.settings.Common;
import app.ui.adapter.DeviceMainPagerAdapter;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Main screen: one page per device, the drawer pages, live device status over AWS IoT MQTT and the
 * device list reload asked for by "request_device_info_list".
 */
public class DeviceMainActivity extends BaseActivity implements View.OnClickListener, ReviewDialogHelper.ReviewState,
        AppVersionInfoFragment.AppVersionInfoListener {

    public DrawerLayout drawerLayout;
    public ViewPager viewPager;
    public DeviceMainPagerAdapter pagerAdapter;
    public DevicePageChangeListener pageChangeListener;
    public View alexaButton;
    public boolean userScrolled = false;

    public AWSIotMqttManager mqttManager;
    /**
     * Ids of devices that have answered; message 10 skips these when it resends requests.
     */
    public ArrayList<String> subscribedDeviceIds = new ArrayList<String>();
    /**
     * Reset to false each time onInitMQTT makes a new manager.
     */
    public boolean subscribeCompleted = false;
    public Handler handler;

    public DeviceInfoListReceiver deviceInfoListReceiver;

    /**
     * Message 10 sends the request again, every 3 s, to the devices that have not answered; message
     * 11 ends those retries after 60 s. MqttMessageTask removes both once every device has answered.
     */
    public static final class SubscribeHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while messages are still queued;
         * once it is gone, message 10 is dropped without being rescheduled, which ends the retry
         * loop.
         */
        public final WeakReference<DeviceMainActivity> activityRef;

        public SubscribeHandler(DeviceMainActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceMainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 10) {
                for (DeviceInfo deviceInfo : QuarinexIoT.deviceList) {
                    // Devices without an AWS IoT model id are never asked. Example topic: group
                    // "AP", model "M1" and device "D9" give "Quarinex/Event/AP/M1/D9".
                    if (StringUtils.isNotBlank(deviceInfo.awsIotModelId) && !activity.subscribedDeviceIds.contains(deviceInfo.deviceId)) {
                        activity.publishMessage(activity.makeRequestMessage(deviceInfo.deviceId),
                                "Quarinex/Event/" + deviceInfo.productGroup + "/" + deviceInfo.awsIotModelId + "/" + deviceInfo.deviceId);
                    }
                }
                // The message posts itself again, so requests repeat until message 11 or another
                // caller removes it.
                sendEmptyMessageDelayed(10, 3000);
            } else if (msg.what == 11) {
                AppUtils.logError("IOT_APP", "[DeviceMainActivity] subscribe timeout");
                // Message 11 is posted once, so only the retry message needs removing.
                removeMessages(10);
            }
        }
    }

    /**
     * Each message is handled on the main thread by MqttMessageTask.
     */
    public class MqttMessageListener implements AWSIotMqttNewMessageCallback {
        /**
         * Gives MqttMessageTask, which receives this listener, access to the outer activity.
         */
        public final DeviceMainActivity activity = DeviceMainActivity.this;

        @Override
        public void onMessageArrived(String topic, byte[] data) {
            // The payload and the topic are passed to the task as received.
            runOnUiThread(new MqttMessageTask(this, data, topic));
        }
    }

    public class DeviceInfoListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("request_device_info_list".equals(intent.getAction())) {
                // Any sender of this local broadcast triggers a full reload from the server.
                requestDeviceInfoList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("AIRAPP", "[DeviceMainActivity] [onCreate()]");
        super.onCreate(savedInstanceState);

        // With no device the add-device screen opens instead.
        if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0) {
            // refreshDeviceList leaves through its empty-list branch before touching pagerAdapter,
            // which is still null here, and finishes this activity.
            refreshDeviceList(this);
            return;
        }

        setContentView(R.layout.activity_device_main);
        super.bindToolbarViews();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        drawerLayout = findViewById(R.id.deviceMainDrawerLayout);
        findViewById(R.id.deviceMainMenuSettingsTv).setOnClickListener(this);
        findViewById(R.id.deviceMainMenuUnitInfoTv).setOnClickListener(this);
        findViewById(R.id.deviceMainMenuVersionInfoTv).setOnClickListener(this);
        findViewById(R.id.deviceMainMenuFaqTv).setOnClickListener(this);
        findViewById(R.id.deviceMainMenuTermsTv).setOnClickListener(this);
        findViewById(R.id.deviceMainMenuPrivacyTv).setOnClickListener(this);
        findViewById(R.id.deviceMainMenuTutorialTv).setOnClickListener(this);
        alexaButton = findViewById(R.id.deviceMainMenuAlexaTv);
        alexaButton.setOnClickListener(this);

        viewPager = findViewById(R.id.deviceMainViewPager);
        // refreshDeviceList sets items to the shared list again before each notify, so a replaced
        // list is still picked up.
        pagerAdapter = new DeviceMainPagerAdapter(getSupportFragmentManager(), QuarinexIoT.deviceList);
        viewPager.setAdapter(pagerAdapter);
        pageChangeListener = new DevicePageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Runs only after the adapter, the pager and the page listener exist, since
        // refreshDeviceList uses all three.
        refreshDeviceList(this);

        // The device pages come back, with their toolbar, when the last drawer page is closed; they are rebuilt after
        // the fragment transaction that closed it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.post(() -> refreshDeviceList(this));
            }
        });

        deviceInfoListReceiver = new DeviceInfoListReceiver();
        // Registered with the application context and removed in onDestroy, so reloads are asked
        // for only while this screen exists.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(deviceInfoListReceiver, new IntentFilter("request_device_info_list"));

        AppUtils.checkPushToken(appContext, preferenceValue, deviceKey);

        handler = new SubscribeHandler(this);
        onInitMQTT();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached again after a device was added or removed: show the new list and subscribe again.
        refreshDeviceList(this);
        // refreshDeviceList may have called finish() for an empty list, so MQTT is started again
        // only while this screen stays open.
        if (!isFinishing()) {
            onInitMQTT();
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("AIRAPP", "[DeviceMainActivity] [onDestroy()]");
        super.onDestroy();

        // onCreate returns early when there is no device, leaving the receiver, handler and
        // manager null, hence each check.
        if (deviceInfoListReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceInfoListReceiver);
            deviceInfoListReceiver = null;
        }
        if (handler != null) {
            handler.removeMessages(10);
            handler.removeMessages(11);
        }
        if (mqttManager != null) {
            // The field holds the latest manager made by onInitMQTT, so only that connection is
            // closed here.
            mqttManager.disconnect();
        }
    }

    /**
     * With no device left the add-device screen replaces this one; otherwise the pages are rebuilt
     * and the stored main device is shown.
     */
    public static void refreshDeviceList(DeviceMainActivity activity) {
        if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0) {
            Intent intent = new Intent(activity.appContext, AddDeviceActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an AddDeviceActivity already in the task, clearing
            // the screens above it and delivering the intent to its onNewIntent, instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        Common.assignRoomNames();
        activity.pagerAdapter.items = QuarinexIoT.deviceList;
        activity.pagerAdapter.notifyDataSetChanged();

        // If the stored id matches no device, the loop finds nothing and the pager keeps its
        // current page.
        String mainDeviceId = AppUtils.getStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
        for (int i = 0; i < QuarinexIoT.deviceList.size(); i++) {
            if (mainDeviceId.equals(QuarinexIoT.deviceList.get(i).deviceId)) {
                activity.viewPager.setCurrentItem(i, false);
                break;
            }
        }
        // Called directly because the pager tells its listener only when the page changes; this
        // runs the page setup even when the current item stayed the same.
        activity.pageChangeListener.onPageSelected(activity.viewPager.getCurrentItem());
    }

    public void requestDeviceInfoList() {
        JsonObject params = new JsonObject();
        // The access token and the device UUID come from the BaseActivity fields preferenceValue
        // and deviceKey.
        params.addProperty("accessToken", preferenceValue);
        params.addProperty("uuid", deviceKey);
        AppUtils.logError("APPLOG", "########## START  :  Mobile API :  REQ_DEVICE_INFO_LIST ");

        // The JSON is sent as the body of a GET request; the response is read through
        // DeviceInfoListHandler and the outcome goes to MainDeviceListCallback, and both hold this
        // activity.
        Ion.with(appContext).load("GET", "https://us.mobile.example/getDeviceInfoList")
                .setJsonObjectBody(params)
                .as(new DeviceInfoListHandler(this))
                .setCallback(new MainDeviceListCallback(this));
    }

    /**
     * Initialises AWSMobileClient off the main thread, then connects; MqttStatusCallback subscribes
     * each device once the status is "Connected".
     */
    public void onInitMQTT() {
        if (mqttManager != null) {
            // The previous manager is disconnected before the field is replaced, because onDestroy
            // closes only the manager held in the field.
            mqttManager.disconnect();
        }
        subscribeCompleted = false;
        // A fresh random client id is used for every connection, so two managers never share one.
        final AWSIotMqttManager manager = new AWSIotMqttManager(UUID.randomUUID().toString(), "device-ats.iot-endpoint.example");
        mqttManager = manager;

        // As with MqttInitCallback's onError, a failed initialisation still goes on to connect.
        new Thread(() -> {
            CountDownLatch latch = new CountDownLatch(1);
            try {
                AWSMobileClient.getInstance().initialize(appContext, new MqttInitCallback(this, latch));
                // await blocks only this worker thread; MqttInitCallback is given the latch and is
                // what lets the thread go on.
                latch.await();
            } catch (Exception e) {
                AppUtils.logErrorWithStack("AIRAPP", "[DeviceMainActivity] [onInitMQTT()] _ Exception = ", e);
            }
            // connect uses the local manager, so a later onInitMQTT that swaps the field cannot
            // redirect this thread's connection.
            manager.connect(AWSMobileClient.getInstance(), new MqttStatusCallback(this));
        }).start();
    }

    public void subscribeTopic(String topic) {
        try {
            // Each subscription gets its own listener; errors are only logged, so a failed topic
            // is not retried here.
            mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS0, new MqttMessageListener());
        } catch (Exception e) {
            AppUtils.logErrorWithStack("IOT_APP", "[DeviceMainActivity] [onMqttSubscribe()] _ Subscription error.", e);
        }
    }

    public void publishMessage(String json, String topic) {
        try {
            // A failed publish is only logged; for state requests, message 10 sends it again 3 s
            // later.
            mqttManager.publishString(json, topic, AWSIotMqttQos.QOS0);
        } catch (Exception e) {
            AppUtils.logErrorWithStack("IOT_APP", "[DeviceMainActivity] [publishMessage()] _ Publish error.", e);
        }
    }

    /**
     * The request asks with apiNo "A001"; the device answers on the event topic with "A000", the
     * code MqttMessageTask takes as its answer, then its attributes.
     */
    public String makeRequestMessage(String deviceId) {
        JsonObject values = new JsonObject();
        values.addProperty("apiNo", "A001");
        values.addProperty("deviceId", deviceId);
        JsonObject message = new JsonObject();
        message.add("values", values);
        // Example: deviceId "D9" gives {"values":{"apiNo":"A001","deviceId":"D9"}}.
        return message.toString();
    }

    /**
     * Shows a drawer page over the device pages; back returns to the page before it.
     */
    public void showFragment(Fragment fragment) {
        drawerLayout.closeDrawers();
        // The pager is hidden beneath the page, and the back-stack listener from onCreate shows it
        // again once the back stack is empty.
        viewPager.setVisibility(View.GONE);
        replaceFragment(fragment, R.id.deviceMainContainerLayout, true, null);
    }

    @Override
    public int getStateCode() {
        // The state code is the index of the device page now shown.
        return viewPager.getCurrentItem();
    }

    @Override
    public void openSourceLicense() {
        // Uses content type 14, the value onClick tests to make the left button go back.
        showFragment(WebViewContainerFragment.create(14));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // My units (7) returns RESULT_OK after it deleted a device from the lists.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            refreshDeviceList(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; the next back press pops a drawer page or leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionBarLeftBtnIv) {
            // Only the licence page shows a back arrow; every other page shows the menu.
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.deviceMainContainerLayout);
            if (page instanceof WebViewContainerFragment && ((WebViewContainerFragment) page).contentType == 14) {
                onBackPressed();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (id == R.id.actionBarRightBtnIv) {
            Intent intent = new Intent(appContext, MyUnitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 7 is the one onActivityResult matches to rebuild the pages.
            startActivityForResult(intent, 7);
        } else if (id == R.id.deviceMainMenuSettingsTv) {
            Fragment settings = new SettingsFragment();
            Bundle arguments = new Bundle();
            // true tells SettingsFragment it was opened from the device main screen, the same flag
            // AddDeviceActivity passes.
            arguments.putBoolean("add_device_from_device_main", true);
            settings.setArguments(arguments);
            showFragment(settings);
        } else if (id == R.id.deviceMainMenuUnitInfoTv) {
            showFragment(new GroupTypeListFragment());
        } else if (id == R.id.deviceMainMenuVersionInfoTv) {
            showFragment(new AppVersionInfoFragment());
        } else if (id == R.id.deviceMainMenuFaqTv) {
            showFragment(WebViewContainerFragment.create(10));
        } else if (id == R.id.deviceMainMenuTermsTv) {
            showFragment(WebViewContainerFragment.create(11));
        } else if (id == R.id.deviceMainMenuPrivacyTv) {
            showFragment(WebViewContainerFragment.create(16));
        } else if (id == R.id.deviceMainMenuTutorialTv) {
            drawerLayout.closeDrawers();
            startActivity(new Intent(appContext, AppTutorialActivity.class));
        } else if (id == R.id.deviceMainMenuAlexaTv) {
            drawerLayout.closeDrawers();
            String alexaPkg = "com.amazon.dee.app";
            // The app named by alexaPkg opens directly when installed; otherwise its store page
            // opens in a viewer.
            if (Common.isPackageInstalled(appContext, alexaPkg)) {
                startActivity(getPackageManager().getLaunchIntentForPackage(alexaPkg));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + alexaPkg)));
            }
        }
    }
}
