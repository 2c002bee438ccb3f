/*
 * Drives the control screen for one networked device whose state lives in a shared list. onCreate
 * reads the device position and id from the intent, loads or rebuilds a DeviceState, shows only
 * the control panels that the device model's controlInfos allow, registers InfoUpdateReceiver and
 * paints the initial state. Taps in onClick become attribute commands that sendControl issues as
 * asynchronous GET requests, and the reply itself changes no state. Screen state changes when a
 * device_control_info_update broadcast arrives: updateDeviceStatus parses it into deviceStatus,
 * and updateDeviceState repaints. The set...State painters share the isPowerOn flag, so
 * setPowerState has to run before the others, as updateDeviceState does.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.base.BaseActivity;
import app.base.HumiditySeekListener;
import app.model.AttributeInfo;
import app.model.BaseResponse;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.settings.Common;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import app.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DeviceGroupType2ControlActivity extends BaseActivity implements View.OnClickListener {
    // 장치 아이디
    public String deviceId;
    // 장치
    public DeviceInfo deviceItem;
    // 그룹
    public DeviceModel groupInfo;
    // 실내 모델 이미지
    public ImageView indoorModelImage;

    // 제어, 상태 정보 업데이트 수신기
    public InfoUpdateReceiver infoReceiver;

    // handler
    public DimHideHandler dimHandler;

    // 장치 리스트 위치
    public int devicePosition;

    // 장치 제어 정보
    public DeviceState deviceStatus;

    // 제어 레이아웃
    public GridLayout controlGridLayout;
    /**
     * Each layout below is one control panel. onCreate shows, keeps hidden or removes each one
     * according to the model's attribute list, so any of them may no longer be in
     * controlGridLayout when the painters later change its background.
     */
    public ConstraintLayout powerLayout;
    public ConstraintLayout modeLayout;
    public LinearLayout humidityHopeLayout;
    public LinearLayout airflowLayout;
    public ConstraintLayout threeDLayout;
    public ConstraintLayout plasmaLayout;
    public ConstraintLayout childLockLayout;
    public ConstraintLayout lightLayout;
    public ConstraintLayout timerLayout;

    // 제어 텍스트 뷰
    public TextView powerName;
    public TextView modeName;
    public TextView humidityHopeName;
    public TextView humidityContinueName;
    public TextView humidityMinVal;
    public TextView humidityMaxVal;
    /**
     * The middle fields are bound to the airflowHigh views and the high fields to the airflowTurbo
     * views, so on screen the three slots are low, high and turbo.
     */
    public TextView airflowLowName;
    public TextView airflowMiddleName;
    public TextView airflowHighName;
    public TextView threeDName;
    public TextView plasmaName;
    public TextView childLockName;
    public TextView lightName;
    public TextView lightValue;
    public TextView timerName;

    // 제어 아이콘
    public ImageView powerIcon;
    public ImageView modeIcon;
    public ImageView airflowLowIcon;
    public ImageView airflowMiddleIcon;
    public ImageView airflowHighIcon;
    public ImageView plasmaIcon;
    /**
     * Each ...IcDot image is the small indicator of its panel; every painter switches it between
     * the light-on and light-off images together with the panel background.
     */
    public ImageView powerIcDot;
    public ImageView modeIcDot;
    public ImageView plasmaIcDot;
    public ImageView childLockIcon;
    public ImageView childLockIcDot;
    public ImageView lightIcon;
    public ImageView lightIcDot;
    public ImageView timerIcon;
    public ImageView timerIcDot;
    public TextView timerTime;
    public ImageView threeDIcon2;
    public ImageView threeDIcDot;

    // 습도 지정
    public TextView humidityNow;
    /**
     * Seek bar for the desired humidity. setHumiditySeekState sets its progress, enabled flag and
     * tints, and the listener attached in onCreate receives the user's moves.
     */
    public SeekBar humidityHope;
    public LinearLayout airflowLowBtn;
    public LinearLayout airflowMiddleBtn;
    public LinearLayout airflowHighBtn;

    // 모드 지정
    public int mode = 1;

    // 희망 습도 값
    public int humidityHopeValue = 0;

    // 조도 값
    public int lightMode = 1;

    /**
     * Timer choices parsed from the D15 entry of the model. It stays null unless the model lists
     * D15 with controlYn "Y" and a non-null option string, and while it is null a tap on the timer
     * panel does nothing.
     */
    public ArrayList<TimerOption> timerList;
    /**
     * Picker positions shared between a wheel dialog's selection listener and its confirm button.
     * Each tap recomputes its index from the current device state before opening the dialog, so a
     * value left over from an earlier dialog is never the starting row.
     */
    public int timerIndex;
    public int lightIndex;
    public int modeIndex;

    // 배경, 제어 안내
    public ImageView deviceControlBgIv;
    /**
     * Overlay shown by showDimMessage after a tap and hidden by DimHideHandler 1500 ms later.
     */
    public LinearLayout dimCtrlLayout;
    public ImageView dimCtrlIv;
    public TextView dimCtrlTv;

    // 중복 실행 제어 변수
    public long lastClickTime = 0L;

    // 실내 습도
    public TextView indoorHumidityTv;
    /**
     * roomNameTv and indoorHumidityTv are bound only on the valid-position path of onCreate;
     * showHumidity, the disconnect handling and the room name text all write to them.
     */
    public TextView roomNameTv;

    /**
     * Setup order matters: the state object is resolved first, then the position is checked, views
     * are bound, listeners attached, panels filtered by the model and the receiver registered.
     * updateDeviceState runs last because it paints views that must already be bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("APPLOG", "[DeviceGroupType2ControlActivity] [onCreate()]");
        setContentView(R.layout.activity_device_group_type2_control);
        // 전달받은 장치 아이디를 지정한다.
        Bundle extras = getIntent().getExtras();
        // Missing extras give an empty id and position -1. Position -1 makes both list lookups
        // fail, so the fallback state is built and the screen then closes below.
        deviceId = extras.getString("device_id", "");
        devicePosition = extras.getInt("device_position", -1);

        // List.get returns the shared element itself, so later writes to deviceStatus, for example
        // in applyDeviceAttributes, also change the entry in QuarinexIoT.airDeviceList.
        try {
            deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);
        } catch (Exception e) {
            // 지정되지 않은 경우라면 전달받은 제어 정보를 생성한다.
            deviceStatus = new DeviceState();
            extras.getString("device_alias", "");
            extras.getString("device_room_name", "");
            // The fallback state is rebuilt from the EXT_DS.* extras. Unset ints default to mode
            // 1, airflow 2, light 1 and timer 0, and unset booleans to false, so a missing
            // connected flag makes updateDeviceState paint the powered-off look.
            deviceStatus.connected = extras.getBoolean("device_status_connected", false);
            deviceStatus.d01 = extras.getInt("EXT_DS.D01");
            deviceStatus.powerOn = extras.getBoolean("EXT_DS.D02", false);
            deviceStatus.mode = extras.getInt("EXT_DS.D03", 1);
            deviceStatus.airflowMode = extras.getInt("EXT_DS.D04", 2);
            deviceStatus.humidityHope = extras.getInt("EXT_DS.D05");
            deviceStatus.d06 = extras.getInt("EXT_DS.D06");
            deviceStatus.plasmaOn = extras.getBoolean("EXT_DS.D07", false);
            deviceStatus.childLockOn = extras.getBoolean("EXT_DS.D08", false);
            deviceStatus.lightMode = extras.getInt("EXT_DS.D09", 1);
            deviceStatus.humidity = extras.getInt("EXT_DS.D10");
            deviceStatus.bucketFull = extras.getBoolean("EXT_DS.D11", false);
            deviceStatus.threeDOn = extras.getBoolean("EXT_DS.D12", false);
            deviceStatus.timerValue = extras.getInt("EXT_DS.D15", 0);
        }

        // 장치가 없으면 화면을 종료한다.
        if (devicePosition < 0 || QuarinexIoT.deviceList == null || devicePosition >= QuarinexIoT.deviceList.size()) {
            // Returning right after finish skips all view binding and listener setup, and the
            // receiver is never registered; onDestroy handles that through its null check.
            finish();
            return;
        } else {
            deviceItem = QuarinexIoT.deviceList.get(devicePosition);

            // 그룹 > 속성 정보
            if (deviceItem != null && StringUtils.isNotBlank(deviceItem.modelId)) {
                // The model lookup runs only when the item has a non-blank modelId and the model
                // catalogue is not empty; otherwise groupInfo stays null and the panel filter
                // below is skipped.
                if (Common.countDevices() > 0) {
                    groupInfo = Common.findDeviceModel(deviceItem.modelId);
                }
            }

            // Handler
            dimHandler = new DimHideHandler(DeviceGroupType2ControlActivity.this);
            indoorHumidityTv = findViewById(R.id.indoorHumidityTv);
            roomNameTv = findViewById(R.id.roomNameTv);

        }

        // 배경
        deviceControlBgIv = findViewById(R.id.deviceControlBgIv);
        // 장치 이미지
        indoorModelImage = findViewById(R.id.indoorModelIv);

        // 제어 레이아웃
        controlGridLayout = findViewById(R.id.controlGridLayout);
        powerLayout = findViewById(R.id.powerBtnLayout);
        modeLayout = findViewById(R.id.modeBtnLayout);
        humidityHopeLayout = findViewById(R.id.humidityHopeBtnLayout);
        humidityNow = findViewById(R.id.currentHumidityTv);
        airflowLayout = findViewById(R.id.airflowBtnLayout);
        threeDLayout = findViewById(R.id.threeDBtnLayout);
        plasmaLayout = findViewById(R.id.plasmaBtnLayout);
        childLockLayout = findViewById(R.id.childLockBtnLayout);
        lightLayout = findViewById(R.id.lightBtnLayout);
        timerLayout = findViewById(R.id.timerBtnLayout);

        // 제어 텍스트 뷰
        powerName = findViewById(R.id.powerBtnTv);
        modeName = findViewById(R.id.modeBtnTv);
        humidityHopeName = findViewById(R.id.desiredHhumidityTv);
        threeDName = findViewById(R.id.threeDBtnTv);
        plasmaName = findViewById(R.id.plasmaBtnTv);
        childLockName = findViewById(R.id.childLockBtnTv);
        lightName = findViewById(R.id.lightBtnTv);
        lightValue = findViewById(R.id.lightValueTv);
        timerName = findViewById(R.id.timerBtnTv);
        humidityContinueName = findViewById(R.id.desiredHhumidityContinueTv);
        humidityMinVal = findViewById(R.id.desiredHhumidityMinTv);
        humidityMaxVal = findViewById(R.id.desiredHhumidityMaxTv);
        airflowLowName = findViewById(R.id.airflowLowTv);
        airflowMiddleName = findViewById(R.id.airflowHighTv);
        airflowHighName = findViewById(R.id.airflowTurboTv);

        // 제어 아이콘
        powerIcon = findViewById(R.id.powerBtnIv);
        modeIcon = findViewById(R.id.modeBtnIv);
        threeDIcon2 = findViewById(R.id.threeDBtnIv);
        plasmaIcon = findViewById(R.id.plasmaBtnIv);
        childLockIcon = findViewById(R.id.childLockBtnIv);
        lightIcon = findViewById(R.id.lightBtnIv);
        timerIcon = findViewById(R.id.timerBtnIv);

        // 타이머 값
        timerTime = findViewById(R.id.timerTimeTv);

        // Indicator
        powerIcDot = findViewById(R.id.powerBtnDotIv);
        modeIcDot = findViewById(R.id.modeBtnDotIv);
        threeDIcDot = findViewById(R.id.threeDBtnDotIv);
        plasmaIcDot = findViewById(R.id.plasmaBtnDotIv);
        childLockIcDot = findViewById(R.id.childLockBtnDotIv);
        lightIcDot = findViewById(R.id.lightBtnDotIv);
        timerIcDot = findViewById(R.id.timerBtnDotIv);

        // 습도, 풍량
        humidityHope = findViewById(R.id.humidityHopeSeekBar);
        humidityHope.setOnSeekBarChangeListener(new HumiditySeekListener(this));
        airflowLowBtn = findViewById(R.id.airflowLowLayout);
        // The three airflow rows are the clickable buttons; their ids decide in onClick which
        // airflow command is sent.
        airflowMiddleBtn = findViewById(R.id.airflowHighLayout);
        airflowHighBtn = findViewById(R.id.airflowTurboLayout);

        airflowLowIcon = findViewById(R.id.airflowLowIv);
        airflowMiddleIcon = findViewById(R.id.airflowHighIv);
        airflowHighIcon = findViewById(R.id.airflowTurboIv);

        // 제어 안내문
        dimCtrlLayout = findViewById(R.id.dimLayout);
        dimCtrlIv = findViewById(R.id.dimCtrlIv);
        dimCtrlTv = findViewById(R.id.dimCtrlTv);

        // 리스너 바인딩
        powerLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        airflowLowBtn.setOnClickListener(this);
        airflowMiddleBtn.setOnClickListener(this);
        airflowHighBtn.setOnClickListener(this);

        threeDLayout.setOnClickListener(this);
        plasmaLayout.setOnClickListener(this);
        childLockLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        timerLayout.setOnClickListener(this);

        // withoutFilter true selects the big background variant and false the small one; an
        // unrecognised room type uses the single uniform small image either way.
        boolean withoutFilter = !(deviceItem.isFilterAllowed());
        // 방 종류에 따른 배경
        if (StringUtils.isNotBlank(deviceItem.cache)) {
            if (Common.isLivingRoom(deviceItem.cache)) {
                deviceControlBgIv.setImageResource(withoutFilter ? R.drawable.bg_big_living : R.drawable.bg_small_living);
            } else if (Common.isBedroom(deviceItem.cache)) {
                deviceControlBgIv.setImageResource(withoutFilter ? R.drawable.bg_big_room : R.drawable.bg_small_room);
            } else if (Common.isOffice(deviceItem.cache)) {
                deviceControlBgIv.setImageResource(withoutFilter ? R.drawable.bg_big_office : R.drawable.bg_small_office);
            } else {
                deviceControlBgIv.setImageResource(R.drawable.bg_small_uni);
            }

            String areaName = Common.translateRoomName(deviceItem.cache);
            roomNameTv.setText(areaName);
        }
        // 장치 이미지
        boolean withoutSensor = !(deviceItem.isSensorAllowed());
        // The variant key passed to loadDeviceImage depends only on whether the device allows a
        // sensor.
        Common.loadDeviceImage(indoorModelImage, deviceItem.modelId, withoutSensor ? "B_B" : "B_S", 0);

        // 전달받은 그룹 정보의 설정에 따라 제어할 수 있는 영역을 표시한다.
        HashMap<String, View> attrViews = new HashMap<>();
        attrViews.put("D02", powerLayout);
        attrViews.put("D03", modeLayout);
        attrViews.put("D04", airflowLayout);
        attrViews.put("D05", humidityHopeLayout);
        attrViews.put("D07", plasmaLayout);
        attrViews.put("D08", childLockLayout);
        attrViews.put("D09", lightLayout);
        attrViews.put("D12", threeDLayout);
        attrViews.put("D15", timerLayout);

        // Eight panels start hidden and become visible only when the model marks their id "Y".
        // humidityHopeLayout is not hidden here, so it keeps the visibility from the layout unless
        // it is removed.
        powerLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        airflowLayout.setVisibility(View.GONE);
        threeDLayout.setVisibility(View.GONE);
        plasmaLayout.setVisibility(View.GONE);
        childLockLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);


        // When the model or its list is missing or empty this whole block is skipped: the eight
        // panels stay GONE and nothing is removed from the grid.
        if (groupInfo != null && groupInfo.controlInfos != null && groupInfo.controlInfos.size() > 0) {
            for (AttributeInfo item : groupInfo.controlInfos) {
                switch(item.attrId) {
                    case "D02":       // 전원
                        // Any controlYn other than the exact string "Y", null included, removes
                        // the panel from controlGridLayout instead of hiding it.
                        if ("Y".equals(item.controlYn)) {
                            powerLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(powerLayout);
                        }
                        break;
                    case "D03":        // 운전 모드
                        if ("Y".equals(item.controlYn)) {
                            modeLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(modeLayout);
                        }
                        break;
                    case "D04":     // 풍량 모드
                        if ("Y".equals(item.controlYn)) {
                            airflowLayout.setVisibility(View.VISIBLE);

                            if (item.attrVal != null) {
                                String[] values = item.attrVal.split("/");
                                if (values != null) {
                                    for (String value : values) {
                                        if (value.startsWith("08")) {
                                        }
                                    }
                                }
                            }
                        } else {
                            controlGridLayout.removeView(airflowLayout);
                        }
                        break;
                    case "D05":  // 습도 목표값
                        if ("Y".equals(item.controlYn)) {
                            humidityHopeLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(humidityHopeLayout);
                        }
                        break;
                    case "D12":   // 3D 제습
                        if ("Y".equals(item.controlYn)) {
                            threeDLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(threeDLayout);
                        }
                        break;
                    case "D07":    // 플라즈마
                        if ("Y".equals(item.controlYn)) {
                            plasmaLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(plasmaLayout);
                        }
                        break;
                    case "D08":  // 아동 잠금
                        if ("Y".equals(item.controlYn)) {
                            childLockLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(childLockLayout);
                        }
                        break;
                    case "D09": // 조도
                        if ("Y".equals(item.controlYn)) {
                            lightLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGridLayout.removeView(lightLayout);
                        }
                        break;
                    case "D15": // 타이머
                        if ("Y".equals(item.controlYn)) {
                            timerLayout.setVisibility(View.VISIBLE);
                            // Each D15 entry marked "Y" restarts the parse, dropping any earlier
                            // timer list and index.
                            timerList = null;
                            timerIndex = -1;
                            // With the Korean language setting the options come from attrVal,
                            // otherwise from attrEval. A null source leaves timerList null, and
                            // the timer tap then does nothing.
                            String tval = item.attrEval;
                            if (StringUtils.isLanguage("KO")) {
                                tval = item.attrVal;
                            }
                            if (tval != null) {
                                // Options are "/"-separated "value:label" pairs. For example
                                // "0:Off/60:1h" gives values "0" and "60" with labels "Off" and
                                // "1h". A piece with no colon, or with more than one, is dropped.
                                String[] timers = tval.split("/");
                                if (timers != null) {
                                    timerList = new ArrayList<>();
                                    for (String timer : timers) {
                                        String[] labels = timer.split(":");
                                        if (labels != null && labels.length == 2) {
                                            timerList.add(new TimerOption(labels));
                                        }
                                    }
                                }
                            }
                        } else {
                            controlGridLayout.removeView(timerLayout);
                        }
                        break;
                    default:
                        break;
                }
                // Removing each handled id leaves in attrViews only the panels the model never
                // listed, and those are removed from the grid next. Ids without a panel remove
                // nothing.
                attrViews.remove(item.attrId);
            }
            if (attrViews.size() > 0) {
                for (View view : attrViews.values()) {
                    controlGridLayout.removeView(view);
                }
            }
        }

        // 제어, 상태 정보 업데이트 수신기를 등록한다.
        IntentFilter filter = new IntentFilter("device_control_info_update");
        filter.addAction("update_device_info_list");
        infoReceiver = new InfoUpdateReceiver();
        LocalBroadcastManager.getInstance(appContext).registerReceiver(infoReceiver, filter);

        // 초기 장치 정보를 적용한다.
        updateDeviceState(deviceStatus);
    }

    /**
     * Unregisters the receiver and clears the field, so a second call does nothing. When onCreate
     * finished early the field is already null.
     */
    @Override
    public void onDestroy() {
        AppUtils.logDebug("APPLOG", "[DeviceGroupType2ControlActivity] [onDestroy()]");
        super.onDestroy();
        if (infoReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
    }

    /**
     * The toolbar views come from BaseActivity.bindToolbarViews and are restyled on every resume:
     * transparent bar, white title, no right button, and the back button routed to onClick.
     */
    @Override
    public void onResume() {
        AppUtils.logDebug("APPLOG", "[DeviceGroupType2ControlActivity] [onResume()]");
        super.onResume();
        super.bindToolbarViews();

        barLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        StringUtils.setTextColor(this, R.color.colorWhite, titleText);
        titleText.setText(R.string.control);
        leftButton.setImageResource(R.drawable.btn_back_white);
        leftButton.setOnClickListener(this);

        setSupportActionBar(toolbar);

        // 연결되지 않은 상태이면 장치 정보 목록을 요청한다.
        if (!deviceStatus.connected) {
            // While the state says disconnected, every resume sends request_device_info_list. Any
            // update_device_info_list broadcast received later reloads the state through
            // InfoUpdateReceiver.
            Intent intent = new Intent("request_device_info_list");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * A tap within 2000 ms of the last accepted tap is ignored, the back button included. For
     * example, a tap accepted at t=10000 makes one at t=11500 be ignored (1500 ≤ 2000) and one at
     * t=12001 pass. The first tap always passes because lastClickTime starts at 0. The confirm
     * buttons inside the dialogs are separate listeners and are not throttled.
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) <= 2000)
            return;

        lastClickTime = currentTime;
        switch (v.getId()) {
            case R.id.powerBtnLayout:
                // The command follows the isPowerOn flag rather than the device: while off,
                // control 0 asks for power on. keepAlive is true so the overlay appears even
                // though the screen is still in its powered-off state.
                if(!isPowerOn) {
                    showDimMessage(R.drawable.icon_power_big, R.string.power_on, true);
                    sendControl(deviceId, 0, null);
                } else {
                    showDimMessage(R.drawable.icon_power_big, R.string.power_off, true);
                    sendControl(deviceId, 1, null);
                }
                break;
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                break;
            case R.id.childLockBtnLayout:
                // Every panel except power and back ignores taps while isPowerOn is false, so no
                // command is sent to a device shown as off.
                if(!isPowerOn)
                    return;

                if(!isChildLockOn) {
                    showDimMessage(R.drawable.icon_child_big, R.string.child_lock_on, false);
                    sendControl(deviceId, 9, null);
                } else {
                    showDimMessage(R.drawable.icon_child_big, R.string.child_lock_off, false);
                    sendControl(deviceId, 10, null);
                }
                break;
            case R.id.plasmaBtnLayout:
                if(!isPowerOn)
                    return;

                if(!isPlasmaOn) {
                    showDimMessage(R.drawable.icon_plas_big, R.string.plasma_on, false);
                    sendControl(deviceId, 7, null);
                } else {
                    showDimMessage(R.drawable.icon_plas_big, R.string.plasma_off, false);
                    sendControl(deviceId, 8, null);
                }
                break;
            case R.id.threeDBtnLayout:
                if(!isPowerOn)
                    return;

                if(!isThreeDOn) {
                    showDimMessage(R.drawable.icon_mode_big, R.string.three_d_dehumidity_on, false);
                    sendControl(deviceId, 12, null);
                } else {
                    showDimMessage(R.drawable.icon_mode_big, R.string.three_d_dehumidity_off, false);
                    sendControl(deviceId, 13, null);
                }
                break;
            case R.id.timerBtnLayout:
                if(!isPowerOn)
                    return;

                // The picker starts at row 0 and moves to the option whose numeric value equals
                // the device's timerValue; options that do not parse as an int are skipped. For
                // example, values "0", "60" and "120" with timerValue 120 preselect row 2.
                if(timerList != null) {
                    timerIndex = 0;
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < timerList.size(); i++) {
                        TimerOption item = timerList.get(i);
                        list.add(item.label);
                        try {
                            if(deviceStatus.timerValue == Integer.parseInt(item.value)) {
                                timerIndex = i;
                            }
                        } catch (Exception ignored) {}
                    }

                    // The selection listener updates timerIndex as the wheel moves, and the
                    // confirm listener reads it and then dismisses the alert itself.
                    AppUtils.showControlTimerDialog(activity, list, timerIndex, new WheelPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            timerIndex = position;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row 0 always sends "0" rather than the first option's value, so the
                            // first option acts as timer off. Any other row sends its option value
                            // as the D15 payload.
                            if(timerIndex != -1) {
                                if(timerIndex == 0) {
                                    showDimMessage(R.drawable.icon_timer_big, R.string.set_timer_off, false);
                                    sendControl(deviceId, 14, "0");
                                } else {
                                    showDimMessage(R.drawable.icon_timer_big, R.string.set_timer_on, false);
                                    TimerOption item = timerList.get(timerIndex);
                                    sendControl(deviceId, 14, item.value);
                                }
                            }

                            AppUtils.dismissAlert();
                        }
                    });
                }
                break;
            case R.id.lightBtnLayout:
                if(!isPowerOn)
                    return;

                // Light levels 2 and 3 open at rows 1 and 2, and every other level at row 0. The
                // confirm handler inverts this mapping and sends 1, 2 or 3. For example, lightMode
                // 3 opens at row 2, and confirming row 1 sends "2".
                if(lightMode == 2) {
                    lightIndex = 1;
                } else if(lightMode == 3) {
                    lightIndex = 2;
                } else {
                    lightIndex = 0;
                }

                AppUtils.showControlWheelPickerSettingDialog(activity, R.string.set_group_type2_light_title, Arrays.asList(getResources().getStringArray(R.array.control_group_type2_light)), lightIndex, new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        lightIndex = position;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(lightIndex != 0) {
                            showDimMessage(R.drawable.icon_pullutionlamp_big, R.string.sensor_lamp_on, false);
                            int command = lightIndex == 1 ? 2 : 3;
                            sendControl(deviceId, 11, Integer.toString(command));
                        } else {
                            showDimMessage(R.drawable.icon_pullutionlamp_big, R.string.sensor_lamp_off, false);
                            sendControl(deviceId, 11, Integer.toString(1));
                        }

                        AppUtils.dismissAlert();
                    }
                });
                break;
            case R.id.modeBtnLayout:
                if(!isPowerOn)
                    return;

                // Modes 2 to 5 open at rows 1 to 4, and any other mode at row 0 (auto). On
                // confirm, row n maps back to mode n+1, so row 3 sends "4" with the ..._shoes_dry
                // text.
                if(mode == 2) {
                    modeIndex = 1;
                } else if(mode == 3) {
                    modeIndex = 2;
                } else if(mode == 4) {
                    modeIndex = 3;
                } else if(mode == 5) {
                    modeIndex = 4;
                } else {
                    modeIndex = 0;
                }

                AppUtils.showControlWheelPickerSettingDialog(activity, R.string.set_group_type2_mode_title, Arrays.asList(getResources().getStringArray(R.array.control_group_type2_mode)), modeIndex, new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        modeIndex = position;

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The defaults cover row 0 and any row past 4: command 1 with the auto
                        // text.
                        int command = 1;
                        int tid = R.string.set_group_type2_mode_value_auto;
                        if(modeIndex == 1) {
                            command = 2;
                            tid = R.string.set_group_type2_mode_value_manual;
                        } else if(modeIndex == 2) {
                            command = 3;
                            tid = R.string.set_group_type2_mode_value_clothes_dry;
                        } else if(modeIndex == 3) {
                            command = 4;
                            tid = R.string.set_group_type2_mode_value_shoes_dry;
                        } else if(modeIndex == 4) {
                            command = 5;
                            tid = R.string.set_group_type2_mode_value_silent;
                        }

                        showDimMessage(R.drawable.icon_mode_big, tid, true);

                        sendControl(deviceId, 2, Integer.toString(command));

                        AppUtils.dismissAlert();
                    }
                });
                break;
            case R.id.airflowLowLayout:
                // Airflow taps need power and a mode other than 5. The three button ids send
                // controls 3, 4 and 5, which sendControl turns into D04 values 02, 01 and 03.
                // These are the same values (2, 1, 3) that setAirflowState uses to highlight low,
                // high and turbo.
                if(isPowerOn && isAirflowAdjustable(mode)) {
                    showDimMessage(R.drawable.btn_low_on, R.string.low, false);
                    sendControl(deviceId, 3, null);
                }
                break;
            case R.id.airflowHighLayout:
                if(isPowerOn && isAirflowAdjustable(mode)) {
                    showDimMessage(R.drawable.icon_fanspeed_high_on, R.string.high, false);
                    sendControl(deviceId, 4, null);
                }
                break;
            case R.id.airflowTurboLayout:
                if(isPowerOn && isAirflowAdjustable(mode)) {
                    showDimMessage(R.drawable.icon_fanspeed_turbo_on, R.string.turbo, false);
                    sendControl(deviceId, 5, null);
                }
                break;
        }
    }

    // 제어를 전송한다.
    public void sendControl(String deviceId, int control, String value2) {
        // Nothing is sent while deviceStatus says disconnected, although onClick has already shown
        // the overlay. The control code picks a "Dnn:value" attribute string: codes 2, 6, 11 and
        // 14 append value2, and the others use fixed values. The id, type and attribute are joined
        // with "/" onto the base path and sent as a GET.
        if (!deviceStatus.connected) {
            return;
        }


        // The type segment is the fixed literal "A211" for every control sent from this screen.
        String deviceType = "A211";
        String message = "";
        switch(control) {
            case 0:
                AppUtils.logDebug("APPLOG", "Ctrl: Power On");
                message = "D02:1";
                break;
            case 1:
                AppUtils.logDebug("APPLOG", "Ctrl: Power Off");
                message = "D02:0";
                break;
            case 2:
                AppUtils.logDebug("APPLOG", "Ctrl: Mode " + value2);
                message = "D03:" + value2;
                break;
            case 3:
                AppUtils.logDebug("APPLOG", "Ctrl: Air Flow 1");
                message = "D04:02";
                break;
            case 4:
                AppUtils.logDebug("APPLOG", "Ctrl: Air Flow 2");
                message = "D04:01";
                break;
            case 5:
                AppUtils.logDebug("APPLOG", "Ctrl: Air Flow 3");
                message = "D04:03";
                break;
            case 6:
                AppUtils.logDebug("APPLOG", "Ctrl: Humidity Hope " + value2);
                message = "D05:" + value2;
                break;
            case 7:
                AppUtils.logDebug("APPLOG", "Ctrl: Plasma On");
                message = "D07:1";
                break;
            case 8:
                AppUtils.logDebug("APPLOG", "Ctrl: Plasma Off");
                message = "D07:0";
                break;
            case 9:
                AppUtils.logDebug("APPLOG", "Ctrl: Child Lock On");
                message = "D08:1";
                break;
            case 10:
                AppUtils.logDebug("APPLOG", "Ctrl: Child Lock Off");
                message = "D08:0";
                break;
            case 11:
                AppUtils.logDebug("APPLOG", "Ctrl: Light " + value2);
                message = "D09:" + value2;
                break;
            case 12:
                AppUtils.logDebug("APPLOG", "Ctrl: 3D On");
                message = "D12:1";
                break;
            case 13:
                AppUtils.logDebug("APPLOG", "Ctrl: 3D Off");
                message = "D12:0";
                break;
            case 14:
                AppUtils.logDebug("APPLOG", "Ctrl: Timer " + value2);
                message = "D15:" + value2;
                break;
        }

        AppUtils.logError("APPLOG", "########## START   :  OPEN API :  OPEN_API_CHANGE_CONTROL = " + deviceId+"/"+deviceType+"/"+message);
        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        String urlPath = "https://cloud.example/common/control/devices/";
        String endpoint = urlPath + deviceId+"/"+deviceType+"/"+message;

        // The request is asynchronous: setCallback returns at once, and onCompleted runs later
        // with either an exception or a parsed BaseResponse.
        ResponseFuture<BaseResponse> apiCall = builder.load("GET", endpoint).setHeader("content-Type", "application/json").as(new TypeToken<BaseResponse>(){});
        FutureCallback<BaseResponse> callback = new FutureCallback<BaseResponse>() {
            @Override
            public void onCompleted(Exception e, BaseResponse result) {
                if (e != null) {
                    AppUtils.logError("APPLOG", "OPEN_API_CHANGE_CONTROL API Error");
                    e.printStackTrace();
                } else if (result != null) {
                    StringUtils.logResult(result, StringUtils.newBuilder("OPEN_API_CHANGE_CONTROL API result:"), "APPLOG");
                    // A header result code of "S100" is logged as success, and any other code as a
                    // failure with its message. Neither outcome touches deviceStatus or the views.
                    if (result.headers != null) {
                        AppUtils.logDebug("APPLOG", "S100".equals(result.headers.resultCode)
                                ? "OPEN_API_CHANGE_CONTROL API Success"
                                : StringUtils.newBuilder("OPEN_API_CHANGE_CONTROL API Fail:").append(result.headers.resultMessage).toString());
                    } else {
                        AppUtils.logError("APPLOG", "OPEN_API_CHANGE_CONTROL API result header is Null");
                    }
                } else {
                    AppUtils.logError("APPLOG", "OPEN_API_CHANGE_CONTROL API result is Null");
                }
                AppUtils.logError("APPLOG", "########## END   :  OPEN API :  OPEN_API_CHANGE_CONTROL");
            }
        };
        apiCall.setCallback(callback);
    }

    /**
     * Writes the value with a percent sign, so 45 becomes "45%", and sets the value background.
     * The disconnect paths replace this text with "- -".
     */
    public void showHumidity(int result) {
        indoorHumidityTv.setText(result + "%");
        indoorHumidityTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
    }

    /**
     * Repaints only while isPowerOn is true, and only then stores lightMode. Levels 2 and 3 show
     * the on look with the _50 and _100 value texts; every other level shows the off look with
     * empty text.
     */
    public final void setLightState(int state) {
        if(isPowerOn) {
            lightMode = state;
            if(state == 2) {
                lightLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                lightIcDot.setImageResource(R.drawable.img_control_light_on);
                lightIcon.setImageResource(R.drawable.icon_sensor_led_on);
                lightName.setTextColor(getResources().getColor(R.color.colorWhite));
                lightValue.setText(getResources().getString(R.string.set_group_type2_light_value_50));
            } else if(state == 3) {
                lightLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                lightIcDot.setImageResource(R.drawable.img_control_light_on);
                lightIcon.setImageResource(R.drawable.icon_sensor_led_on);
                lightName.setTextColor(getResources().getColor(R.color.colorWhite));
                lightValue.setText(getResources().getString(R.string.set_group_type2_light_value_100));
            } else {
                lightLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                lightIcDot.setImageResource(R.drawable.img_control_light_off);
                lightIcon.setImageResource(R.drawable.icon_sensor_led_off);
                lightName.setTextColor(getResources().getColor(R.color.colorGrey));
                lightValue.setText("");
            }
        }
    }

    /**
     * Holds one "value:label" timer choice. An array that is not exactly two long leaves both
     * fields null, though the only caller here passes two-element arrays.
     */
    public static class TimerOption {
        public String value;
        public String label;
        public TimerOption(String[] timer) {
            if(timer.length == 2) {
                this.value = timer[0];
                this.label = timer[1];
            }
        }
    }

    /**
     * When powered, stores the mode and paints the panel on with that mode's name, with unknown
     * modes showing the auto name. When not powered, greys the panel without changing the name
     * text or the stored mode.
     */
    public final void setModeState(int state) {
        if (isPowerOn) {
            mode = state;
            modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            modeIcDot.setImageResource(R.drawable.img_control_light_on);
            modeName.setTextColor(getResources().getColor(R.color.colorWhite));
            if(state == 2) {
                modeName.setText(R.string.set_group_type2_mode_value_manual);
            } else if(state == 3) {
                modeName.setText(R.string.set_group_type2_mode_value_clothes_dry);
            } else if(state == 4) {
                modeName.setText(R.string.set_group_type2_mode_value_shoes_dry);
            } else if(state == 5) {
                modeName.setText(R.string.set_group_type2_mode_value_silent);
            } else {
                modeName.setText(R.string.set_group_type2_mode_value_auto);
            }
            modeIcon.setImageResource(R.drawable.icon_mode_small_on);
        } else {
            modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            modeIcDot.setImageResource(R.drawable.img_control_light_off);
            modeIcon.setImageResource(R.drawable.icon_mode_small_off);
            modeName.setTextColor(getResources().getColor(R.color.colorGrey));
        }
    }

    // 그룹 > 동작 모드별 풍량 변경가능 여부 설정
    public final boolean isAirflowAdjustable(int modeValue) {

        // Mode 5 is the only mode whose airflow buttons refuse taps and highlighting; every other
        // value, unknown ones included, returns true.
        if (modeValue == 5) {
            return false;
        }
        else {
            return true;
        }
    }

    // 그룹 > 동작 모드별 습도 사용 여부 설정
    public final boolean isHumiditySupported(int modeValue) {

        // Modes 1, 3 and 4 give the grey humidity styling; any other value, including 2, 5 and
        // unknown ones, gives the white styling.
        if (modeValue == 1 || modeValue == 3
                || modeValue == 4) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Like the other guarded painters, this does nothing while isPowerOn is false, so isPlasmaOn
     * keeps its last powered value until power returns or goes off.
     */
    public final void setPlasmaState(boolean state) {
        if(isPowerOn) {
            isPlasmaOn = state;
            if (state) {
                plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                plasmaIcDot.setImageResource(R.drawable.img_control_light_on);
                plasmaIcon.setImageResource(R.drawable.icon_plasmawave_on);
                plasmaName.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                plasmaIcDot.setImageResource(R.drawable.img_control_light_off);
                plasmaIcon.setImageResource(R.drawable.icon_plasmawave_off);
                plasmaName.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }

    }

    /**
     * isPowerOn is assigned last, so the resets in the off branch run with the previous flag.
     * Coming from on, the guarded setters still repaint their panels off and clear their flags.
     * Coming from off, those setters return without changes. Airflow and humidity receive forceOn
     * false, which takes their unconditional grey branch either way.
     */
    public final void setPowerState(boolean state) {
        if(state) {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            powerIcDot.setImageResource(R.drawable.img_control_light_on);
            powerIcon.setImageResource(R.drawable.icon_power_on);
            powerName.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            powerIcDot.setImageResource(R.drawable.img_control_light_off);
            powerIcon.setImageResource(R.drawable.icon_power_off);
            powerName.setTextColor(getResources().getColor(R.color.colorGrey));
            // 버튼 비활성화
            setModeState(mode);

            // lastAirflow and humidityHopeValue are passed along, but with forceOn false neither
            // painter displays them, and both fields keep their values for the next powered paint.
            setAirflowState(false, !(mode == 1 || mode == 5), isAirflowAdjustable(mode), lastAirflow);

            setHumiditySeekState(false, isHumiditySupported(mode), !(mode == 3 || mode == 4), humidityHopeValue);

            setPlasmaState(false);
            setChildLockState(false);
            setLightState(1);
            setThreeDState(false);
            setTimerState(0);
        }
        isPowerOn = state;
    }

    /**
     * These flags mirror the last painted state, and onClick uses them to choose between the on
     * and off command. Apart from isPowerOn, each flag is written only by its own painter and only
     * while powered.
     */
    public boolean isPowerOn = false;
    public boolean isChildLockOn = false;
    public boolean isPlasmaOn = false;
    public boolean isThreeDOn = false;

    /**
     * Same guard and on/off painting as the plasma and child-lock painters; isThreeDOn changes
     * only while powered.
     */
    public final void setThreeDState(boolean state) {
        if(isPowerOn) {
            isThreeDOn = state;
            if (state) {
                threeDLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                threeDIcDot.setImageResource(R.drawable.img_control_light_on);
                threeDIcon2.setImageResource(R.drawable.icon_mode_small_on);
                threeDName.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                threeDLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                threeDIcDot.setImageResource(R.drawable.img_control_light_off);
                threeDIcon2.setImageResource(R.drawable.icon_mode_small_off);
                threeDName.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    public final void setChildLockState(boolean state) {
        if(isPowerOn) {
            isChildLockOn = state;
            if(state) {
                childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                childLockIcDot.setImageResource(R.drawable.img_control_light_on);
                childLockIcon.setImageResource(R.drawable.icon_child_lock_on);
                childLockName.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                childLockIcDot.setImageResource(R.drawable.img_control_light_off);
                childLockIcon.setImageResource(R.drawable.icon_child_lock_off);
                childLockName.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    // 마지막 풍량 값
    public int lastAirflow = 2;

    /**
     * There are four outcomes. If not powered or forceOn is false, all three buttons go grey. If
     * powered with setAble and enabledAble, the button for 2 (low), 1 (high) or 3 (turbo) is
     * highlighted and the method returns early. If powered but either flag is false, every box
     * turns off and the current value gets the off_a box. updateDeviceState passes setAble false
     * for modes 1 and 5 and enabledAble false for mode 5. So mode 2 with airflow 3 highlights
     * turbo, and mode 1 puts the off_a marker on the current speed.
     */
    public final void setAirflowState(boolean forceOn, boolean setAble, boolean enabledAble, int airflowValue) {
        if (isPowerOn && forceOn) {
            LinearLayout selectedLayout = null;
            // 설정 가능값 이면... 장치에서 선택된 값을 Select 로 만든다.
            if (setAble) {
                if (enabledAble) {
                    lastAirflow = airflowValue;
                    switch (airflowValue) {
                        case 2:
                            airflowLowBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowMiddleBtn.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowHighBtn.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low_on);
                            airflowMiddleIcon.setImageResource(R.drawable.icon_fanspeed_high);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_turbo);

                            airflowLowName.setTextColor(getResources().getColor(R.color.colorWhite));
                            airflowMiddleName.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowHighName.setTextColor(getResources().getColor(R.color.colorGrey));
                            return;
                        case 1:
                            airflowLowBtn.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowMiddleBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowHighBtn.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                            airflowMiddleIcon.setImageResource(R.drawable.icon_fanspeed_high_on);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_turbo);

                            airflowLowName.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowMiddleName.setTextColor(getResources().getColor(R.color.colorWhite));
                            airflowHighName.setTextColor(getResources().getColor(R.color.colorGrey));
                            return;
                        case 3:
                            airflowLowBtn.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowMiddleBtn.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowHighBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);

                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                            airflowMiddleIcon.setImageResource(R.drawable.icon_fanspeed_high);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_turbo_on);

                            airflowLowName.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowMiddleName.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowHighName.setTextColor(getResources().getColor(R.color.colorWhite));
                            return;
                        // An unknown airflow value returns without repainting, leaving the
                        // previous highlight in place, although lastAirflow has already taken the
                        // new value.
                        default:
                            return;
                    }
                }
                else { // 설정 불가능하면, Disabled 로 만든다.
                    airflowLowBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                    airflowMiddleBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                    airflowHighBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);

                    lastAirflow = airflowValue;
                    switch (airflowValue) {
                        case 2:
                            selectedLayout = airflowLowBtn;
                            selectedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                            break;
                        case 1:
                            selectedLayout = airflowMiddleBtn;
                            selectedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                            break;
                        case 3:
                            selectedLayout = airflowHighBtn;
                            selectedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                            break;
                        default:
                            break;
                    }
                }
            }
            else { // 설정 불가능하면(AUTO), Disabled 로 만든다.
                airflowLowBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowMiddleBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowHighBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);

                lastAirflow = airflowValue;
                switch (airflowValue) {
                    case 2:
                        selectedLayout = airflowLowBtn;
                        selectedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    case 1:
                        selectedLayout = airflowMiddleBtn;
                        selectedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    case 3:
                        selectedLayout = airflowHighBtn;
                        selectedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    default:
                        break;
                }
            }

        }
        else {
            // This branch leaves lastAirflow unchanged, so the reset in setPowerState keeps the
            // last known speed.
            airflowLowBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            airflowMiddleBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            airflowHighBtn.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
        }

        // Every path except a highlighted one, which returned early, ends here, so the icons and
        // labels end up grey.
        airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
        airflowMiddleIcon.setImageResource(R.drawable.icon_fanspeed_high);
        airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_turbo);

        airflowLowName.setTextColor(getResources().getColor(R.color.colorGrey));
        airflowMiddleName.setTextColor(getResources().getColor(R.color.colorGrey));
        airflowHighName.setTextColor(getResources().getColor(R.color.colorGrey));

    }

    /**
     * When powered and forced on, stores the value in humidityHopeValue, sets the seek bar and
     * enables it according to enabledAble; setAble chooses the white or grey styling. Otherwise
     * the bar is greyed, disabled, reset to progress 0 and its text cleared, while
     * humidityHopeValue keeps the last value. updateDeviceState passes setAble from
     * isHumiditySupported and enabledAble false for modes 3 and 4, so mode 2 gives a white,
     * movable bar and mode 3 a grey, fixed one.
     */
    public final void setHumiditySeekState(boolean forceOn, boolean setAble, boolean enabledAble, int humidityValue) {
        if (isPowerOn && forceOn) {
            humidityHopeValue = humidityValue;
            humidityHope.setProgress(humidityValue);
            humidityHope.setEnabled(enabledAble);
            // 30 미만이면 연속 운전으로 표시한다.
            if (humidityValue < 30) {
                // For example, 25 shows the continuity text and 30 shows "30%".
                humidityNow.setText(R.string.desired_continuity);
            } else {
                humidityNow.setText(humidityValue + "%");
            }
            // 설정 가능값 이면... 장치에서 설정된 값을 배경색으로 표시한다.
            if (setAble) {
                humidityHopeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                StringUtils.setTextColor(this, R.color.colorWhite, humidityNow);
                StringUtils.setTextColor(this, R.color.colorWhite, humidityHopeName);
                StringUtils.setTextColor(this, R.color.colorWhite, humidityContinueName);
                StringUtils.setTextColor(this, R.color.colorWhite, humidityMinVal);
                StringUtils.setTextColor(this, R.color.colorWhite, humidityMaxVal);

                humidityHope.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                humidityHope.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                // With setAble true, the thumb is white only when the bar can be moved; a fixed
                // bar keeps a grey thumb on the white track.
                if(enabledAble) {
                    humidityHope.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                } else {
                    humidityHope.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
                }

            }
            else { // 설정 불가능하면(AUTO), Disabled 로 만든다.
                humidityHopeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                StringUtils.setTextColor(this, R.color.colorGrey, humidityNow);
                StringUtils.setTextColor(this, R.color.colorGrey, humidityHopeName);
                StringUtils.setTextColor(this, R.color.colorGrey, humidityContinueName);
                StringUtils.setTextColor(this, R.color.colorGrey, humidityMinVal);
                StringUtils.setTextColor(this, R.color.colorGrey, humidityMaxVal);

                humidityHope.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                humidityHope.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
                humidityHope.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
            }
        }
        else {
            humidityHopeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            StringUtils.setTextColor(this, R.color.colorGrey, humidityNow);
            StringUtils.setTextColor(this, R.color.colorGrey, humidityHopeName);
            StringUtils.setTextColor(this, R.color.colorGrey, humidityContinueName);
            StringUtils.setTextColor(this, R.color.colorGrey, humidityMinVal);
            StringUtils.setTextColor(this, R.color.colorGrey, humidityMaxVal);

            humidityHope.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
            humidityHope.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
            // A null thumb tint drops the custom tint set by the powered branches.
            humidityHope.setThumbTintList(null);
            humidityHope.setEnabled(false);
            humidityHope.setProgress(0);
            humidityNow.setText("");
        }
    }

    // 제어, 상태 정보 업데이트 수신기
    public class InfoUpdateReceiver extends BroadcastReceiver {
        /**
         * Only updates whose device_id equals this screen's deviceId and whose message is not
         * blank reach updateDeviceStatus; messages for other devices on the same action are
         * dropped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppUtils.logDebug("APPLOG", "action = "+action);
            if (action.equals("device_control_info_update")) {
                // 장치 아이디
                String receiveDeviceId = intent.getStringExtra("device_id");
                // 수신된 업데이트 메시지
                final String msg = intent.getStringExtra("device_info_update_msg");
                // 장치 아이디 여부 체크 및 메시지 체크
                if (StringUtils.isNotBlank(receiveDeviceId) && StringUtils.isNotBlank(msg)) {
                    if (receiveDeviceId.equals(deviceId)) {
                        // 업데이트 메시지 처리
                        updateDeviceStatus(msg);
                    }
                }
            } else if (action.equals("device_subscribe_complete")) {
                String receiveDeviceId = intent.getStringExtra("device_id");
                if (StringUtils.isNotBlank(receiveDeviceId)) {
                    receiveDeviceId.equals(deviceId);
                }
            } else if (action.equals("update_device_info_list")) {
                // The state is reloaded from the shared list at the same position, replacing the
                // object. Later attribute updates write into the new object. If the list has no
                // entry there, the current state is kept.
                try {
                    deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);
                } catch (Exception e) {
                    AppUtils.logError("APPLOG", "Device state not found in list");
                }
                updateDeviceState(deviceStatus);
            }
        }
    }

    /**
     * Only a D02 value of 0 means off, and a missing D02 counts as on. Mode, airflow, desired
     * humidity and light are taken only while on, so being off keeps their previous values for the
     * next power-on paint. The timer is taken even when off and reset to 0 when absent. getAsInt
     * on a non-numeric value throws, the caller's catch absorbs it, and the fields written so far
     * remain.
     */
    public final void applyDeviceAttributes(JsonObject attributes) {
        if(attributes.get("D02") != null && attributes.get("D02").getAsInt() == 0) {
            deviceStatus.powerOn = false;
        } else {
            deviceStatus.powerOn = true;
        }

        if(deviceStatus.powerOn) {
            if (attributes.get("D03") != null) {
                deviceStatus.mode = attributes.get("D03").getAsInt();
            }
            if (attributes.get("D04") != null) {
                deviceStatus.airflowMode = attributes.get("D04").getAsInt();
            }
            if (attributes.get("D05") != null) {
                deviceStatus.humidityHope = attributes.get("D05").getAsInt();
            }
        }
        // Plasma, child lock and 3D need both the value 1 and power on; for example D07 1 with D02
        // 0 still stores plasmaOn false, and a missing key stores false.
        if(attributes.get("D07") != null && attributes.get("D07").getAsInt() == 1 && deviceStatus.powerOn) {
            deviceStatus.plasmaOn = true;
        } else {
            deviceStatus.plasmaOn = false;
        }
        if(attributes.get("D08") != null && attributes.get("D08").getAsInt() == 1 && deviceStatus.powerOn) {
            deviceStatus.childLockOn = true;
        } else {
            deviceStatus.childLockOn = false;
        }
        if(attributes.get("D09") != null) {
            if (deviceStatus.powerOn)
                deviceStatus.lightMode = attributes.get("D09").getAsInt();
        }
        if(attributes.get("D12") != null && attributes.get("D12").getAsInt() == 1 && deviceStatus.powerOn) {
            deviceStatus.threeDOn = true;
        } else {
            deviceStatus.threeDOn = false;
        }
        if(attributes.get("D15") != null) {
            deviceStatus.timerValue = attributes.get("D15").getAsInt();
        } else {
            deviceStatus.timerValue = 0;
        }

        // updateDeviceState shows the stored humidity, and applyHumidityValue then overwrites it
        // when this update carries D10.
        updateDeviceState(deviceStatus);

        applyHumidityValue(attributes);
    }

    // 장치 상태를 변경한다.
    public final void updateDeviceState(DeviceState deviceStatus) {
        // The connection check reads the field while the rest reads the parameter; every caller
        // here passes the field, so both name the same object. When disconnected, only
        // setPowerState(false) runs and the humidity is not shown. When connected, power is
        // applied first so the guarded painters below see the new isPowerOn, and then each panel
        // is painted from the state, ending with the indoor humidity.
        StringUtils.appendAndLog(StringUtils.newBuilder("mLastAirflow = "), this.lastAirflow, "APPLOG");

        // 연결 상태이면, 전원 상태를 활성화 하고, 그렇지 않으면 비활성화 한다.
        if (!this.deviceStatus.connected) {
            setPowerState(false);
            return;
        }
        else {
            setPowerState(deviceStatus.powerOn);
        }


        // 모드 상태값을 적용하고, 상태값에 따라 버튼 활성화 여부 결정함.
        setModeState(deviceStatus.mode);


        // 풍량 상태값을 적용하고, 모드에 따라 버튼 활성화 여부를 결정함.
        setAirflowState(deviceStatus.powerOn, !((deviceStatus.mode == 1 || deviceStatus.mode == 5)) , isAirflowAdjustable(deviceStatus.mode), deviceStatus.airflowMode);


        // 습도 설정값 적용 및 상태값에 따라 버튼 활성화 여부를 결정함.
        setHumiditySeekState(deviceStatus.powerOn, isHumiditySupported(deviceStatus.mode),
                !(deviceStatus.mode == 3 ||
                        deviceStatus.mode == 4) ,
                deviceStatus.humidityHope);

        // 장치별 제어 버튼 활성화 여부를 설정한다.
        setPlasmaState(deviceStatus.plasmaOn);
        setChildLockState(deviceStatus.childLockOn);

        setLightState(deviceStatus.lightMode);
        setThreeDState(deviceStatus.threeDOn);
        setTimerState(deviceStatus.timerValue);

        showHumidity(this.deviceStatus.humidity);
    }

    // 상태 업데이트 메시지를 분석해서 상태값을 변경한다.
    private void updateDeviceStatus(String updateMsg) {
        // The whole message must be a single JSON document. Messages whose text contains eventType
        // are connection events; other messages are data updates, handled only while connected.
        // For example, {"values":{"apiNo":"A210","attributes":{"D02":1,"D03":2}}} repaints the
        // full state with mode 2, while apiNo "A220" updates only the humidity. Any exception,
        // including a cast failure when the document is not an object, is logged and the message
        // is dropped.
        AppUtils.logDebug("APPLOG", "msg = "+updateMsg);
        if (StringUtils.isBlank(updateMsg)) {
            return;
        }

        try {
            // 메시지 전체를 하나의 JSON 문서로 파싱한다.
            StringReader reader = new StringReader(updateMsg);
            JsonElement element;
            try {
                JsonReader jsonReader = new JsonReader(reader);
                element = JsonParser.parseReader(jsonReader);
                // parseReader stops after one value, so the reader is peeked afterwards: anything
                // left after a non-null value is rejected as a syntax error.
                if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            JsonObject updateInfo = (JsonObject) element;
            // The event test is a substring match on the raw text, not a key lookup in the parsed
            // object.
            if(updateMsg.contains("eventType")) {
                String eventType = updateInfo.get("eventType").getAsString();
                // A connected event only sets the flag; nothing is repainted until the next
                // attribute update or list reload.
                if(StringUtils.isNotBlank(eventType) && "connected".equals(eventType)) {
                    deviceStatus.connected = true;
                } else {
                    // For other events, clientInitiatedDisconnect true marks the device offline at
                    // once and resets the screen. False asks the server for the connection status
                    // and lets its reply decide. A missing key throws into the outer catch.
                    if(updateInfo.get("clientInitiatedDisconnect").getAsBoolean()) {
                        deviceStatus.connected = false;
                        setPowerState(false);
                        indoorHumidityTv.setText("- -");
                        indoorHumidityTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                    } else {
                        requestConnectionStatus(deviceId);
                    }
                }
            } else {
                // Data updates that arrive while the state is disconnected are dropped, not
                // queued.
                if(deviceStatus.connected) {
                    JsonObject values = updateInfo.getAsJsonObject("values");
                    JsonObject attributes = values.getAsJsonObject("attributes");
                    AppUtils.logDebug("APPLOG", "API NO:" + values.get("apiNo").getAsString());
                    // A missing apiNo or values object throws into the outer catch; any apiNo
                    // other than the two compared here is ignored.
                    if ("A210".equals(values.get("apiNo").getAsString())) {
                        applyDeviceAttributes(attributes);
                    } else if ("A220".equals(values.get("apiNo").getAsString())) {
                        applyHumidityValue(attributes);
                    }
                }
            }
        }
        catch (Exception e) {
            AppUtils.logError("APPLOG", "Update Device Status Error1");
        }
    }

    /**
     * D10 is the only key read; an update without it leaves the stored humidity and its view
     * unchanged.
     */
    public final void applyHumidityValue(JsonObject attributes) {
        if(attributes.get("D10") != null) {
            this.deviceStatus.humidity = attributes.get("D10").getAsInt();
            showHumidity(this.deviceStatus.humidity);
        }
    }

    /**
     * Sends an asynchronous GET with the device id appended to the status path. Only a reply with
     * a header whose result code is not "S100" marks the device disconnected and resets the
     * screen, as a client-initiated disconnect does. Errors, null replies and missing headers are
     * only logged and leave the state as it was.
     */
    public final void requestConnectionStatus(String deviceId) {
        AppUtils.logError("APPLOG", "########## START   :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS = " + deviceId);
        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        String urlPath = "https://cloud.example/common/event/connsttus/devices/";
        String endpoint = StringUtils.concat(urlPath, deviceId);

        ResponseFuture<BaseResponse> apiCall = builder.load("GET", endpoint).setHeader("content-Type", "application/json").as(new TypeToken<BaseResponse>(){});
        FutureCallback<BaseResponse> callback = new FutureCallback<BaseResponse>() {
            @Override
            public void onCompleted(Exception e, BaseResponse result) {
                AppUtils.logDebug("APPLOG", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Complete");
                if (e != null) {
                    AppUtils.logError("APPLOG", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Error");
                    e.printStackTrace();
                } else if (result != null) {
                    StringUtils.logResult(result, StringUtils.newBuilder("OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result:"), "APPLOG");
                    if (result.headers != null) {
                        if ("S100".equals(result.headers.resultCode)) {
                            AppUtils.logDebug("APPLOG", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Success");
                        } else {
                            StringUtils.appendAndLog(StringUtils.newBuilder("OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Fail:"), result.headers.resultMessage, "APPLOG");
                            deviceStatus.connected = false;
                            setPowerState(false);
                            indoorHumidityTv.setText("- -");
                            indoorHumidityTv.setBackground(getResources().getDrawable(R.drawable.bg_value_air_quality_history_b));
                        }
                    } else {
                        AppUtils.logError("APPLOG", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result header is Null");
                    }
                } else {
                    AppUtils.logError("APPLOG", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result is Null");
                }
                AppUtils.logError("APPLOG", "########## END   :  Mobile API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS");
            }
        };
        apiCall.setCallback(callback);
    }

    /**
     * Shows the overlay only while powered or when keepAlive is true. Power and mode taps pass
     * true, so the power-on tap, made while isPowerOn is false, still shows it.
     */
    public final void showDimMessage(int resId, int textRes, boolean keepAlive) {
        AppUtils.logDebug("APPLOG", "[DeviceGroupType2ControlActivity] [setDimCtrlMsg()]");

        if(isPowerOn || keepAlive) {
            dimCtrlIv.setImageResource(resId);
            dimCtrlTv.setText(textRes);
            dimCtrlLayout.setVisibility(View.VISIBLE);

            // 1.5초 후 메시지를 지운다.
            DeviceGroupType2ControlActivity.this.dimHandler.removeMessages(12);
            // The pending hide is cancelled before a new one is queued, so each call restarts the
            // 1500 ms countdown; overlays shown at t=0 and t=1000 hide together at t=2500, not at
            // t=1500.
            DeviceGroupType2ControlActivity.this.dimHandler.sendEmptyMessageDelayed(12, 1500L);
        }
    }

    /**
     * Any positive value shows the on look and formats the value into set_timer_value_x; for
     * example 120 fills the placeholder with "120". Zero or a negative value shows the off look
     * with empty text. Like the other guarded painters, it does nothing while isPowerOn is false.
     */
    public final void setTimerState(int timerValue) {
        if(isPowerOn) {
            if (timerValue > 0) {
                timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                timerIcDot.setImageResource(R.drawable.img_control_light_on);
                timerIcon.setImageResource(R.drawable.icon_timer_on);
                timerName.setTextColor(getResources().getColor(R.color.colorWhite));
                timerTime.setText(getString(R.string.set_timer_value_x, StringUtils.concat("", timerValue)));
            } else {
                timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                timerIcDot.setImageResource(R.drawable.img_control_light_off);
                timerIcon.setImageResource(R.drawable.icon_timer_off);
                timerName.setTextColor(getResources().getColor(R.color.colorGrey));
                timerTime.setText("");
            }
        }
    }

    // handler 정의
    public static final class DimHideHandler extends Handler {

        // 참조자 정의
        public final WeakReference<DeviceGroupType2ControlActivity> activityRef;
        /**
         * The weak reference lets a delayed message that is still queued run after the activity is
         * gone without keeping the activity in memory; handleMessage then finds null and does
         * nothing.
         */
        public DimHideHandler(DeviceGroupType2ControlActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Message code 12 is the only one acted on; it hides the overlay and matches the code that
         * showDimMessage queues.
         */
        @Override
        public void handleMessage(Message msg) {
            // 참조 액티비티
            DeviceGroupType2ControlActivity activity = activityRef.get();

            // 참조 액티비티가 남아 있는지 확인 후 처리
            if (null != activity) {
                StringUtils.appendAndLog(StringUtils.newBuilder("msg.what = "), msg.what, "APPLOG");

                switch(msg.what) {
                    case 12:
                        activity.dimCtrlLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
