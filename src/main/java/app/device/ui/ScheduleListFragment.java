/*
 * Lists one device's schedules and lets the user add, open or delete them. onCreate reads the
 * device id and position from the arguments; onActivityCreated binds the views, empties or creates
 * scheduleList and requests the device's schedules, with ScheduleInfoCallback receiving the reply.
 * ScheduleItemClickListener works on the same list, adapter and edit mode through this fragment's
 * fields. The toolbar's right button enters an edit mode in which rows are marked through their
 * registered flag, and the delete button sends the marked ids to the delete endpoint. A local
 * broadcast receiver is registered once and removed in onDestroy.
 */
package app.device.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppUtils;
import app.model.DeviceSchedule;
import app.settings.Common;
import app.ui.adapter.ScheduleAdapter;
import app.util.StringUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;

public class ScheduleListFragment extends ToolbarFragment
        implements View.OnClickListener, ScheduleAdapter.ScheduleCallback {
    private static final String TAG = "IOT_APP";

    /**
     * Set from the hosting activity in onAttach and cleared in onDetach, so it is null outside
     * that window.
     */
    public ScheduleListListener listener;

    public int devicePosition;
    public String deviceId;

    /**
     * Each entry's registered flag marks it for deletion, and setEditMode copies the mode into
     * every entry's selected flag.
     */
    public ArrayList<DeviceSchedule> scheduleList;

    public TextView noScheduleText;
    public ImageView addScheduleButton;
    public RecyclerView scheduleRecyclerView;
    public ScheduleAdapter scheduleAdapter;

    public Button deleteCancelButton;
    public Button deleteButton;
    public CheckBox selectAllCheckBox;
    public LinearLayout deleteBarLayout;

    public ScheduleUpdateReceiver updateReceiver;

    public boolean isEditMode = false;
    /**
     * Model level of the device at devicePosition, read in onCreate; stays 1 when there are no
     * arguments.
     */
    public int deviceType = 1;

    public ScheduleListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug(TAG, "[ScheduleListFragment] [onCreate()] ");
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceId = getArguments().getString("device_id");
            devicePosition = getArguments().getInt("device_position", -1);
            // Requires device_position to be a valid index into QuarinexIoT.deviceList, since get
            // is called without a bounds check.
            deviceType = QuarinexIoT.deviceList.get(devicePosition).getModelLevel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_schedule_list, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        noScheduleText = rootView.findViewById(R.id.noScheduleTv);
        scheduleRecyclerView = rootView.findViewById(R.id.scheduleListRecyclerView);
        addScheduleButton = rootView.findViewById(R.id.addScheduleIv);
        addScheduleButton.setOnClickListener(this);

        deleteBarLayout = rootView.findViewById(R.id.deleteBtnLayout);
        selectAllCheckBox = rootView.findViewById(R.id.scheduleSelectAllCb);
        selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckedChangeListener(this));

        deleteCancelButton = rootView.findViewById(R.id.scheduleDeleteCancelBtn);
        deleteButton = rootView.findViewById(R.id.scheduleDeleteBtn);
        deleteCancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The list is emptied before each reload so a view rebuilt from the back stack starts
        // without old entries; an existing instance is reused.
        if (scheduleList != null) {
            scheduleList.clear();
        } else {
            scheduleList = new ArrayList<>();
        }

        synchronized (this) {
            AppUtils.showLoadingDialog(context, activity, 0, false, false, null);
            JsonObject params = new JsonObject();
            params.addProperty("accessToken", accessToken);
            params.addProperty("uuid", Common.getAndroidId(context));
            params.addProperty("deviceId", deviceId);

            AppUtils.logDebug(TAG, "REQ_DEVICE_SCHEDULE_INFO deviceId:" + deviceId);
            AppUtils.logError(TAG, "########## START :  Mobile API :  REQ_DEVICE_SCHEDULE_INFO ");

            // Ion sends the JSON body on a GET; the object passed to as() sets how the reply is
            // parsed, and ScheduleInfoCallback receives it.
            Builders.Any.B req = Ion.with(context).load("GET", "https://us.mobile.service.example/getDeviceScheduleInfo");
            req.setJsonObjectBody(params);
            ResponseFuture call = req.as(new ScheduleInfoRequest(this));

            ScheduleInfoCallback callback = new ScheduleInfoCallback(this);
            call.setCallback(callback);
        }

        // listen for schedule updates, registered once: the view is made again when the list
        // comes back from the back stack
        if (updateReceiver != null) {
            // Anything added after this return runs only on the first call.
            return;
        }
        IntentFilter intentFilter = new IntentFilter("device_schedule_update");
        updateReceiver = new ScheduleUpdateReceiver();
        // onDestroy unregisters through the same LocalBroadcastManager and clears the field, so a
        // later instance can register again.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is rebuilt on every resume: title text and back arrow shown, the delete icon
        // hidden until setEditMode(false) reveals it for a non-empty list.
        super.initToolbar();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        StringUtils.setTextColor(activity, R.color.colorBlack, titleText);
        titleText.setText(R.string.schedule);
        leftButton.setImageResource(R.drawable.btn_back_black);
        rightButton.setImageResource(R.drawable.selector_icon_delete);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                // Back leaves edit mode first; only a press outside edit mode goes back in the
                // activity.
                if (isEditMode) {
                    setEditMode(!isEditMode);
                } else {
                    activity.onBackPressed();
                }
                break;
            case R.id.actionBarRightBtnIv:
                setEditMode(true);
                break;
            case R.id.addScheduleIv:
                // Only device id and position are sent, unlike a row click, so the receiver gets
                // no schedule id.
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceId);
                bundle.putInt("device_position", devicePosition);
                listener.onAddSchedule(bundle);
                break;
            case R.id.scheduleDeleteCancelBtn:
                setEditMode(false);
                break;
            case R.id.scheduleDeleteBtn:
                // Looks for any marked row; the loop does not stop at the first hit.
                boolean isNoneSelected = true;
                for (DeviceSchedule schedule : scheduleList) {
                    if (schedule.registered) {
                        isNoneSelected = false;
                    }
                }

                if (isNoneSelected) {
                    // Nothing marked: a one-button dialog asks the user to select a schedule, and
                    // its button just closes it.
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.select_schedule, R.string.ok_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.dismissAlert();
                        }
                    }, true, false, null);
                } else {
                    AppUtils.showLoadingDialog(context, activity, 0, false, false, null);

                    // Ids are collected in list order, e.g. marked rows with ids "s1" and "s3"
                    // give ["s1","s3"].
                    JsonArray scheduleIdArray = new JsonArray();
                    for (DeviceSchedule schedule : scheduleList) {
                        if (schedule.registered) {
                            scheduleIdArray.add(schedule.scheduleId);
                        }
                    }

                    if (scheduleIdArray.size() == 0) {
                        AppUtils.logError(TAG, "There is no Delete Schedule Item");
                        AppUtils.dismissAlert();
                    } else {
                        JsonObject params = new JsonObject();
                        params.addProperty("accessToken", accessToken);
                        params.addProperty("uuid", Common.getAndroidId(context));
                        params.addProperty("deviceId", deviceId);
                        params.add("scheduleIdList", scheduleIdArray);
                        StringUtils.logRequest(params, new StringBuilder().append("DELETE_DEVICE_SCHEDULE_INFO Json:"), TAG, TAG, "########## START  :  Mobile API :  DELETE_DEVICE_SCHEDULE_INFO ");

                        // Same GET-with-body pattern as the load; DeleteScheduleCallback receives
                        // the reply.
                        Builders.Any.B req = Ion.with(context).load("GET", "https://us.mobile.service.example/deleteDeviceScheduleInfo");
                        req.setJsonObjectBody(params);
                        ResponseFuture call = req.as(new DeleteScheduleTypeRef(this));

                        DeleteScheduleCallback callback = new DeleteScheduleCallback(this);
                        call.setCallback(callback);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ScheduleListListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof ScheduleListListener) {
            listener = (ScheduleListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so a fragment whose view was never created, and so never registered, skips
        // unregistering.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }


    /**
     * Returns true for an empty list, since the loop finds no unmarked row; marks true, false,
     * true give false.
     */
    public static boolean isAllSelected(ScheduleListFragment fragment) {
        boolean result = true;
        for (DeviceSchedule schedule : fragment.scheduleList) {
            if (!schedule.registered) {
                result = false;
            }
        }
        return result;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;

        if (isEditMode) { // show delete/cancel bar
            rightButton.setVisibility(View.GONE);
            addScheduleButton.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            deleteBarLayout.setVisibility(View.VISIBLE);
        } else { // show add button
            // The delete icon reappears only when there is something to delete; with an empty list
            // its visibility is left as it was.
            if (scheduleList != null && scheduleList.size() > 0) {
                rightButton.setVisibility(View.VISIBLE);
            }
            addScheduleButton.setVisibility(View.VISIBLE);
            deleteBarLayout.setVisibility(View.GONE);
        }

        // Every entry's selected flag mirrors the mode before the redraw; scheduleAdapter must
        // already be set when this runs.
        for (DeviceSchedule schedule : scheduleList) {
            schedule.selected = isEditMode;
        }
        scheduleAdapter.notifyDataSetChanged();
    }

    public class ScheduleUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver only logs the update; the filter already limits it to this action.
            if (action.equals("device_schedule_update")) {
                AppUtils.logDebug(TAG, "DEVICE_SCHEDULE_UPDATE");
            }
        }
    }

    /**
     * Implemented by the hosting activity; onAddSchedule gets either just device_id and
     * device_position, or those plus a schedule's fields when an existing row is opened.
     */
    public interface ScheduleListListener {
        void onAddSchedule(Bundle bundle);
    }

}
