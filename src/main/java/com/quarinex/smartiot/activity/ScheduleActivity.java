/*
 * Hosts a device's schedule list and swaps in a schedule editor when the list asks to add one,
 * with both screens sharing one container. The list fragment reports back through the listener
 * methods here: onAddSchedule opens the editor, and isScheduleDuplicate checks a candidate against
 * the schedules the list holds. Back first leaves the list's edit mode before it leaves the
 * screen.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.device.ui.ScheduleListFragment;
import app.device.ui.SetScheduleFragment;
import app.model.DeviceSchedule;

import app.dialog.AppUtils;

import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 스케쥴 설정 화면
 */
public class ScheduleActivity extends BaseActivity implements ScheduleListFragment.ScheduleListListener, SetScheduleFragment.OnFragmentInteractionListener {

    public String deviceId;
    public int devicePosition;
    public Fragment scheduleListFragment;
    public Fragment setScheduleFragment;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        AppUtils.logDebug("SMARTAIR", "[ScheduleActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        // Assumes the launching intent carries extras, because the lines below read from them
        // directly.
        extras = getIntent().getExtras();

        deviceId = extras.getString("device_id", "");
        extras.getInt("timezone", 0);
        // A missing position is passed on as -1.
        devicePosition = extras.getInt("device_position", -1);


        scheduleListFragment = new ScheduleListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("device_id", deviceId);
        bundle1.putInt("device_position", devicePosition);
        scheduleListFragment.setArguments(bundle1);
        // The tag given here is what onBackPressed uses to recognise the list fragment.
        addFragment(scheduleListFragment, R.id.scheduleContainerLayout, false, "schedule_list_fragment");

    }

    @Override
    public void onResume() {
        AppUtils.logDebug("SMARTAIR", "[ScheduleActivity] [onResume()]");
        super.onResume();

        super.bindToolbarViews();
        setSupportActionBar(toolbar);

    }

    @Override
    public void onBackPressed() {
        Fragment topFrag = getSupportFragmentManager().findFragmentById(R.id.scheduleContainerLayout);

        // While the list is the top fragment and in edit mode, back only ends edit mode and keeps
        // the screen open.
        if (topFrag.getTag() != null && topFrag.getTag().equals("schedule_list_fragment")) {
            ScheduleListFragment f = (ScheduleListFragment) topFrag;
            if (f.isEditMode) {
                f.setEditMode(false);
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onAddSchedule(Bundle bundle) {

        // Each add creates a new editor and passes the list's bundle through unchanged; the tag is
        // spelled as it stands.
        setScheduleFragment = new SetScheduleFragment();
        setScheduleFragment.setArguments(bundle);
        replaceFragment(setScheduleFragment, R.id.scheduleContainerLayout, true, "set_sechdule_fragment");
    }

    @Override
    public boolean isScheduleDuplicate(DeviceSchedule schedule) {

        // A blank week or control message answers false, no clash, before any scan.
        if (StringUtils.isBlank(schedule.week) || StringUtils.isBlank(schedule.controlMsg))
            return false;

        // Without a list fragment, no comparison is made and the result is false.
        if (scheduleListFragment != null) {

            for(DeviceSchedule ds : ((ScheduleListFragment)scheduleListFragment).scheduleList) {
                // Skipping the entry with the same id lets an edited schedule keep its own time; a
                // null candidate id never matches, so nothing is skipped for it.
                if (ds.scheduleId != null && ds.scheduleId.equals(schedule.scheduleId))
                    continue;

                if(schedule.week.contains("1") && ds.week.contains("1") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
                if(schedule.week.contains("2") && ds.week.contains("2") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
                if(schedule.week.contains("3") && ds.week.contains("3") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
                if(schedule.week.contains("4") && ds.week.contains("4") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
                if(schedule.week.contains("5") && ds.week.contains("5") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
                if(schedule.week.contains("6") && ds.week.contains("6") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
                if(schedule.week.contains("7") && ds.week.contains("7") && schedule.hour == ds.hour && schedule.minute == ds.minute) {
                    return true;
                }
            }

        }

        return false;
    }
}
