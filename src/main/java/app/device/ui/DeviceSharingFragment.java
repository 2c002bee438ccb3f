/*
 * Screen that lists the users a device is shared with and adds a new one by email. onCreate picks
 * the device from the global device list by the "device_position" argument and reads the user's
 * own email. onActivityCreated binds the views, sends the shared-user list request and attaches an
 * adapter built on sharedUsers. onClick validates the typed email and sends the add request, whose
 * reply goes to SharingUserCallback. The inherited context, accessToken and uuid come from
 * ToolbarFragment.onCreate, so these requests depend on that having run.
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.settings.Common;
import app.util.StringUtils;
import app.ui.adapter.DeviceSharingUserListAdapter;

/**
 * 기기를 공유(device sharing)하는 유저(user)를 조회하고 추가하는 프래그먼트(fragment).
 */
public class DeviceSharingFragment extends ToolbarFragment implements View.OnClickListener {

    /**
     * Index into the global device list, read from the "device_position" argument with a default
     * of 0.
     */
    public int devicePosition;
    /**
     * Stays null when there are no arguments or the global list is null or empty; then neither
     * request is sent and only an error is logged.
     */
    public DeviceInfo deviceInfo;
    /**
     * Own email read from preferences; the add flow refuses an exact match with it.
     */
    public String myEmail;
    /**
     * List backing sharingAdapter; the adapter shows whatever is in this list.
     */
    public ArrayList<String> sharedUsers;

    public DeviceSharingUserListAdapter sharingAdapter;

    public RecyclerView userRecyclerView;
    public TextView addUserButton;
    public EditText emailInput;

    /**
     * Relies on rootView from onCreateView, so the views can only be looked up once the view
     * exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sharedUsers = new ArrayList<>();

        emailInput = rootView.findViewById(R.id.inputUserEmailEt);
        addUserButton = rootView.findViewById(R.id.addUserBtnTv);
        userRecyclerView = rootView.findViewById(R.id.deviceSharingUserRecyclerView);

        addUserButton.setOnClickListener(this);

        // sharedUsers was just assigned above, so this clears it to an empty list before the list
        // request and the adapter use it.
        if (sharedUsers != null) {
            sharedUsers.clear();
        } else {
            sharedUsers = new ArrayList<>();
        }

        // The request needs a non-blank deviceId; without one the loading dialog is never shown
        // and only an error is logged.
        if (deviceInfo != null && !StringUtils.isBlank(deviceInfo.deviceId)) {

            AppUtils.showLoadingDialog(
                    context, activity, 0, true, false, null);

            // Only accessToken and uuid are added directly; deviceId is passed to
            // StringUtils.withProperty inside the logging call.
            JsonObject params = new JsonObject();
            params.addProperty("accessToken", accessToken);
            params.addProperty("uuid", uuid);

            StringUtils.logRequest(params,
                    StringUtils.withProperty(params, "deviceId", deviceInfo.deviceId,
                            "REQ_DEVICE_SHARING_USER_LIST Json:"),
                    "IOTAPP", "IOTAPP",
                    "########## START   :  Mobile API :  REQ_DEVICE_SHARING_USER_LIST ");

            // The list request uses SharedUserListTypeRef and SharedUserListCallback, unlike the add
            // request below.
            Builders.Any.B request = Ion.with(context).load("https://us.mobile.cloud.example/getSharedUserDeviceList");
            request.setJsonObjectBody(params);
            // The reply is parsed with SharedUserListTypeRef and handled by
            // SharedUserListCallback, which gets this fragment.
            ResponseFuture api = request.as(new SharedUserListTypeRef(this));

            api.setCallback(new SharedUserListCallback(this));
        } else {
            AppUtils.logError("IOTAPP", "mDeviceInfo is null");
        }

        // The layout manager and adapter are set even when no request was sent, so the list view
        // is always wired.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        userRecyclerView.setLayoutManager(manager);

        // The adapter shares the sharedUsers list, and its delete action goes through
        // DeleteSharedUserClickListener with this fragment.
        sharingAdapter = new DeviceSharingUserListAdapter(
                activity, sharedUsers, new DeleteSharedUserClickListener(DeviceSharingFragment.this));
        userRecyclerView.setAdapter(sharingAdapter);
    }

    @Override
    public void onClick(View v) {
        // Also receives the toolbar's left button, which onResume points at this listener, so that
        // button acts as back.
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                activity.onBackPressed();
                break;

            case R.id.addUserBtnTv:
                String email = emailInput.getText().toString();
                // Checks run in order: blank first, then format, then equality with myEmail. Each
                // failure shows a dialog whose button only dismisses it.
                if (StringUtils.isBlank(email)) {
                    AppUtils.showSingleChoiceDialog(
                            activity, 0,
                            R.string.dialog_enter_email,
                            R.string.ok_continue,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.dismissAlert();
                                }
                            }, true, false, null);
                } else if (!Common.isValidEmail(email)) {
                    AppUtils.showSingleChoiceDialog(
                            activity, 0,
                            R.string.dialog_email_address_invalid,
                            R.string.ok_continue,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.dismissAlert();
                                }
                            }, true, false, null);
                } else if (!email.equals(myEmail)) {
                    // Reached only for a non-blank, valid email that differs from myEmail;
                    // String.equals is case-sensitive, so a differently cased copy of one's own
                    // address passes.
                    if (deviceInfo != null && !StringUtils.isBlank(deviceInfo.deviceId)) {

                        AppUtils.showLoadingDialog(
                                context, activity, 0, true, false, null);

                        JsonObject params = new JsonObject();
                        params.addProperty("accessToken", accessToken);
                        params.addProperty("uuid", uuid);
                        params.addProperty("deviceId", deviceInfo.deviceId);
                        params.addProperty("email", email);

                        AppUtils.logDebug("IOTAPP",
                                "ADD_DEVICE_SHARING_USER Json:" + params.toString());
                        AppUtils.logError("IOTAPP",
                                "########## START   :  Mobile API :  ADD_DEVICE_SHARING_USER ");

                        Builders.Any.B request = Ion.with(context).load("https://us.mobile.cloud.example/registerSharedUserDevice");
                        request.setJsonObjectBody(params);
                        // The add reply is parsed as BaseResponse through SharingUserListRequest;
                        // SharingUserCallback receives the typed email for its handling.
                        ResponseFuture api = request.as(new SharingUserListRequest(this));

                        api.setCallback(new SharingUserCallback(DeviceSharingFragment.this, email));
                    } else {
                        AppUtils.logError("IOTAPP", "mDeviceInfo is null");
                    }
                } else {
                    AppUtils.showSingleChoiceDialog(
                            activity, 0,
                            R.string.dialog_my_email_cannot_be_registered,
                            R.string.ok_continue,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.dismissAlert();
                                }
                            }, true, false, null);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // initToolbar runs on every resume, so the toolbar views are looked up again before they
        // are shown, hidden and labelled below.
        super.onResume();
        super.initToolbar();

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        titleText.setText(R.string.device_sharing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOTAPP",
                "[DeviceSharingFragment] [onCreate()] ");
        // Must come before the preference read below, because ToolbarFragment.onCreate sets
        // context.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            devicePosition = getArguments().getInt("device_position", 0);
            if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() > 0) {
                // List.get throws when devicePosition is outside the list, so the argument must be
                // a valid index.
                deviceInfo = QuarinexIoT.deviceList.get(devicePosition);
            }
        }

        myEmail = AppUtils.getStringPreference(context, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the inherited rootView, which onActivityCreated uses to find the input, button
        // and list.
        rootView = inflater.inflate(R.layout.fragment_device_sharing, container, false);
        return rootView;
    }

}
