/*
 * Handles the reply to a schedule list request for a ScheduleListFragment. On result code "200" it
 * empties the fragment's scheduleList and refills it from the reply. If the reply has schedules,
 * it shows the edit button and installs a new adapter; otherwise it shows the empty text. Errors,
 * null replies and other codes are only logged, and the list is left as it was.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.AppUtils;
import app.model.DeviceSchedule;
import app.model.DeviceScheduleResponse;
import app.ui.adapter.ScheduleAdapter;

/**
 * API 콜(api call)이 완료(complete)되었을 때 스케줄(schedules)에 대한 응답(response)을 처리(handle)하는
 * 콜백(callback).
 */
public class ScheduleInfoCallback implements FutureCallback {

    public final ScheduleListFragment fragment;

    public ScheduleInfoCallback(ScheduleListFragment f) {
        fragment = f;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // A null result casts to null and is handled by the null branch.
        DeviceScheduleResponse response = (DeviceScheduleResponse) result;
        AppUtils.logDebug("IOTAPP", "REQ_DEVICE_SCHEDULE_INFO API Complete");
        AppUtils.dismissAlert();

        if (e != null) {
            AppUtils.logError("IOTAPP", "REQ_DEVICE_SCHEDULE_INFO API Error");
            e.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("IOTAPP", "REQ_DEVICE_SCHEDULE_INFO API Null");
            } else if ("200".equals(response.resultCode)) {
                // Success.
                AppUtils.logDebug("IOTAPP",
                        new StringBuilder("REQ_DEVICE_SCHEDULE_INFO API Success:")
                                .append(response.toJson().toString()).toString());

                // Cleared on every success before refilling, so entries from an earlier load never
                // remain, even when the new list is empty.
                fragment.scheduleList.clear();
                if (response.deviceScheduleInfoList != null
                        && response.deviceScheduleInfoList.size() > 0) {

                    fragment.rightButton.setVisibility(View.VISIBLE);
                    fragment.noScheduleText.setVisibility(View.GONE);

                    // Items are copied into the fragment's own list object instead of replacing
                    // it, so other holders of that list see the same contents.
                    for (DeviceSchedule item : response.deviceScheduleInfoList) {
                        fragment.scheduleList.add(item);
                    }

                    // A new layout manager and a new adapter are set on every successful non-empty
                    // load; the adapter shares scheduleList and this fragment.
                    LinearLayoutManager manager = new LinearLayoutManager(fragment.context);
                    fragment.scheduleRecyclerView.setLayoutManager(manager);

                    fragment.scheduleAdapter = new ScheduleAdapter(
                            fragment.activity, fragment.deviceType, fragment.scheduleList,
                            new ScheduleItemClickListener(fragment), fragment);
                    fragment.scheduleRecyclerView.setAdapter(fragment.scheduleAdapter);

                    AppUtils.logDebug("IOTAPP",
                            "Device Schedule size:" + fragment.scheduleList.size());
                } else {
                    fragment.rightButton.setVisibility(View.GONE);
                    fragment.noScheduleText.setVisibility(View.VISIBLE);
                    // The adapter exists only if an earlier load installed one; the list was
                    // already cleared above, so notifying it removes the old rows.
                    if (fragment.scheduleAdapter != null) {
                        fragment.scheduleAdapter.notifyDataSetChanged();
                    }

                    AppUtils.logError("IOTAPP", "Schedule List is null");
                }
            } else {
                // Fail.
                AppUtils.logDebug("IOTAPP",
                        "REQ_DEVICE_SCHEDULE_INFO API Fail:" + response.resultCode);
            }
        }
        AppUtils.logError("IOTAPP",
                "########## END :  Mobile API :  REQ_DEVICE_SCHEDULE_INFO ");
    }

}
