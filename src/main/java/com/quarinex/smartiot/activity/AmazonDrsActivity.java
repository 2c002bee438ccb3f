/*
 * Lists the user's devices whose model supports Amazon DRS and lets each row start DRS sign-up or
 * open that device's DRS settings page. refreshDeviceList filters the shared QuarinexIoT device
 * and state lists into two index-aligned lists held by DrsDeviceAdapter. The adapter binds each
 * pair into a DrsDeviceView. A local "update_device_info_list" broadcast, registered in onCreate
 * and removed in onDestroy, reruns that filter. Each row button first shows a confirmation dialog.
 * Its OK either starts DRSWebViewActivity with the device's login URL or opens the settings page
 * in a browser.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseActivity;
import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.settings.Common;
import app.settings.ServiceUrls;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Amazon DRS 지원 기기 목록 화면
 */
public class AmazonDrsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the help text, in which each phrase matching the drs_help_link_pattern resource
     * becomes a link to one fixed device page.
     */
    public TextView helpTextView;

    public ListView listView;
    public DrsDeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("AMZDRS", "[AmazonDrsActivity] [onCreate()]");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amazon_drs);
        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.amazon_drs_title);
        leftButton.setImageResource(R.drawable.btn_back_black);
        leftButton.setOnClickListener(this);


        listView = (ListView) findViewById(R.id.fragment_amazon_drs_listview);

        // The header is inflated with no parent, so the ListView supplies its layout params when
        // it is added. The header takes list position 0, so adapter index i shows at list position
        // i + 1.
        View headerView = getLayoutInflater().inflate(R.layout.item_drs_header, null, false);
        listView.addHeaderView(headerView);

        adapter = new DrsDeviceAdapter();
        listView.setAdapter(adapter);




        // The "more" help button hands a fixed help page to whatever app handles ACTION_VIEW,
        // outside this activity.
        findViewById(R.id.view_amazon_help_btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.amazon.com/gp/help/customer/display.html/ref=hp_bc_nav?ie=UTF8&nodeId=201969330"));
                startActivity(i);
            }
        });

        helpTextView = findViewById(R.id.view_amazon_help_tv_help);
        helpTextView.setText(R.string.drs_help);

        // Linkify builds each link as the scheme argument followed by the transformed match.
        // Because the transform returns an empty string, every matched phrase points to the same
        // fixed address.
        Linkify.TransformFilter urlFilter = new Linkify.TransformFilter() {  
            public final String transformUrl(final Matcher match, String url) {
                return "";
            }  
        };  

        // The resource text is compiled as a regular expression, so any regex metacharacters in
        // the translated string act as syntax, not literal text.
        String linkText = getString(R.string.drs_help_link_pattern);
        Linkify.addLinks(helpTextView, Pattern.compile(linkText), "https://www.amazon.com/mn/dcw/myx.html#/home/devices/0",null, urlFilter);  
        
        // This registration is paired with the unregister in onDestroy. The receiver refreshes the
        // list whenever device info is updated elsewhere.
        IntentFilter intentFilter = new IntentFilter("update_device_info_list");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(deviceInfoReceiver, intentFilter);

        // This fills the list once from the data already loaded. Without it the list stays empty
        // until the first update broadcast arrives.
        refreshDeviceList();
    }
   
    @Override
    public void onDestroy() {
        AppUtils.logDebug("AMZDRS", "[AmazonDrsActivity] [onDestroy()]");

        // Clearing the field after unregistering means a repeated onDestroy skips the unregister
        // call.
        if (deviceInfoReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceInfoReceiver);
            deviceInfoReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps only devices whose model has drsEnabled "Y" in any case. QuarinexIoT.airDeviceList must
     * be index-aligned with deviceList and at least as long. A null or empty deviceList leaves the
     * adapter showing what it last held.
     */
    public final void refreshDeviceList() {
        if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > 0) {
            ArrayList<DeviceInfo> devices = new ArrayList<>();
            ArrayList<DeviceState> airDevices = new ArrayList<>();
            for (int i = 0; i < QuarinexIoT.deviceList.size(); i++) {
                DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(i);
                DeviceState deviceState = QuarinexIoT.airDeviceList.get(i);

                DeviceModel deviceModel = Common.findDeviceModel(deviceInfo.modelId);
                // Example: with three devices where only index 1 has a model with drsEnabled "y",
                // devices becomes [d1] and airDevices becomes [s1]. Both lists stay size 1, so
                // position 0 still pairs a device with its own state.
                if (deviceModel != null &&
                        deviceModel.drsEnabled != null &&
                        deviceModel.drsEnabled.equalsIgnoreCase("Y")) {
                    devices.add(deviceInfo);
                    airDevices.add(deviceState);
                }
            }

            // Both lists are replaced whole before notifyDataSetChanged, so getView reads a
            // matching pair from the next layout on.
            adapter.devices = devices;
            adapter.deviceStatuses = airDevices;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logError("AMZDRS","requestCode = " +  requestCode );
        // For request code 24 with RESULT_OK, the only action is closing the alert currently shown
        // through AppUtils.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            AppUtils.dismissAlert();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The toolbar back arrow follows the same path as the system back key.
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                break;
        }
    }



    /**
     * The action is compared ignoring case. Any open alert is dismissed before the list is
     * refiltered from the refreshed shared lists.
     */
    public BroadcastReceiver deviceInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                AppUtils.logDebug("AMZDRS", "action = " + action);
                if (action != null && action.equalsIgnoreCase("update_device_info_list") ) {
                    AppUtils.dismissAlert();
                    refreshDeviceList();
                }
            }
        }
    };

    /**
     * One list row. The adapter reassigns deviceInfo and bucketFull on each getView, and the click
     * handlers read them at click time, so a recycled row acts on the device it currently shows.
     */
    public class DrsDeviceView extends FrameLayout implements View.OnClickListener {
        public final TextView nameTextView;
        public final View actionArea;
        public final Button drsButton;
        public final Button settingButton;

        public DeviceInfo deviceInfo;
        public boolean bucketFull = false;

        public DrsDeviceView(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_drs_device_view, this);

            nameTextView = findViewById(R.id.item_drs_device_view_tv_name);
            actionArea = findViewById(R.id.item_drs_device_view_btn_area);
            drsButton = findViewById(R.id.item_drs_device_view_btn_drs);
            drsButton.setOnClickListener(this);
            settingButton = findViewById(R.id.item_drs_device_view_btn_setting);
            settingButton.setOnClickListener(this);
        }

        /**
         * The login URL is built from the device's MAC and model name, and those values plus the
         * device id go to DRSWebViewActivity as extras. The activity is started through the outer
         * activity with request code 25, so the result returns to AmazonDrsActivity and not to the
         * view's context.
         */
        public void openDrsWebView() {
            String loginUrl = ServiceUrls.getLoginUrl(deviceInfo.mac, deviceInfo.modelName);

            Intent intent = new Intent(getContext(), DRSWebViewActivity.class);
            intent.putExtra("EXTRA_URL", loginUrl);
            intent.putExtra("EXTRA_MAC_ADDRESS", deviceInfo.mac);
            intent.putExtra("EXTRA_MODEL_NAME", deviceInfo.modelName);
            intent.putExtra("EXTRA_DEVICE_ID", deviceInfo.deviceId);

            getOuterActivity().startActivityForResult(intent, 25);
        }

        @Override
        public void onClick(View v) {
            AmazonDrsActivity activity = getOuterActivity();
            View.OnClickListener clickListener;
            int id = v.getId();
            switch (id) {
                case R.id.item_drs_device_view_btn_drs: {
                    // When the bucket is full, the msg4 dialog replaces the usual msg5 one, and
                    // the early return skips the shared dialog below. Its OK still dismisses the
                    // dialog and opens the DRS web view.
                    if (bucketFull) {
                        String msg = getString(R.string.drs_popup_msg4);

                        AppUtils.showSingleChoiceDialog(activity, 0, msg, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                                openDrsWebView();
                            }
                        },true, false, null);
                        return;
                    }

                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.dismissAlert();
                            openDrsWebView();
                        }
                    };
                } break;
                case R.id.item_drs_device_view_btn_setting: {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.dismissAlert();

                            // The settings page is chosen by this row's device id and opened in an
                            // external viewer after the dialog closes.
                            String url = "https://monitor.iot-service.example/mon/drs/setting?deviceId=" + deviceInfo.deviceId;
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    };
                } break;

                // Any other view id returns without a dialog. So clickListener is always assigned
                // whenever the shared dialog below is reached.
                default:
                    return;
            }


            // This confirmation is shared by the non-full DRS path and the settings path. Only the
            // action run on OK differs.
            AppUtils.showSingleChoiceDialog(activity, 0, R.string.drs_popup_msg5, R.string.ok, clickListener,true, false, null);
        }

        private AmazonDrsActivity getOuterActivity() {
            return AmazonDrsActivity.this;
        }
    }

    /**
     * Holds the two parallel lists set by refreshDeviceList. getCount reports 0 while devices is
     * still null, so no row is built before the first refresh.
     */
    public class DrsDeviceAdapter extends BaseAdapter {
        public ArrayList<DeviceInfo> devices;
        public ArrayList<DeviceState> deviceStatuses;

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices == null ? null : devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids are not stable across refreshes that change
            // the filtered list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every view this adapter creates is a DrsDeviceView, so the cast below holds for the
            // recycled views it receives.
            if (view == null) {
                view = new DrsDeviceView(viewGroup.getContext());
            }

            DrsDeviceView deviceView = (DrsDeviceView) view;
            DeviceInfo deviceInfo = devices.get(i);
            DeviceState deviceStatus = deviceStatuses.get(i);

            deviceView.deviceInfo = deviceInfo;
            if (deviceStatus != null) {
                // Example: bucketCount 5 with bucketLimit 5 marks the row full, and 4 of 5 does
                // not. With a null state, bucketFull keeps the value from the row's previous
                // binding.
                if (deviceStatus.bucketCount >= deviceStatus.bucketLimit) {
                    deviceView.bucketFull = true;
                } else {
                    deviceView.bucketFull = false;
                }
            }

            deviceView.nameTextView.setText(deviceInfo.modelName);
            // The action area appears only for masterEnabled exactly "Y". This check is
            // case-sensitive, unlike the drsEnabled checks.
            deviceView.actionArea.setVisibility(deviceInfo.masterEnabled != null && deviceInfo.masterEnabled.equals("Y") ?
                    View.VISIBLE : View.GONE);

            // This reads the device's own drsEnabled, not the model's flag used for filtering. "Y"
            // in any case shows only the settings button, and any other value, including empty or
            // null, shows only the DRS button.
            boolean isDrsAvailable = !TextUtils.isEmpty(deviceInfo.drsEnabled) && deviceInfo.drsEnabled.equalsIgnoreCase("Y");
            deviceView.settingButton.setVisibility(isDrsAvailable ? View.VISIBLE : View.GONE);
            deviceView.drsButton.setVisibility(isDrsAvailable ? View.GONE : View.VISIBLE);

            // Re-enabled on every bind so that a recycled view never carries over a disabled
            // state.
            deviceView.drsButton.setEnabled(true);

            return view;
        }
    }

    public static final int firstIndex = 0;

}
