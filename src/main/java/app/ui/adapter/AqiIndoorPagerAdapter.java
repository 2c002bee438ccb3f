/*
 * Supplies one IndoorAqiFragment per DeviceInfo in items. Each fragment gets only its page
 * position and the aqiHistory flag as arguments, so it must find its own device by index. Only the
 * visible fragment is resumed. getItemPosition returns POSITION_NONE so that every page is rebuilt
 * after notifyDataSetChanged and a changed items list takes effect.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.device.ui.IndoorAqiFragment;
import app.dialog.AppUtils;
import app.model.DeviceInfo;

import java.util.ArrayList;

public class AqiIndoorPagerAdapter extends FragmentPagerAdapter {
    public boolean aqiHistory = false;
    public ArrayList<DeviceInfo> items;

    public AqiIndoorPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<DeviceInfo> items, boolean aqiHistory) {
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        AppUtils.logDebug("QUARINEX", "[AqiIndoorViewPagerAdapter] [AqiIndoorViewPagerAdapter()] ");
        this.items = items;
        this.aqiHistory = aqiHistory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        AppUtils.logDebug("QUARINEX", "[AqiIndoorFragment] [newInstance()] " + position);
        Fragment fragment = new IndoorAqiFragment();
        Bundle bundle = new Bundle();
        // The fragment receives an index, not the DeviceInfo; items is read here only for the page
        // count.
        bundle.putInt("device_position", position);
        bundle.putBoolean("aqi_history", aqiHistory);
        fragment.setArguments(bundle);
        return fragment;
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
