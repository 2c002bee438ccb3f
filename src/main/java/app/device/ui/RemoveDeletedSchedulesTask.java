/*
 * Runs on the UI thread after a successful schedule delete. It removes every schedule flagged
 * registered from the fragment's list and, if nothing is left, hides the edit button and shows the
 * empty text. It then always leaves edit mode and refreshes the adapter.
 */
package app.device.ui;

import android.view.View;

import java.util.Iterator;

import app.model.DeviceSchedule;

/**
 * 삭제된 스케줄(schedules)을 목록(list)에서 제거(removing)하고 화면을 갱신하는 작업(runnable task).
 */
public class RemoveDeletedSchedulesTask implements Runnable {
    public final DeleteScheduleCallback owner;

    public RemoveDeletedSchedulesTask(DeleteScheduleCallback scheduleCallback) {
        owner = scheduleCallback;
    }

    @Override
    public void run() {
        if (owner.fragment.scheduleList != null && owner.fragment.scheduleList.size() > 0) {
            Iterator<DeviceSchedule> iterator = owner.fragment.scheduleList.iterator();
            while (iterator.hasNext()) {
                // Removal goes through the iterator so the list can shrink during the loop; every
                // entry with registered set to true is dropped.
                if (iterator.next().registered) {
                    iterator.remove();
                }
            }
            // Only an emptied list switches the screen to its no-schedule state; the check runs
            // after the removal loop.
            if (owner.fragment.scheduleList == null || owner.fragment.scheduleList.size() == 0) {
                owner.fragment.rightButton.setVisibility(View.GONE);
                owner.fragment.noScheduleText.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the list was null or empty at the start, so edit mode always ends after a
        // delete reply.
        owner.fragment.setEditMode(false);
        owner.fragment.scheduleAdapter.notifyDataSetChanged();
    }

}
