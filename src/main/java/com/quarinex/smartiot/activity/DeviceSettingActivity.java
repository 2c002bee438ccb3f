/*
 * Hosts a device's settings screen in one container and swaps in the version-info or sharing
 * fragment when the settings fragment reports those clicks through DeviceSettingListener. The
 * device position arrives as an intent extra, is kept in devicePosition and is handed to each
 * fragment, either as is or as the device id looked up in QuarinexIoT.deviceList. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, only sets needRestart, and
 * onBackPressed reads that flag when the user leaves the last screen.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.base.BaseActivity;
import app.device.ui.DeviceSettingFragment;
import app.device.ui.DeviceSharingFragment;
import app.device.ui.DeviceVersionInfoFragment;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener, DeviceSettingFragment.DeviceSettingListener {

    /**
     * Index into QuarinexIoT.deviceList; it stays 0 when the intent carries no device_position
     * extra.
     */
    public int devicePosition;

    public NeedRestartReceiver needRestartReceiver;

    /**
     * Set by NeedRestartReceiver and never cleared in this class; only onBackPressed reads it.
     */
    public boolean needRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOTAPP", "[DeviceSettingActivity] [onCreate()]");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_setting);

        savedState = getIntent().getExtras();

        if (savedState != null) {
            devicePosition = savedState.getInt("device_position", 0);
        }

        // The settings fragment gets the same position, so it and this activity refer to the same
        // device.
        fragment = new DeviceSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("device_position", devicePosition);
        fragment.setArguments(arguments);

        addFragment(fragment, R.id.deviceSettingContainerLayout, false, "device_setting_fragment");

        super.bindToolbarViews();

        leftButton.setOnClickListener(this);

        setSupportActionBar(toolbar);

        // The receiver is registered through LocalBroadcastManager, so only broadcasts sent
        // through that manager in this process reach it.
        IntentFilter intentFilter = new IntentFilter("need_to_restart_main");

        needRestartReceiver = new NeedRestartReceiver();

        LocalBroadcastManager.getInstance(appContext).registerReceiver(needRestartReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("IOTAPP", "[DeviceSettingActivity] [onDestroy()]");

        super.onDestroy();

        // Nulling the field after unregistering keeps a repeated onDestroy from unregistering a
        // second time.
        if (needRestartReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(needRestartReceiver);
            needRestartReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Leaving the last screen after a restart request reopens the main screen
        if (needRestart && fm.getBackStackEntryCount() == 0) {
            // The main activity is started before super.onBackPressed() runs, which with an empty
            // back stack finishes this one.
            startActivity(new Intent(appContext, DeviceMainActivity.class));
        }

        super.onBackPressed();
    }


    public class NeedRestartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check passes for each delivered intent;
            // the receiver just records the request and leaves the restart to onBackPressed.
            if (intent.getAction().equals("need_to_restart_main")) {
                AppUtils.logDebug("IOTAPP", "NEED_TO_RESTART_MAIN ");
                needRestart = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left toolbar button goes through onBackPressed, so the restart check there also
        // applies to it.
        if (v.getId() == R.id.actionBarLeftBtnIv) {
            onBackPressed();
        }
    }

    @Override
    public void onVersionInfoClicked() {
        // devicePosition must still be a valid index into QuarinexIoT.deviceList when this is
        // clicked.
        String deviceId = QuarinexIoT.deviceList.get(devicePosition).deviceId;

        // The version screen is keyed by device id rather than position and replaces the settings
        // fragment in the same container.
        Fragment fragment = new DeviceVersionInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("device_id", deviceId);
        fragment.setArguments(arguments);

        replaceFragment(fragment, R.id.deviceSettingContainerLayout, true, null);
    }

    @Override
    public void onDeviceSharingClicked() {
        // Unlike the version screen, the sharing screen receives the position itself rather than
        // the device id.
        int devicePosition = this.devicePosition;

        Fragment fragment = new DeviceSharingFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("device_position", devicePosition);
        fragment.setArguments(arguments);

        replaceFragment(fragment, R.id.deviceSettingContainerLayout, true, null);
    }
}
