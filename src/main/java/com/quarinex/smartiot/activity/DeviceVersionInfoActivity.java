/*
 * Shows a device's version details by hosting DeviceVersionInfoFragment and passing it the
 * device_id extra from the launching intent, or an empty string when the intent has no extras.
 * Before that, onCreate checks a stored string preference and calls finish() when it is missing or
 * blank.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.AppUtils;
import app.base.BaseActivity;
import app.device.ui.DeviceVersionInfoFragment;

import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

public class DeviceVersionInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String deviceId;

        AppUtils.logDebug("IOTAPP", "[DeviceVersionInfoActivity] [onCreate()]");

        super.onCreate(savedInstanceState);

        if (StringUtils.isBlank(AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", ""))) {
            finish();
        }

        setContentView(R.layout.activity_device_version_info);

        savedState = getIntent().getExtras();

        if (savedState != null) {
            // A missing device_id key also yields an empty string, so the fragment always receives
            // a non-null id.
            deviceId = savedState.getString("device_id", "");
        } else {
            deviceId = "";
        }

        Fragment fragment = new DeviceVersionInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("device_id", deviceId);
        fragment.setArguments(arguments);

        addFragment(fragment, R.id.deviceVersionInfoContainerLayout, false, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only a click on the view with the right action-bar button id goes back.
        if (v.getId() == R.id.actionBarRightBtnIv) {
            onBackPressed();
        }
    }
}
