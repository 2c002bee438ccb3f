/*
 * Lets the user create or edit a timed schedule for one device by picking days of the week, an
 * hour, a minute in five-minute steps, and a control state from a model-specific control view.
 * onCreate resolves the device from the fragment arguments. onActivityCreated builds the views
 * and, when a schedule id is passed, fills them from the arguments and switches to edit mode.
 * Saving encodes the chosen days as a digit string and asks the hosting activity whether the
 * schedule duplicates an existing one. If it does not, the schedule is posted with Ion to the
 * update or add endpoint, and callback classes handle the reply.
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceSchedule;
import app.settings.Common;
import app.ui.schedule.ControlView;
import app.ui.schedule.GroupTypeTwoView;
import app.ui.schedule.SetScheduleGroupView;
import app.util.StringUtils;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own click listener, so one onClick serves the day buttons, close, save and
 * the toolbar back button.
 */
public class SetScheduleFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * Set in onAttach from the hosting context and cleared in onDetach; the save path calls it
     * without a null check, so saving only works while the fragment is attached.
     */
    public OnFragmentInteractionListener listener;

    /**
     * Lets the host decide whether a schedule clashes with an existing one; a true answer blocks
     * saving and shows a duplicate dialog instead.
     */
    public interface OnFragmentInteractionListener {
        boolean isScheduleDuplicate(DeviceSchedule schedule);
    }


    /**
     * Read from the device_id argument, empty when that argument is absent, and sent as deviceId
     * in both add and update requests.
     */
    public String deviceId;

    /**
     * Index into the app-wide device list, -1 when the argument is missing; only an in-range index
     * resolves device.
     */
    public int devicePosition;

    public DeviceInfo device;

    /**
     * Stays null unless the device has a non-blank modelId and Common reports at least one device;
     * it is passed to the control view as it is.
     */
    public DeviceModel deviceStatus;

    /**
     * Chosen by model level in onActivityCreated; it supplies the control message saved with the
     * schedule.
     */
    public ControlView scheduleControl;

    /**
     * Only built in edit mode, from the arguments; save overwrites its fields in place.
     */
    public DeviceSchedule schedule;

    public String scheduleId;

    /**
     * Its minute wheel is turned into a five-minute index in onActivityCreated, so the minute it
     * reports is a step number, not a minute.
     */
    public TimePicker timePicker;

    public FrameLayout controlLayout;

    public Button sundayButton;

    public Button mondayButton;

    public Button tuesdayButton;

    public Button wednesdayButton;

    public Button thursdayButton;

    public Button fridayButton;

    public Button saturdayButton;

    public Button closeButton;

    public Button saveButton;

    // true when an existing schedule is being edited
    public boolean editMode = false;

    /**
     * Each day flag is what save reads to build the week string; change it only through its setter
     * so the button's look stays in step.
     */
    public boolean sundaySelected;

    public boolean mondaySelected;

    public boolean tuesdaySelected;

    public boolean wednesdaySelected;

    public boolean thursdaySelected;

    public boolean fridaySelected;

    public boolean saturdaySelected;

    public SetScheduleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOTAPP", "[SetScheduleFragment] [onCreate()] ");
        super.onCreate(savedInstanceState);
        // The arguments are kept in savedState and read again in onActivityCreated for the
        // schedule fields.
        savedState = getArguments();
        if (savedState != null) {
            deviceId = savedState.getString("device_id", "");
            devicePosition = savedState.getInt("device_position", -1);
            if (devicePosition >= 0) {
                // Guards against a missing list or a stale position; for example, position 5 with
                // only 3 devices leaves device null.
                if (QuarinexIoT.deviceList != null && devicePosition < QuarinexIoT.deviceList.size()) {
                    device = QuarinexIoT.deviceList.get(devicePosition);
                    if (device != null && org.apache.commons.lang3.StringUtils.isNotBlank(device.modelId) && Common.countDevices() > 0) {
                        deviceStatus = Common.findDeviceModel(device.modelId);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View lookups happen later in onActivityCreated, which works against the rootView stored
        // here.
        rootView = inflater.inflate(R.layout.fragment_set_schedule, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppUtils.logDebug("IOTAPP", "[SetScheduleFragment] [onInitResource()] ");

        sundayButton = rootView.findViewById(R.id.sundayBtn);
        mondayButton = rootView.findViewById(R.id.mondayBtn);
        tuesdayButton = rootView.findViewById(R.id.tuesdayBtn);
        wednesdayButton = rootView.findViewById(R.id.wednesdayBtn);
        thursdayButton = rootView.findViewById(R.id.thursdayBtn);
        fridayButton = rootView.findViewById(R.id.fridayBtn);
        saturdayButton = rootView.findViewById(R.id.saturdayBtn);
        sundayButton.setOnClickListener(this);
        mondayButton.setOnClickListener(this);
        tuesdayButton.setOnClickListener(this);
        wednesdayButton.setOnClickListener(this);
        thursdayButton.setOnClickListener(this);
        fridayButton.setOnClickListener(this);
        saturdayButton.setOnClickListener(this);

        timePicker = rootView.findViewById(R.id.setTimeTp);

        // Reaches into the TimePicker's platform minute spinner by its system id and turns it into
        // a five-minute selector. Any exception, for example when that spinner is not found, only
        // prints its trace and leaves the picker as far as it had been configured.
        try {
            NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(Resources.getSystem()
                    .getIdentifier("minute", "id", "android"));
            mMinuteSpinner.setMinValue(0);
            // The range is narrowed to indexes 0 to 11 before the labels are set, so every index
            // has one of the 12 labels.
            mMinuteSpinner.setMaxValue((60 / 5) - 1);

            List<String> displayedValues = new ArrayList<String>();
            // Builds the labels 00, 05, ... 55, one for each index.
            for (int i = 0; i < 60; i += 5) {
                displayedValues.add(String.format("%02d", i));
            }

            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat simpl = new SimpleDateFormat("mm");
            String formatDate = simpl.format(date);
            // Starts on the current minute rounded down to its step; for example, minute 37 gives
            // index 7, shown as 35.
            int minute = Integer.parseInt(formatDate);

            mMinuteSpinner.setValue(minute / 5);
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
            mMinuteSpinner.setWrapSelectorWheel(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        closeButton = rootView.findViewById(R.id.setScheduleCloseBtn);
        saveButton = rootView.findViewById(R.id.setScheduleSaveBtn);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        controlLayout = rootView.findViewById(R.id.controlLayout);
        // Requires device to have been resolved in onCreate; level 2 models get GroupTypeTwoView
        // and every other level gets SetScheduleGroupView.
        if (device.getModelLevel() == 2) {
            scheduleControl = new GroupTypeTwoView(activity);
        } else {
            scheduleControl = new SetScheduleGroupView(activity);
        }
        scheduleControl.setActivity(activity);
        // deviceStatus may be null here when no model was found for the device.
        scheduleControl.applyState(deviceStatus, device);
        controlLayout.addView(scheduleControl);

        // scheduleId is only read here, so it stays null when the fragment has no arguments.
        if (savedState != null) {
            scheduleId = savedState.getString("device_schedule_id", "");
        }

        // A non-blank schedule id can only come from the arguments, so savedState is non-null
        // inside this branch. Edit mode then rebuilds the schedule from the remaining arguments,
        // defaulting to empty strings and 0.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(scheduleId)) {
            schedule = new DeviceSchedule();
            editMode = true;
            schedule.scheduleId = savedState.getString("device_schedule_id", "");
            schedule.week = savedState.getString("device_schedule_week", "");
            schedule.hour = savedState.getInt("device_schedule_hour", 0);
            schedule.minute = savedState.getInt("device_schedule_minute", 0);
            schedule.controlMsg = savedState.getString("device_schedule_control_msg", "");
            schedule.useYn = savedState.getString("device_schedule_use_yn", "");

            // Week digits map 1 to Sunday through 7 to Saturday, and each is tested with contains,
            // so their order does not matter: "246" selects Monday, Wednesday and Friday.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(schedule.week)) {
                if (schedule.week.contains("1")) {
                    setSundaySelected(true);
                }
                if (schedule.week.contains("2")) {
                    setMondaySelected(true);
                }
                if (schedule.week.contains("3")) {
                    setTuesdaySelected(true);
                }
                if (schedule.week.contains("4")) {
                    setWednesdaySelected(true);
                }
                if (schedule.week.contains("5")) {
                    setThursdaySelected(true);
                }
                if (schedule.week.contains("6")) {
                    setFridaySelected(true);
                }
                if (schedule.week.contains("7")) {
                    setSaturdaySelected(true);
                }
            }
            // The picker takes a step index, not a minute, so the stored minute is divided by 5
            // and rounded down; 35 and 37 both give index 7. setHour and setMinute exist only from
            // API 23, so older releases use the current-hour and current-minute setters instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(schedule.hour);
                timePicker.setMinute(schedule.minute / 5);
            } else {
                timePicker.setCurrentHour(schedule.hour);
                timePicker.setCurrentMinute(schedule.minute / 5);
            }
            // A stored control message is pushed into the control view only when it is non-blank;
            // otherwise the view keeps the state from applyState.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(schedule.controlMsg)) {
                scheduleControl.setUpdateSchedule(schedule.controlMsg);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the parent's toolbar setup before the toolbar views below are changed.
        super.initToolbar();

        //toolbar image init
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        StringUtils.setTextColor(activity, R.color.colorBlack, titleText);

        //toolbar text init
        titleText.setText(R.string.set_schedule);

        //toolbar left button
        leftButton.setImageResource(R.drawable.btn_back_black);
        // The back arrow is routed into onClick, where it behaves like the close button.
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionBarLeftBtnIv:
            case R.id.setScheduleCloseBtn:
                activity.onBackPressed();
                break;
            case R.id.sundayBtn:
                // Each day button toggles its flag, and the setter repaints the button to match.
                setSundaySelected(!sundaySelected);
                break;
            case R.id.mondayBtn:
                setMondaySelected(!mondaySelected);
                break;
            case R.id.tuesdayBtn:
                setTuesdaySelected(!tuesdaySelected);
                break;
            case R.id.wednesdayBtn:
                setWednesdaySelected(!wednesdaySelected);
                break;
            case R.id.thursdayBtn:
                setThursdaySelected(!thursdaySelected);
                break;
            case R.id.fridayBtn:
                setFridaySelected(!fridaySelected);
                break;
            case R.id.saturdayBtn:
                setSaturdaySelected(!saturdaySelected);
                break;
            case R.id.setScheduleSaveBtn:
                // Edit mode writes into the existing schedule in place, so a save rejected by the
                // week check or the duplicate check still leaves the new days and control message
                // in schedule.
                if (editMode) {
                    // Builds the week string in fixed Sunday-to-Saturday order; Sunday, Wednesday
                    // and Saturday give "147".
                    schedule.week = "";
                    schedule.week += sundaySelected ? "1" : "";
                    schedule.week += mondaySelected ? "2" : "";
                    schedule.week += tuesdaySelected ? "3" : "";
                    schedule.week += wednesdaySelected ? "4" : "";
                    schedule.week += thursdaySelected ? "5" : "";
                    schedule.week += fridaySelected ? "6" : "";
                    schedule.week += saturdaySelected ? "7" : "";
                    schedule.controlMsg = "";
                    schedule.controlMsg += scheduleControl.getControlMessage();
                    // With no day selected, nothing is sent and the user is asked to pick days of
                    // the week.
                    if (org.apache.commons.lang3.StringUtils.isBlank(schedule.week)) {
                        AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_please_select_days_of_week, R.string.ok_continue, new ScheduleDismissListener(this), true, false, null);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            schedule.hour = timePicker.getHour();
                            schedule.minute = timePicker.getMinute();
                        } else {
                            schedule.hour = timePicker.getCurrentHour();
                            schedule.minute = timePicker.getCurrentMinute();
                        }
                        // The picker reports a five-minute step index, which is scaled back to
                        // minutes here; index 7 becomes 35.
                        schedule.minute = schedule.minute * 5;
                        // The host is asked before any request is made; a duplicate shows a dialog
                        // and sends nothing.
                        if (!listener.isScheduleDuplicate(schedule)) {
                            AppUtils.showLoadingDialog(context, activity, 0, false, false, null);
                            JsonObject params = new JsonObject();
                            params.addProperty("accessToken", accessToken);
                            params.addProperty("uuid", Common.getAndroidId(context));
                            params.addProperty("deviceId", deviceId);
                            // The update request carries scheduleId so the server can identify the
                            // edited entry, unlike the add request below.
                            params.addProperty("scheduleId", schedule.scheduleId);
                            params.addProperty("week", schedule.week);
                            params.addProperty("hour", schedule.hour);
                            params.addProperty("minute", schedule.minute);
                            params.addProperty("controlMsg", schedule.controlMsg);
                            StringUtils.logRequest(params, StringUtils.withProperty(params, "useYn", schedule.useYn, "UPDATE_DEVICE_SCHEDULE_INFO Json:"), "IOTAPP", "IOTAPP",
                                    "########## START     :  Mobile API :  UPDATE_DEVICE_SCHEDULE_INFO ");
                            // Ion sends params as the JSON body; EditScheduleTypeRef sets how the
                            // response is parsed, and ScheduleUpdateCallback receives the result
                            // asynchronously.
                            Builders.Any.B request = Ion.with(context).load("https://api.iotservice.example/updateDeviceScheduleInfo");
                            request.setJsonObjectBody(params);
                            ResponseFuture call = request.as(new EditScheduleTypeRef(this));
                            call.setCallback(new ScheduleUpdateCallback(this));
                        } else {
                            AppUtils.showSingleChoiceDialog(activity, 0,
                                    R.string.dialog_schedule_is_duplicate, R.string.ok_continue,
                                    new ScheduleDismissListener2(this), true, false, null);
                        }
                    }
                } else {
                    // Add mode builds a fresh schedule from the same inputs in the same way, but
                    // without a schedule id.
                    DeviceSchedule newSchedule = new DeviceSchedule();
                    newSchedule.week = "";
                    newSchedule.week += sundaySelected ? "1" : "";
                    newSchedule.week += mondaySelected ? "2" : "";
                    newSchedule.week += tuesdaySelected ? "3" : "";
                    newSchedule.week += wednesdaySelected ? "4" : "";
                    newSchedule.week += thursdaySelected ? "5" : "";
                    newSchedule.week += fridaySelected ? "6" : "";
                    newSchedule.week += saturdaySelected ? "7" : "";
                    newSchedule.controlMsg = "";
                    newSchedule.controlMsg += scheduleControl.getControlMessage();
                    if (org.apache.commons.lang3.StringUtils.isBlank(newSchedule.week)) {
                        AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_please_select_days_of_week, R.string.ok_continue, new ScheduleDismissClickListener(this), true, false, null);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            newSchedule.hour = timePicker.getHour();
                            newSchedule.minute = timePicker.getMinute();
                        } else {
                            newSchedule.hour = timePicker.getCurrentHour();
                            newSchedule.minute = timePicker.getCurrentMinute();
                        }
                        // Same step-to-minute scaling as in edit mode: index 0 is minute 0 and
                        // index 11 is minute 55.
                        newSchedule.minute = newSchedule.minute * 5;
                        if (!listener.isScheduleDuplicate(newSchedule)) {
                            AppUtils.showLoadingDialog(context, activity, 0, false, false, null);
                            JsonObject params = new JsonObject();
                            params.addProperty("accessToken", accessToken);
                            params.addProperty("uuid", Common.getAndroidId(context));
                            params.addProperty("deviceId", deviceId);
                            params.addProperty("week", newSchedule.week);
                            params.addProperty("hour", newSchedule.hour);
                            params.addProperty("minute", newSchedule.minute);
                            params.addProperty("controlMsg", newSchedule.controlMsg);
                            // New schedules are always sent with useYn set to Y.
                            params.addProperty("useYn", "Y");

                            // Only this logged copy is masked; String.replace returns a new
                            // string, so params still carries the real token in the request.
                            String loggedJson = params.toString();
                            if (accessToken != null && !accessToken.isEmpty()) {
                                // keep the access token out of the debug log
                                loggedJson = loggedJson.replace(accessToken, "***");
                            }
                            AppUtils.logDebug("IOTAPP", "ADD_DEVICE_SCHEDULE_INFO Json:" + loggedJson);
                            AppUtils.logError("IOTAPP", "########## START   :  Mobile API :  ADD_DEVICE_SCHEDULE_INFO ");
                            Builders.Any.B request = Ion.with(context).load("https://api.iotservice.example/addDeviceScheduleInfo");
                            request.setJsonObjectBody(params);
                            // AddScheduleTypeRef sets how the reply is parsed and
                            // AddScheduleCallback handles it, mirroring the update path.
                            ResponseFuture call = request.as(new AddScheduleTypeRef(this));
                            call.setCallback(new AddScheduleCallback(this));
                        } else {
                            AppUtils.showSingleChoiceDialog(activity, 0,
                                    R.string.dialog_schedule_is_duplicate, R.string.ok_continue,
                                    new DialogCloseClickListener(this), true, false, null);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Like the six day setters below it, this stores the flag and then swaps the button's look:
     * the on drawable with white text, or the off drawable with grey. It needs the button looked
     * up in onActivityCreated.
     */
    public final void setFridaySelected(boolean value) {
        fridaySelected = value;
        if (fridaySelected) {
            fridayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            fridayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            fridayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            fridayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    public final void setMondaySelected(boolean value) {
        mondaySelected = value;
        if (mondaySelected) {
            mondayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            mondayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            mondayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            mondayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    public final void setSaturdaySelected(boolean value) {
        saturdaySelected = value;
        if (saturdaySelected) {
            saturdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            saturdayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            saturdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            saturdayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    public final void setSundaySelected(boolean value) {
        sundaySelected = value;
        if (sundaySelected) {
            sundayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            sundayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            sundayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            sundayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    public final void setThursdaySelected(boolean value) {
        thursdaySelected = value;
        if (thursdaySelected) {
            thursdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            thursdayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            thursdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            thursdayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    public final void setTuesdaySelected(boolean value) {
        tuesdaySelected = value;
        if (tuesdaySelected) {
            tuesdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            tuesdayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            tuesdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            tuesdayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    public final void setWednesdaySelected(boolean value) {
        wednesdaySelected = value;
        if (wednesdaySelected) {
            wednesdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_on));
            wednesdayButton.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            wednesdayButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_set_schedule_select_day_off));
            wednesdayButton.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * Fails fast if the host cannot answer isScheduleDuplicate, which save depends on.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
