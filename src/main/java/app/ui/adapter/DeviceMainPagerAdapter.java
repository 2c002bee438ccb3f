/*
 * Gives each DeviceInfo in items its own page and chooses the fragment class from the device's
 * model group. Groups whose modelGroupType is 2 get DeviceGroupType2MainFragment; all others get
 * DeviceCtrlScreen. Both receive only the page position as "device_position". getItemId folds the
 * same choice into the id, so FragmentPagerAdapter, which caches fragments by id, does not return
 * a fragment of the other class for that position. POSITION_NONE forces every page to be rebuilt
 * on notifyDataSetChanged.
 */
package app.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.device.ui.DeviceCtrlScreen;
import app.device.ui.DeviceGroupType2MainFragment;
import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.ModelGroupInfo;
import app.settings.Common;

import java.util.ArrayList;

public class DeviceMainPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<DeviceInfo> items;

    /**
     * The raw list is stored unchecked, so getItem and getItemId cast each element to DeviceInfo;
     * any other element type throws ClassCastException there.
     */
    public DeviceMainPagerAdapter(FragmentManager fm, ArrayList items) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        AppUtils.logDebug("QUARINEX", "[DeviceMainViewPagerAdapter] [DeviceMainViewPagerAdapter()] ");
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        DeviceInfo di = (DeviceInfo) items.get(position);
        ModelGroupInfo dg = Common.findDeviceGroup(di.modelId);

        // The null test comes first because modelGroupType is a boxed value, and comparing it with
        // 2 unboxes it.
        if (dg.modelGroupType != null && dg.modelGroupType == 2) {
            AppUtils.logDebug("QUARINEX", "position=" + position);
            fragment = new DeviceGroupType2MainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("device_position", position);
            fragment.setArguments(bundle);
        } else {
            fragment = new DeviceCtrlScreen();
            Bundle bundle = new Bundle();
            bundle.putInt("device_position", position);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id encodes the fragment class, so a cached fragment of the other class is not reused.
        ModelGroupInfo dg = Common.findDeviceGroup(((DeviceInfo) items.get(position)).modelId);
        boolean type2 = dg.modelGroupType != null && dg.modelGroupType == 2;
        // For example, position 3 gives id 6 for an ordinary device and 7 for a type-2 group, so
        // ids stay distinct across positions.
        return position * 2L + (type2 ? 1 : 0);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object o) {
        return POSITION_NONE;
    }
}
