/*
 * Shows a list of device schedules in a RecyclerView, one row per DeviceSchedule. Each row has a
 * 12-hour time, a line with the control summary followed by the chosen weekdays, an on/off switch
 * and a delete checkbox. onCreateViewHolder inflates each row and attaches the shared click
 * listener. onBindViewHolder fills the row from the schedule at that position and tags the switch
 * and checkbox with that position, so the listener can tell which row was touched. The control
 * summary comes from getControlMsgText, which reads the schedule's comma-separated code:value
 * pairs with one code table when mode is 2 and another for any other mode.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.DeviceSchedule;

import org.apache.commons.lang3.StringUtils;

import com.quarinex.smartiot.R;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter {

	/**
	 * Held as passed in, not copied; getItemCount and onBindViewHolder read it directly, so edits
	 * made by the owner show up on the next count or bind.
	 */
	public ArrayList<DeviceSchedule> schedules;

	/**
	 * Used only to fetch string resources for the time, weekday and control texts.
	 */
	public Activity			activity;
	/**
	 * One listener serves the row itself, the switch and the delete checkbox; for the switch and
	 * checkbox it can read the row index from the view tag set in onBindViewHolder.
	 */
	public View.OnClickListener clickListener;

	/**
	 * Only the value 2 selects the D-code table in getControlMsgText; 1 or any other value falls
	 * through to the A-code table.
	 */
	public int mode = 1; // 1: Air Purify Mode, 2: Air dresser Mode

	/**
	 * Stores activity, mode, list and listener as given; nothing is bound until RecyclerView calls
	 * onCreateViewHolder and onBindViewHolder.
	 */
	public ScheduleAdapter( Activity activity, int mode, ArrayList<DeviceSchedule> schedules, View.OnClickListener listener, ScheduleCallback callback ){
		AppUtils.logDebug("QUARINEX", "[ScheduleListAdapter] [ScheduleListAdapter()] ");

		this.activity 			= activity;
		this.mode				= mode;
		this.schedules 			= schedules;
		this.clickListener 		= listener;
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is still
		// passed so the layout's size parameters apply.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
		view.setOnClickListener(clickListener);

		return new ScheduleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position ) {
		ScheduleViewHolder holder = (ScheduleViewHolder) viewHolder;
		DeviceSchedule schedule = schedules.get(position);

		// The checkbox state comes from registered, not selected; selected decides further down
		// which of the two controls is visible.
		holder.deleteCheck.setChecked(schedule.registered);

		// Only the exact string "Y" turns the switch on; null, "N" or a lowercase "y" leave it
		// off.
		if("Y".equals(schedule.useYn)){
			holder.switchView.setChecked(true);
		}else{
			holder.switchView.setChecked(false);
		}

        // The tags carry the adapter position so the shared listener can map a tapped switch or
        // checkbox back to schedules; they are rewritten on every bind because holders are reused
        // for other positions.
        holder.deleteCheck.setTag(position);
        holder.switchView.setTag(position);

        // Converts 24-hour to 12-hour display. Hours 13 to 23 use hour % 12 with the PM label, so
        // 15:05 gives "03:05" plus PM. 12 stays 12 with PM. Anything below 12, including 0, is
        // shown unchanged with AM, so 0:30 gives "00:30" plus AM.
        if(schedule.hour > 12) {
            holder.timeText.setText(String.format("%02d:%02d", (schedule.hour%12), schedule.minute) + " " +activity.getResources().getString(R.string.pm));
        }else if(schedule.hour == 12) {
            holder.timeText.setText(String.format("%02d:%02d", (schedule.hour), schedule.minute) + " " +activity.getResources().getString(R.string.pm));
        }else{
            holder.timeText.setText(String.format("%02d:%02d", schedule.hour, schedule.minute) + " " +activity.getResources().getString(R.string.am));
        }


		String controlMsg = "";

        if(StringUtils.isNotBlank(schedule.controlMsg)){
            controlMsg = getControlMsgText(activity, mode, schedule.controlMsg);
        }

		String week = "";

        // week holds day digits, 1 for Sunday through 7 for Saturday. Each digit is tested with
        // contains, so the output always runs from Sunday to Saturday whatever the digit order,
        // and a repeated digit counts once. For example, "642" gives the localized Mon, Wed, Fri.
        if(StringUtils.isNotBlank(schedule.week)){
            if(schedule.week.contains("1")){
                week = week + activity.getResources().getString(R.string.sun);
            }

            if(schedule.week.contains("2")){
                // A comma is added only once week already holds a day, so the first matched day
                // has no leading separator.
                week = week + (StringUtils.isNotBlank(week) ? ", " :"");
                week = week + activity.getResources().getString(R.string.mon);
            }

            if(schedule.week.contains("3")){
                week = week + (StringUtils.isNotBlank(week) ? ", " :"");
                week = week + activity.getResources().getString(R.string.tue);
            }

            if(schedule.week.contains("4")) {
                week = week + (StringUtils.isNotBlank(week) ? ", " :"");
                week = week + activity.getResources().getString(R.string.wed);
            }

            if(schedule.week.contains("5")){
                week = week + (StringUtils.isNotBlank(week) ? ", " :"");
                week = week + activity.getResources().getString(R.string.thu);
            }

            if(schedule.week.contains("6")){
                week = week + (StringUtils.isNotBlank(week) ? ", " :"");
                week = week + activity.getResources().getString(R.string.fri);
            }

            if(schedule.week.contains("7")){
                week = week + (StringUtils.isNotBlank(week) ? ", " :"");
                week = week + activity.getResources().getString(R.string.sat);
            }
        }

		// The row's second line is the control summary, a comma, then the day list, for example
		// the power-on and auto texts followed by Mon, Wed.
		holder.weekText.setText(controlMsg+", "+week);
		
		/* delete mode */
		if(schedule.selected){
			holder.switchView.setVisibility(View.GONE);
			holder.deleteCheck.setVisibility(View.VISIBLE);
			holder.deleteCheck.setChecked(schedule.registered);
		}
		/* not delete mode */
        else{
        	
			holder.switchView.setVisibility(View.VISIBLE);
			holder.deleteCheck.setVisibility(View.GONE);
			
			if("Y".equals(schedule.useYn)){
				holder.switchView.setChecked(true);
            }else{
            	holder.switchView.setChecked(false);
            }
        }

		holder.switchView.setOnClickListener(clickListener);
		holder.deleteCheck.setOnClickListener(clickListener);
	}

	@Override
	public int getItemCount() {
		return schedules.size();
	}

	/**
	 * Looks up the four child views by id once per inflated row, so later binds reuse them instead
	 * of searching the layout again.
	 */
	public class ScheduleViewHolder extends RecyclerView.ViewHolder {
	
		public TextView timeText;
		public TextView weekText;
		public Switch 	switchView;
		public CheckBox deleteCheck;

		public ScheduleViewHolder(View itemView) {
			super(itemView);
			timeText    = itemView.findViewById(R.id.scheduleTimeTv);
			weekText    = itemView.findViewById(R.id.scheduleWeekTv);
            switchView  = itemView.findViewById(R.id.scheduleSw);
            deleteCheck = itemView.findViewById(R.id.scheduleDeleteCb);
        }
    }

    /* 제어 메시지 텍스트 데이터 변환 */
	private static String getControlMsgText(Context context, int mode, String msg){
		// Builds the summary by splitting msg on commas into code:value items and appending a
		// localized phrase for each recognized code. Power on is appended with no leading
		// separator, and every other phrase starts with ", ". Unrecognized codes or values add
		// nothing. In the A table, "A02:1,A04:03,A07:1" gives power on, high, plasma joined by ",
		// ".
		String controlMsgText = "";
        if(StringUtils.isNotBlank(msg)){
            // Each item is expected in the form code:value; values[1] is read without a length
            // check. The D03, D04, D05 and D09 values go through Integer.parseInt, so they must be
            // decimal integers or a NumberFormatException propagates out of the bind.
            String[] items  = msg.split(",");

            AppUtils.logInfo("QUARINEX", "Control Msg:"+msg+" Size:"+items.length);

            for(String item : items){
                String[] values = item.split(":");

                // For the power code, both "1" and "01" mean on; any other value counts as off.
                if(mode == 2){
                    if("D02".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText += context.getResources().getString(R.string.power_on);
                        }else{
                            controlMsgText = controlMsgText + context.getResources().getString(R.string.power_off);
                            // Power off ends the loop, so later items are dropped; "D02:0,D03:1"
                            // yields only the power-off text.
                            break;
                        }
                    }else if("D03".equals(values[0])){
                        // Values 1 to 5 map to the auto, manual, clothes dry, shoes dry and silent
                        // texts; other numbers add nothing.
                        int drBest = Integer.parseInt(values[1]);
                        if(1 == drBest){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.set_group_type2_mode_value_auto);
                        }else if(2 == drBest){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.set_group_type2_mode_value_manual);
                        }else if(3 == drBest){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.set_group_type2_mode_value_clothes_dry);
                        }else if(4 == drBest){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.set_group_type2_mode_value_shoes_dry);
                        }else if(5 == drBest){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.set_group_type2_mode_value_silent);
                        }
                    }else if("D04".equals(values[0])){
                        int drLevel = Integer.parseInt(values[1]);
                        // This mapping is not in numeric order: 1 is high, 2 is low and 3 is
                        // turbo.
                        if(2 == drLevel){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.low);
                        }else if(1 == drLevel){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.high);
                        }else if(3 == drLevel){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.turbo);
                        }
                    }else if("D05".equals(values[0])){
                        int drHumidity = Integer.parseInt(values[1]);
                        // Humidity is shown only within 35 to 70 inclusive. "D05:50" appends the
                        // desired-humidity text and " 50%", while "D05:80" adds nothing.
                        if (35 <= drHumidity && drHumidity <= 70) {
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.desired_humidity) + " " + drHumidity + "%";
                        }
                    }else if("D07".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.plasma);
                        }
                    }else if("D08".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.child_lock);
                        }
                    }else if("D09".equals(values[0])){
                        int lightingDr = Integer.parseInt(values[1]);
                        // Only 2 and 3 are shown, as the bucket light at 50% and at 100%; any
                        // other value adds nothing.
                        if(2 == lightingDr){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.bucket_light);
                            controlMsgText += " 50%";
                        }else if(3 == lightingDr){
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.bucket_light);
                            controlMsgText += " 100%";
                        }
                    }
                    else if("D12".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText += ", ";
                            controlMsgText += context.getResources().getString(R.string.three_d_dehumidity);
                        }
                    }
                    else if("D15".equals(values[0]) && values[1] != null && !"0".equals(values[1])) {
                        controlMsgText += ", ";
                        controlMsgText += context.getResources().getString(R.string.timer) + " " + context.getResources().getString(R.string.set_timer_value_x, "" + values[1]);
                    }
                }
                /* 공기청정기 모드 */
                else{
                    // Same power rule as the D table: "1" or "01" is on, and any other value
                    // appends power off and stops the loop.
                    if("A02".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText = controlMsgText + context.getResources().getString(R.string.power_on);
                        }else{
                            controlMsgText = controlMsgText + context.getResources().getString(R.string.power_off);
                            break;
                        }
                    }
                    else if("A03".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.auto_mode);
                        }
                    }
                    else if("A04".equals(values[0])){
                        // Fan speed values are matched as two-digit strings, so "1" here adds
                        // nothing. The mapping is 01 low, 02 med, 03 high, 05 turbo, 06 sleep and
                        // 08 super turbo; other values add nothing.
                        if("01".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.low);
                        }else if("02".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.med);
                        }else if("03".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.high);
                        }else if("05".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.turbo);
                        }else if("08".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.super_turbo);
                        }else if("06".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.sleep_mode);
                        }
                    }
                    else if("A07".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.plasma);
                        }
                    }
                    else if("A08".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.child_lock);
                        }
                    }
                    else if("A09".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.sensor_led);
                        }
                    }
                    else if("A10".equals(values[0])){
                        if("1".equals(values[1]) || "01".equals(values[1])) {
                            controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.uvplus);
                        }
                    }
                    else if("A15".equals(values[0]) && values[1] != null && !"0".equals(values[1])) {
                        controlMsgText = controlMsgText + ", " + context.getResources().getString(R.string.timer)+ " " + context.getResources().getString(R.string.set_timer_value_x, "" + values[1]);
                    }
                }
            }
        }

		// A blank msg returns an empty string.
		return controlMsgText;
	}

	public interface ScheduleCallback {}
}
