/*
 * Screen that shows a device's firmware version and lets the user start a firmware update.
 * onCreate reads the device id from the arguments, onCreateView inflates the layout, and
 * onActivityCreated binds the views and, when an id is present, requests the device info list
 * through DeviceInfoListRequest and DeviceInfoListCallback. onResume sets up the toolbar with only
 * a close button. The update button leads through a confirm dialog and a guide dialog before it
 * sends a firmware install request built from mDeviceInfo.
 */
package app.device.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.settings.Common;
import app.util.StringUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.quarinex.smartiot.R;


public class DeviceVersionInfoFragment extends ToolbarFragment implements View.OnClickListener {
	private static final String TAG = "AIRAPP";
	/**
	 * Stays null when the fragment has no arguments; arguments without the key give an empty
	 * string, and both are treated as blank later.
	 */
	public String mDeviceId = null;
	/**
	 * Starts null and is not set in this class; the update flow checks it before building the
	 * request.
	 */
	public DeviceInfo mDeviceInfo = null;

	public TextView mVersionInfoText;
	public TextView mVersionDescText;
	public Button mUpdateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.logDebug(TAG, "[DeviceVersionInfoFragment] [onCreate()] ");
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mDeviceId = getArguments().getString("device_id", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_device_version_info, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// rootView must already be inflated by onCreateView before these lookups.
		mVersionInfoText = rootView.findViewById(R.id.deviceVersionInfoTv);
		mVersionDescText = rootView.findViewById(R.id.deviceVersionDescTv);
		mUpdateButton = rootView.findViewById(R.id.deviceVersionInfoUpdateBtn);
		mUpdateButton.setOnClickListener(this);

		//-- REQ_DEVICE_INFO_LIST
		if (StringUtils.isBlank(mDeviceId) == true) {
			AppUtils.logError(TAG, "mDeviceId is null");
		} else {
			// The loading dialog is not dismissed in this method, so closing it is left to the
			// reply handling.
			AppUtils.showLoadingDialog(context, activity, 0, false, false, null);

			// The body carries the access token and this install's Android id as uuid.
			JsonObject params = new JsonObject();
			params.addProperty("accessToken", accessToken);
			params.addProperty("uuid", Common.getAndroidId(context));

			StringUtils.logRequest(params, StringUtils.withProperty(params, "deviceId", mDeviceId, "REQ_DEVICE_INFO_LIST Json:"),
					TAG, TAG, "########## START  :  Mobile API :  REQ_DEVICE_INFO_LIST ");

			Ion.with(context)
					.load("GET", "https://mobile.device-cloud.example/getDeviceInfoList")
					.setJsonObjectBody(params)
					.as(new DeviceInfoListRequest(this))
					.setCallback(new DeviceInfoListCallback(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// initToolbar runs on every resume before the buttons and title are restyled, so it must
		// have set up leftButton, rightButton, titleIcon and titleText.
		super.initToolbar();

		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
		titleIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);

		rightButton.setImageResource(R.drawable.btn_close);
		rightButton.setOnClickListener(this);
	}

	//=========================================================================
	// OnClickListener
	//=========================================================================
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The close button and the update button share this listener and are told apart by view
		// id.
		switch (id) {
		case R.id.actionBarRightBtnIv:
			activity.onBackPressed();
			break;

		case R.id.deviceVersionInfoUpdateBtn:
			AppUtils.showDualChoiceDialogNoToast(activity,
					0, R.string.dialg_firmware_update,
					0, 0,
					new View.OnClickListener() {
						public void onClick(View v) {
							int id = v.getId();
							// Either choice dismisses the first dialog; only the confirm button
							// goes on to the guide dialog.
							AppUtils.dismissAlert();

							if (id == R.id.confirmBtn) {
								AppUtils.showSingleChoiceDialog(activity,
										R.string.update_guide, R.string.dialg_guide_firmware_update,
										R.string.ok_continue, new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												AppUtils.dismissAlert();

												// If the info reply has not arrived or has no device
												// id, nothing is sent and only an error is logged.
												if (mDeviceInfo == null || StringUtils.isBlank(mDeviceInfo.deviceId) == true) {
													AppUtils.logError(TAG, "mDeviceInfo is null");
												} else {
													AppUtils.showLoadingDialog(context, activity, 0, true, false, null);

													JsonObject params = new JsonObject();
													params.addProperty("deviceId", mDeviceInfo.deviceId);
													// The update targets the "mcu" component at
													// updateMcuVersion, with productGroup sent as
													// deviceGroup.
													params.addProperty("type", "mcu");
													params.addProperty("ver", mDeviceInfo.updateMcuVersion);
													params.addProperty("deviceGroup", mDeviceInfo.productGroup);
													StringUtils.logRequest(params, StringUtils.withProperty(params, "modelId", mDeviceInfo.modelId, "OPEN_API_REQ_FW_UPDATE Json:"),
															TAG, TAG, "########## START  :  OPEN API :  OPEN_API_REQ_FW_UPDATE ");

													// The request handlers get the outer fragment
													// through DeviceVersionInfoFragment.this, not the
													// anonymous listener.
													Ion.with(context)
															.load("GET", "https://api.device-cloud.example/common/fota/install/")
															.setJsonObjectBody(params)
															.as(new FwUpdateTypeRef(DeviceVersionInfoFragment.this))
															.setCallback(new FwUpdateCallback(DeviceVersionInfoFragment.this));
												}
											}
										}, true, false, null);
							}
						}
					}, false, false, null);

			break;

		default:
			break;
		}
	}
}
