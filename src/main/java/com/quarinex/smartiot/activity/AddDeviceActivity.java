/*
 * Shows AddDeviceFragment with a drawer whose only entry replaces it with SettingsFragment.
 * fromDeviceMain is read once in onCreate, then copied into both fragments' arguments and used to
 * decide what the left toolbar button and the drawer do.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.base.BaseActivity;
import app.device.ui.AddDeviceFragment;
import app.device.ui.SettingsFragment;
import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

/**
 * Hosts AddDeviceFragment. Opened from the device screens (add_device_from_device_main true) the
 * left toolbar button goes back; otherwise it opens the menu with the settings page. The
 * fragment sets this screen's result (100, 200) for the caller.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    public DrawerLayout drawerLayout;

    public boolean fromDeviceMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("SMART_APP", "[AddDeviceActivity] [onCreate()]");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device);

        // Without the extra the screen acts as the entry point: the drawer is usable and the left
        // button opens it.
        fromDeviceMain = getIntent().getBooleanExtra("add_device_from_device_main", false);

        fragment = new AddDeviceFragment();
        // makeArguments reads fromDeviceMain, so it must run after the extra is read above.
        fragment.setArguments(makeArguments());
        addFragment(fragment, R.id.addDeviceContainerLayout, false, "add_device_fragment");

        super.bindToolbarViews();
        leftButton.setOnClickListener(this);

        drawerLayout = findViewById(R.id.addDeviceDrawerLayout);
        findViewById(R.id.addDeviceMenuSettingsTv).setOnClickListener(this);
        if (fromDeviceMain) {
            // Locking the drawer closed stops a swipe from opening it; the left button goes back
            // instead.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public Bundle makeArguments() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("add_device_from_device_main", fromDeviceMain);
        return arguments;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the page only on the next press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionBarLeftBtnIv) {
            if (fromDeviceMain) {
                onBackPressed();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (v.getId() == R.id.addDeviceMenuSettingsTv) {
            drawerLayout.closeDrawers();
            SettingsFragment settings = new SettingsFragment();
            settings.setArguments(makeArguments());
            // The settings page goes on the back stack, so back returns to the add-device page.
            replaceFragment(settings, R.id.addDeviceContainerLayout, true, null);
        }
    }
}
