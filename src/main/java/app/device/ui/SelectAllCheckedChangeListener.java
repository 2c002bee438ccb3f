/*
 * Drives the select-all check box of ScheduleListFragment by setting every schedule's registered
 * flag to match the box, then refreshes the adapter.
 */
package app.device.ui;

import android.widget.CompoundButton;

import app.model.DeviceSchedule;

public class SelectAllCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final ScheduleListFragment owner;

  public SelectAllCheckedChangeListener(ScheduleListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Items are rewritten only when the list is not already in the requested state; the adapter is
    // refreshed in every case.
    boolean isAllSelected = ScheduleListFragment.isAllSelected(owner);
    // 전체선택의 경우
    if (isChecked) {
      if (!isAllSelected) {
        for (DeviceSchedule item : owner.scheduleList) {
          item.registered = isChecked;
        }
      }
    } else {
      if (isAllSelected) {
        for (DeviceSchedule item : owner.scheduleList) {
          item.registered = isChecked;
        }
      }
    }

    owner.scheduleAdapter.notifyDataSetChanged();
  }

}
