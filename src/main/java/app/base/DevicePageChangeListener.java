/*
 * Tracks the device pager of DeviceMainActivity. Any scroll callback sets the activity's
 * userScrolled flag. Each page selection saves the selected device's id, product group and model
 * id to preferences, and shows alexaButton only for models whose alexaEnabled flag is "Y". Once
 * the user has scrolled, each selection also broadcasts the new position locally as
 * "device_main_page_selected".
 */
package app.base;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.dialog.AppUtils;
import app.model.DeviceModel;
import app.settings.Common;

import app.util.StringUtils;

import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.DeviceMainActivity;

public class DevicePageChangeListener implements ViewPager.OnPageChangeListener {
    public final DeviceMainActivity activity;

    @Override
    public void onPageScrolled (int position, float positionOffset,
                            int positionOffsetPixels) {
        // The flag is set on every scroll callback and never cleared here, so after the first
        // scroll every later selection broadcasts.
        activity.userScrolled = true;
    }

    @Override
    public void onPageSelected (int position) {
        StringUtils.appendAndLog("onPageSelected = ", position, "AIRAPP");

        // position is used as an index into QuarinexIoT.deviceList, so the pager's pages must line
        // up with that list.
        if ((QuarinexIoT.deviceList != null) && (QuarinexIoT.deviceList.size() > 0)) {
            AppUtils.setStringPreference( activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", QuarinexIoT.deviceList.get(position).deviceId );
            AppUtils.setStringPreference( activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", QuarinexIoT.deviceList.get(position).productGroup );
            AppUtils.setStringPreference( activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", QuarinexIoT.deviceList.get(position).modelId );

            // The button is hidden first, so an unknown model, a null modelId or a flag other than
            // "Y" (compared case-insensitively) leaves it hidden.
            activity.alexaButton.setVisibility(View.GONE);

            String modelId = QuarinexIoT.deviceList.get(position).modelId;
            if (modelId != null) {
                DeviceModel dm = Common.findDeviceModel(modelId);
                if (dm != null && dm.alexaEnabled != null && dm.alexaEnabled.equalsIgnoreCase("Y")) {
                    activity.alexaButton.setVisibility(View.VISIBLE);
                }
            }

            // Selections that arrive before any scroll callback are not broadcast.
            if (activity.userScrolled) {
                Intent intent = new Intent("device_main_page_selected");
                intent.putExtra("device_position", position);
                LocalBroadcastManager.getInstance(activity.appContext).sendBroadcast(intent);
            }
        }
    }

    public DevicePageChangeListener(DeviceMainActivity a2) {
        this.activity = a2;
    }

    @Override
    public void onPageScrollStateChanged (int state) {
    }
}
