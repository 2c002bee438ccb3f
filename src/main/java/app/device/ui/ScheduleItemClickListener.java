/*
 * Handles clicks inside a ScheduleListFragment's list, changing that fragment's scheduleList and
 * redrawing its adapter. A switch click flips the schedule's useYn and sends the whole schedule to
 * the update endpoint. A delete-checkbox click, or a row click in edit mode, toggles the row's
 * registered mark and keeps the select-all box in step. A row click outside edit mode hands the
 * schedule's fields to the fragment's listener through onAddSchedule.
 */
package app.device.ui;

import android.os.Bundle;
import android.view.View;

import app.model.DeviceSchedule;
import app.dialog.AppUtils;
import app.settings.Common;
import app.util.StringUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.R;


public class ScheduleItemClickListener implements android.view.View.OnClickListener {
    public final ScheduleListFragment scheduleFragment;

    @Override
    public void onClick(View view) {
        // The switch and the delete checkbox must carry their row position as an Integer tag,
        // since it is cast and unboxed.
        if (view.getId() == R.id.scheduleSw) {
            AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("scheduleSw : Switch Position = ").append(view.getTag()).toString());
            int position = (Integer) view.getTag();
            DeviceSchedule schedule = this.scheduleFragment.scheduleList.get(position);
            // Any value but "Y", null included, becomes "Y", and "Y" becomes "N".
            if ("Y".equals(schedule.useYn)) {
                schedule.useYn = "N";
            } else {
                schedule.useYn = "Y";
            }

            AppUtils.showLoadingDialog(this.scheduleFragment.context, this.scheduleFragment.activity, 0, false, false, null);
            // A schedule missing its week or control message is not sent and the dialog just
            // opened is closed, yet the flipped useYn stays in the local list and is redrawn
            // below.
            if (StringUtils.isBlank(schedule.week) || StringUtils.isBlank(schedule.controlMsg)) {
                AppUtils.logError("IOT_APP", "Date not selected. or no control msg");
                AppUtils.dismissAlert();
            } else {
                JsonObject params = new JsonObject();
                params.addProperty("accessToken", this.scheduleFragment.accessToken);
                params.addProperty("uuid", Common.getAndroidId(this.scheduleFragment.context));
                params.addProperty("deviceId", this.scheduleFragment.deviceId);
                params.addProperty("scheduleId", schedule.scheduleId);
                params.addProperty("week", schedule.week);
                params.addProperty("hour", schedule.hour);
                params.addProperty("minute", schedule.minute);
                params.addProperty("controlMsg", schedule.controlMsg);
                // The body carries every schedule field, so the server gets the full schedule with
                // only useYn changed.
                StringBuilder b = StringUtils.withProperty(params, "useYn", schedule.useYn, "UPDATE_DEVICE_SCHEDULE_INFO Json:");
                StringUtils.logRequest(params, b, "IOT_APP", "IOT_APP", "########## START :  Mobile API :  UPDATE_DEVICE_SCHEDULE_INFO ");
                // Ion sends the JSON body on a GET; the object given to as() sets how the reply is
                // parsed, and UpdateScheduleCallback receives it.
                Builders.Any.B req = Ion.with(this.scheduleFragment.context).load("GET", "https://us.mobile.service.example/updateDeviceScheduleInfo");
                req.setJsonObjectBody(params);
                ResponseFuture call = req.as(new ScheduleTypeRef(this.scheduleFragment));
                UpdateScheduleCallback callback = new UpdateScheduleCallback(this.scheduleFragment);
                call.setCallback(callback);
            }

            // Redrawn at once, before any reply, so the switch shows the local toggle.
            this.scheduleFragment.scheduleAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.scheduleDeleteCb) {
            AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("scheduleDeleteCb : Checkbox Position:").append(view.getTag()).toString());
            int position = (Integer) view.getTag();
            (this.scheduleFragment.scheduleList.get(position)).registered = !(this.scheduleFragment.scheduleList.get(position)).registered;
            this.scheduleFragment.scheduleAdapter.notifyDataSetChanged();
            if (ScheduleListFragment.isAllSelected(this.scheduleFragment)) {
                // setChecked is called only when the state differs, so the box's change listener
                // is not fired without a change.
                if (!this.scheduleFragment.selectAllCheckBox.isChecked()) {
                    this.scheduleFragment.selectAllCheckBox.setChecked(true);
                }
            } else if (this.scheduleFragment.selectAllCheckBox.isChecked()) {
                this.scheduleFragment.selectAllCheckBox.setChecked(false);
            }

        } else {
            AppUtils.logDebug("IOT_APP", "else ~");
            // Row clicks take the position from the RecyclerView layout, so this listener must be
            // set on direct row views of scheduleRecyclerView.
            int position = this.scheduleFragment.scheduleRecyclerView.getChildLayoutPosition(view);
            DeviceSchedule schedule = this.scheduleFragment.scheduleList.get(position);
            if (this.scheduleFragment.isEditMode) {
                schedule.registered = !schedule.registered;
                this.scheduleFragment.scheduleAdapter.notifyDataSetChanged();
                if (ScheduleListFragment.isAllSelected(this.scheduleFragment)) {
                    if (!this.scheduleFragment.selectAllCheckBox.isChecked()) {
                        this.scheduleFragment.selectAllCheckBox.setChecked(true);
                    }
                } else if (this.scheduleFragment.selectAllCheckBox.isChecked()) {
                    this.scheduleFragment.selectAllCheckBox.setChecked(false);
                }
            } else {
                AppUtils.logDebug("IOT_APP", "List clicked:" + position);
                // Sends device_id and device_position as the add button in ScheduleListFragment
                // does, plus the schedule's id, week, time, control message and useYn.
                Bundle bundle = new Bundle();
                bundle.putString("device_id", this.scheduleFragment.deviceId);
                bundle.putString("device_schedule_id", schedule.scheduleId);
                bundle.putString("device_schedule_week", schedule.week);
                bundle.putInt("device_schedule_hour", schedule.hour);
                bundle.putInt("device_schedule_minute", schedule.minute);
                bundle.putString("device_schedule_control_msg", schedule.controlMsg);
                bundle.putString("device_schedule_use_yn", schedule.useYn);
                bundle.putInt("device_position", this.scheduleFragment.devicePosition);
                this.scheduleFragment.listener.onAddSchedule(bundle);
            }
        }

    }

    public ScheduleItemClickListener(ScheduleListFragment owner) {
        this.scheduleFragment = owner;
    }
}
