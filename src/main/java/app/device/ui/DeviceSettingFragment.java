/*
 * Shows and edits the settings of one device, taken from QuarinexIoT.deviceList by the position
 * argument. onCreate resolves the DeviceInfo and onCreateView inflates the layout into rootView.
 * onActivityCreated then binds the rows, fills in the room name, location text and model, hides
 * the owner-only controls from non-owners, and sends a device info request whose result goes to
 * DeviceInfoResponseHandler and DeviceSettingVersionCallback. Taps handled in onClick open dialogs
 * or activities, start the Alexa alias request, or pass to the host through DeviceSettingListener.
 * A chosen location comes back through onActivityResult into updateDeviceLocation, which changes
 * deviceInfo and the shown address once the server answers "200".
 */
package app.device.ui;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import org.apache.commons.lang3.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.FindLocationActivity;
import com.quarinex.smartiot.activity.UnitInfoActivity;

import app.dialog.AppUtils;
import app.model.AddressInfo;
import app.model.BaseResponse;
import app.model.DeviceInfo;
import app.model.DistrictAddress;
import app.settings.Common;
import app.settings.DataRepository;

/**
 * Settings screen for the device at the argument position in QuarinexIoT.deviceList. Only owners
 * (masterEnabled "Y") get the room name, location and sharing controls.
 */
public class DeviceSettingFragment extends ToolbarFragment implements
        View.OnClickListener {

    /**
     * Contract the host activity must fulfil; onAttach enforces it, and onClick forwards the
     * version info and sharing rows through it.
     */
    public interface DeviceSettingListener {
        void onVersionInfoClicked();
        void onDeviceSharingClicked();
    }

    /**
     * Set in onAttach and set to null in onDetach, so the forwarding in onClick depends on the
     * fragment being attached.
     */
    public DeviceSettingListener listener;

    /**
     * Row layouts and detail arrows are bound in onActivityCreated; they stay null when deviceInfo
     * was null at that point.
     */
    public ConstraintLayout roomNameLayout;
    public ConstraintLayout cityLayout;
    public ConstraintLayout modelLayout;
    public ConstraintLayout deviceSharingLayout;
    public ImageView roomNameDetailBtnIv;
    public ImageView cityDetailButton;
    /**
     * Marker that onClick hides as soon as the version info row is tapped.
     */
    public ImageView newFwUpdateIv;

    /**
     * Entry read by position in onCreate; updateDeviceLocation writes the new location code and
     * timezone into this same object on success.
     */
    public DeviceInfo deviceInfo;
    /**
     * Index into QuarinexIoT.deviceList from the "device_position" argument, 0 when the argument
     * is absent.
     */
    public int devicePosition;

    /**
     * Receives the device's location address, both at setup and after a successful location
     * update.
     */
    public TextView sharingUserEmailTv;
    public TextView modelTv;
    public TextView roomNameTv;

    public DeviceSettingFragment() {
        // Required empty public constructor.
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement DeviceSettingListener fails here with a RuntimeException,
        // so later listener calls never meet an unsuitable host.
        if (context instanceof DeviceSettingListener) {
            listener = (DeviceSettingListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("APPLOG","[DeviceSettingFragment] [onCreate()] ");
        super.onCreate(savedInstanceState);

        /// Get Arguments///
        if (getArguments() != null) {
            devicePosition = getArguments().getInt("device_position", 0);
        }

        // Runs even without arguments, in which case position 0 selects the first device in the
        // list.
        deviceInfo = QuarinexIoT.deviceList.get(devicePosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept in rootView because onActivityCreated looks up every child view there.
        rootView = inflater.inflate(R.layout.fragment_device_setting, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no device nothing is bound, and the device id check further down then returns
        // before any request is sent.
        if( deviceInfo == null ) {
            AppUtils.logError("APPLOG","Device Info is null");
        } else {

            roomNameTv = rootView.findViewById(R.id.roomNameTv);
            sharingUserEmailTv = rootView.findViewById(R.id.deviceSharingUserEmailTv);
            modelTv = rootView.findViewById(R.id.modelTv);
            newFwUpdateIv = rootView.findViewById(R.id.newFwUpdateIv);

            roomNameLayout    = rootView.findViewById(R.id.roomNameLayout);
            cityLayout        = rootView.findViewById(R.id.cityLayout);
            modelLayout       = rootView.findViewById(R.id.modelLayout);
            ConstraintLayout versionInfoLayout   = rootView.findViewById(R.id.versionInfoLayout);
            deviceSharingLayout = rootView.findViewById(R.id.deviceSharingLayout);

            roomNameDetailBtnIv     = rootView.findViewById(R.id.roomNameDetailBtnIv);
            cityDetailButton   = rootView.findViewById(R.id.cityDetailBtnIv);
            ImageView modelDetailBtnIv   = rootView.findViewById(R.id.modelDetailBtnIv);
            ImageView versionInfoDetailBtnIv   = rootView.findViewById(R.id.versionInfoDetailBtnIv);
            ImageView deviceSharingDetailBtnIv   = rootView.findViewById(R.id.deviceSharingDetailBtnIv);

            // Every row reports to this fragment's onClick, which dispatches on the clicked view
            // id.
            roomNameLayout.setOnClickListener( this );
            cityLayout.setOnClickListener( this );
            modelLayout.setOnClickListener( this );
            versionInfoLayout.setOnClickListener( this );
            deviceSharingLayout.setOnClickListener( this );

            // 디바이스 룸 이름
            String roomName = Common.translateRoomName( deviceInfo.cache );
            roomNameTv.setText( roomName );

            // 도시 정보
            if(StringUtils.isNumeric(deviceInfo.deviceLocationCode) ) {
                // Numeric codes are looked up as Korean districts and shown in full; any other
                // code, including null or empty (which StringUtils.isNumeric rejects), goes to the
                // global table and shows the abbreviated address. A null lookup result leaves the
                // text as inflated.
                DistrictAddress districtAddress = Common.getKrLocation(deviceInfo.deviceLocationCode);
                if(districtAddress != null) {
                    sharingUserEmailTv.setText(districtAddress.fullAddress());
                }
            } else {
                AddressInfo addressInfo = Common.getGlobalLocation(deviceInfo.deviceLocationCode);
                if(addressInfo != null) {
                    sharingUserEmailTv.setText(addressInfo.abbreviatedAddress());
                }
            }

            // 디바이스 모델 이름
            modelTv.setText(deviceInfo.modelName);

            // 펌웨어 업데이트 정보
            if(deviceInfo.isGroupSupported()) {
                // The version info row is shown only when the device reports group support.
                versionInfoLayout.setVisibility(View.VISIBLE);
            } else {
                versionInfoLayout.setVisibility(View.GONE);
            }

            if (isDeviceOwner()) { //장치 소유자일때 장치 소유자만 표시
                // Owners get the room name and location arrows plus the sharing row; non-owners
                // still see the texts, and onClick ignores their taps on those rows.
                roomNameDetailBtnIv.setVisibility(View.VISIBLE);
                cityDetailButton.setVisibility(View.VISIBLE);
                deviceSharingLayout.setVisibility(View.VISIBLE);
            } else {
                roomNameDetailBtnIv.setVisibility(View.GONE);
                cityDetailButton.setVisibility(View.GONE);
                deviceSharingLayout.setVisibility(View.GONE);
            }
        }

        // Skips the detail request when there is no device or its id is blank, and in that case no
        // loading dialog is opened.
        if( deviceInfo == null || StringUtils.isBlank(deviceInfo.deviceId) ) {
            AppUtils.logError("APPLOG", "getDeviceInfo(): Device Id is null");
            return;
        }

        ////////////////////////////////
        /// 디바이스 부가 상세 정보 수신
        ////////////////////////////////
        {
            AppUtils.showLoadingDialog(context, activity, 0, false, false, null);
            {
                // Request body holds the session token, the Android id from Common and the device
                // id.
                JsonObject json = new JsonObject();
                json.addProperty("accessToken", accessToken);
                json.addProperty("uuid",        Common.getAndroidId(context));
                json.addProperty("deviceId", deviceInfo.deviceId);
                // Request
                AppUtils.logDebug("APPLOG", "REQ_DEVICE_INFO_LIST deviceId:" + deviceInfo.deviceId);
                AppUtils.logError("APPLOG", "########## START  :  Mobile API :  REQ_DEVICE_INFO_LIST ");
                Builders.Any.B request = Ion.with(context).load("https://app-gateway.example/getDeviceInfoList");
                request.setJsonObjectBody(json);

                // Response typing and completion handling are separate objects, each given this
                // fragment so they can reach its views and deviceInfo.
                DeviceInfoResponseHandler handler = new DeviceInfoResponseHandler(this);
                ResponseFuture task = request.as(handler);
                DeviceSettingVersionCallback onComplete = new DeviceSettingVersionCallback(this);
                task.setCallback(onComplete);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.roomNameLayout:
                // Only owners can rename; for other users the tap does nothing.
                if(isDeviceOwner()) {

                    // With no groups loaded yet, loadAlexaAliases runs first and the list is
                    // checked again below: if it now has entries the room name picker opens at
                    // once, otherwise the alias list is requested over the network.
                    if(QuarinexIoT.getGroupList() == null || QuarinexIoT.getGroupList().size() == 0) {
                        ////////////////////////////////////////////////////////////////
                        /// AlexaAlias 수신
                        DataRepository.loadAlexaAliases();
                    }

                    if(QuarinexIoT.getGroupList() != null && QuarinexIoT.getGroupList().size() != 0) {
                        // The picker gets the current alias as its preset; the listener passed
                        // here only acts on the cancel button, dismissing the alert.
                        AppUtils.showSelectRoomNameDialogForSetting(activity, (DeviceSettingFragment) selfFragment, QuarinexIoT.getGroupList(), deviceInfo.deviceAlias, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if(id == R.id.cancelBtn) {
                                    AppUtils.dismissAlert();
                                }
                            }
                        });

                    } else {
                        AppUtils.logError("APPLOG", "########## START  :  OPEN API :  OPEN_API_REQ_ALEXA_ALIAS_LIST");
                        // The alias list request sets a JSON content type header and sends no
                        // body; AlexaAliasListCallback handles the reply.
                        Builders.Any.B request = Ion.with(activity).load("https://open-gateway.example/alexa/v1/customnames/");
                        request.setHeader("content-Type","application/json");

                        AlexaAliasTypeRef handler = new AlexaAliasTypeRef(this);
                        ResponseFuture task = request.as(handler);
                        AlexaAliasListCallback onComplete = new AlexaAliasListCallback(this);
                        task.setCallback(onComplete);

                    }
                }
                break;

            case R.id.cityLayout:
                // Only owners can open the location picker; its result returns to onActivityResult
                // under request code 6.
                if(isDeviceOwner()) {
                    Intent intent = new Intent(context, FindLocationActivity.class);
                    // 위치 찾기 화면 요청 코드: 6
                    startActivityForResult(intent, 6);
                }
                break;

            case R.id.modelLayout:
                // 제품 정보
                Intent intent = new Intent(context, UnitInfoActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running UnitInfoActivity in the task instead
                // of stacking a second one.
                intent.putExtra("device_model_id", deviceInfo.modelId);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(intent);
                break;

            case R.id.versionInfoLayout:
                // Forwards to the host first, then hides the new firmware marker so it disappears
                // after the first tap.
                listener.onVersionInfoClicked();
                newFwUpdateIv.setVisibility(View.GONE);
                break;

            case R.id.deviceSharingLayout:
                listener.onDeviceSharingClicked();
                break;
        }
    }

    /**
     * 디바이스 위치 업데이트
     */
    public final void updateDeviceLocation(String updatedResionId, String updatedTimezone) {
        // A blank region id, which onActivityResult produces when the extra is missing, ends the
        // method before the dialog opens or a request is sent.
        if(StringUtils.isBlank(updatedResionId)) return;

        AppUtils.showLoadingDialog(context, activity, 0, false, false, null);

        // Final copies so the completion callback can store the values after the request returns.
        final String locationCode = updatedResionId;
        final String timezone = updatedTimezone;

        JsonObject json = new JsonObject();
        json.addProperty("accessToken", accessToken);
        json.addProperty("uuid",        Common.getAndroidId(context));
        json.addProperty("deviceId", deviceInfo.deviceId);
        json.addProperty("deviceLocCode", locationCode );
        // The timezone name is sent as the offset from Common.getTimezoneOffset, and the same
        // conversion is stored into deviceInfo on success.
        json.addProperty("timezone", Common.getTimezoneOffset(timezone));

        // Request
        AppUtils.logDebug("APPLOG", "UPDATE_DEVICE_LOCATION deviceLocCode:" + locationCode);
        AppUtils.logError("APPLOG", "########## START    :  Mobile API :  UPDATE_DEVICE_LOCATION ");
        Builders.Any.B request = Ion.with(context).load("https://app-gateway.example/updateDeviceLocCode");
        request.setJsonObjectBody(json);

        TypeToken<BaseResponse> handler = new TypeToken<BaseResponse>() {};
        ResponseFuture task = request.as(handler);

        FutureCallback onComplete = new FutureCallback() {
            @Override
            public void onCompleted(Exception error, Object o) {
                // Casting a null result gives null, so a failed or empty response falls through to
                // the error and null checks below.
                final BaseResponse response = (BaseResponse)o;
                AppUtils.logDebug("APPLOG", "UPDATE_DEVICE_LOCATION API Complete");
                // The loading dialog is dismissed on every outcome before the result is inspected.
                AppUtils.dismissAlert();

                if(error != null) {    // Error
                    AppUtils.logError("APPLOG", "UPDATE_DEVICE_LOCATION API Error");
                    error.printStackTrace();
                } else {
                    // Only a resultCode of "200" counts as success; any other code is logged and
                    // changes nothing.
                    if(response == null) AppUtils.logError("APPLOG", "UPDATE_DEVICE_LOCATION API Null");

                    else if("200".equals( response.resultCode )) {
                        {
                            AppUtils.logDebug("APPLOG", "UPDATE_DEVICE_LOCATION API Success");

                            // A local broadcast so receivers registered for
                            // "request_device_info_list" can reload, followed by the in-memory
                            // update of this device.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("request_device_info_list"));

                            // Stored before the lookup below so the address shown comes from the
                            // new code.
                            deviceInfo.deviceLocationCode = locationCode;
                            deviceInfo.timezone = Common.getTimezoneOffset(timezone);

                            // 도시 정보
                            if(StringUtils.isNumeric(deviceInfo.deviceLocationCode) ) {
                                DistrictAddress districtAddress = Common.getKrLocation(deviceInfo.deviceLocationCode);
                                // A failed lookup clears the text here, so the previous device
                                // address is not left showing after the change.
                                if(districtAddress == null) sharingUserEmailTv.setText(null);
                                else sharingUserEmailTv.setText(districtAddress.fullAddress());
                            } else {
                                AddressInfo addressInfo = Common.getGlobalLocation(deviceInfo.deviceLocationCode);
                                if(addressInfo == null) sharingUserEmailTv.setText(null);
                                else sharingUserEmailTv.setText(addressInfo.abbreviatedAddress());
                            }
                        }

                    } else {
                        AppUtils.logError("APPLOG", "UPDATE_DEVICE_LOCATION API Fail:" + response.resultCode);
                    }
                }
                AppUtils.logError("APPLOG", "########## END  :  Mobile API :  UPDATE_DEVICE_LOCATION ");
            }
        };
        task.setCallback(onComplete);
    }

    /**
     * 디바이스 스마트 이름 변경
     */
    public void updateDeviceAlias(String onLine, String localName) {
        AppUtils.logDebug("APPLOG", "alias: "+onLine+", localName: "+localName);
        // Both names must be non-blank or nothing is sent; only onLine goes to the server as
        // deviceAlias, while localName is handed to the callback with it.
        if(StringUtils.isBlank(onLine) || StringUtils.isBlank(localName)) return;

        AppUtils.showLoadingDialog(context, activity, 0, false, false, null);

        final String inputLocalName = localName;

        JsonObject json = new JsonObject();
        json.addProperty("accessToken", accessToken);
        json.addProperty("uuid",        uuid);
        json.addProperty("deviceId", deviceInfo.deviceId);
        json.addProperty("deviceAlias", onLine );

        // Request
        AppUtils.logDebug("APPLOG", "UPDATE_DEVICE_ALIAS deviceAlias:" + onLine);
        AppUtils.logError("APPLOG", "########## START  :  Mobile API :  UPDATE_DEVICE_ALIAS ");
        Builders.Any.B request = Ion.with(context).load("https://app-gateway.example/updateDeviceAlias");
        request.setJsonObjectBody(json);

        // UpdateDeviceAliasRequest supplies the response type, and UpdateDeviceAliasCallback gets
        // this fragment and both names.
        UpdateDeviceAliasRequest handler = new UpdateDeviceAliasRequest(this);
        ResponseFuture task = request.as(handler);

        UpdateDeviceAliasCallback onComplete = new UpdateDeviceAliasCallback(this, onLine, inputLocalName);
        task.setCallback(onComplete);


    }

    /**
     * Location 설정 결과 수신
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch( requestCode )  {
            // Request code 6 matches the one used when the location row starts
            // FindLocationActivity.
            case 6: // 위치 찾기 화면 결과
                if( resultCode == Activity.RESULT_OK ){
                    if(data != null ) {
                        Bundle bundle = data.getExtras();
                        // A missing region id becomes "", which updateDeviceLocation treats as
                        // blank and ignores.
                        String regionId = bundle.getString("region_id", "");
                        String city = "";
                        String state = "";
                        String timezone = "";

                        // In Korea the timezone is fixed to "Asia/Seoul"; elsewhere it comes from
                        // the result's "timezone" extra. The region id and this timezone are what
                        // reach updateDeviceLocation.
                        if(Common.isKorea()) {
                            final String krDo = bundle.getString("krDo", "");
                            final String krSi = bundle.getString("krSi", "");
                            final String krGu = bundle.getString("krGu", "");
                            final String krDong = bundle.getString("krDong", "");
                            timezone = "Asia/Seoul";
                        } else {
                            city = bundle.getString("city", "");
                            state = bundle.getString("state", "");
                            timezone = bundle.getString("timezone", "");
                        }
                        updateDeviceLocation(regionId, timezone);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 페이지로 복귀시 호출됨.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is reset on every resume: back button and black title shown, right button
        // and title icon hidden.
        super.initToolbar();

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor( ContextCompat.getColor(activity, R.color.colorBlack ));
        titleText.setText(R.string.device_setting);
        leftButton.setImageResource(R.drawable.btn_back_black);
    }

    /**
     * 디바이스의 Owner 인지를 판단하는 함수
     * @return Owner 인 경우    - true
     *         Owner 가 아닌 경우 - false
     */
    public final boolean isDeviceOwner() {

        // True only when masterEnabled is exactly "Y"; a null device, a blank value or any other
        // value such as "y" or "N" gives false.
        if (deviceInfo != null) {
            if (StringUtils.isNotBlank(deviceInfo.masterEnabled)
                    && deviceInfo.masterEnabled.equals("Y")) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    /**
     * Fragment 부모로 부터 분리
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment holds no reference to the host activity.
        listener = null;
    }
}
