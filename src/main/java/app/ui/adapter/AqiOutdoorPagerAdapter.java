/*
 * Builds one AqiOutdoorFragment per RegionAirQuality in items. Each fragment's argument bundle
 * gets the display city, the state, a numeric AQI, the unit code and the primaryIndex() value.
 * Only the current fragment is resumed, and POSITION_NONE makes a refresh recreate all pages.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.device.ui.AqiOutdoorFragment;
import app.dialog.AppUtils;
import app.model.RegionAirQuality;

import java.util.ArrayList;

public class AqiOutdoorPagerAdapter extends FragmentPagerAdapter {
    public int aqiUnit = 0;
    public ArrayList<RegionAirQuality> items;

    public AqiOutdoorPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<RegionAirQuality> items, int aqiUnit) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        AppUtils.logDebug("QUARINEX", "[AqiOutdoorViewPagerAdapter] [AqiOutdoorViewPagerAdapter()] ");
        this.items = items;
        this.aqiUnit = aqiUnit;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        RegionAirQuality sd = items.get(position);
        Fragment fragment = new AqiOutdoorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("device_position", position);
        bundle.putString("city", sd.displayCity());
        bundle.putString("state", sd.state);
        int aqi;
        // The AQI arrives as a string; any parse failure, including a null or non-numeric value,
        // is logged and stored as 0. For example, "42" yields 42 and "abc" yields 0.
        try {
            aqi = Integer.parseInt(sd.aqi);
        } catch (Exception e) {
            AppUtils.logDebug("QUARINEX", "AQI ERR: " + sd.aqi);
            aqi = 0;
        }
        bundle.putInt("aqi", aqi);
        bundle.putInt("aqi_unit", aqiUnit);
        // The value from primaryIndex() goes under the key "humidity", so a reader of this bundle
        // must use that key.
        bundle.putString("humidity", sd.primaryIndex());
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
