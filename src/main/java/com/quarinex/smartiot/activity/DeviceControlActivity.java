/*
 * Drives the control screen for one air-purifier device chosen by list position. onCreate resolves
 * the device's state and model, then shows only the grid buttons the model enables, and registers
 * a local broadcast receiver. Taps only show a fading overlay and send a control request; the
 * buttons repaint only when a status or connection update arrives, through applyStatusUpdate and
 * applyDeviceStatus into the set...State helpers. The shared fields deviceStatus, powerOn and the
 * per-feature flags tie these paths together. Each helper except setPowerState changes nothing
 * while powerOn is false, so the power state has to be applied before the others.
 */
package com.quarinex.smartiot.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseActivity;
import app.dialog.AppUtils;
import app.model.AttributeInfo;
import app.model.BaseResponse;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.model.DeviceState;
import app.settings.Common;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DeviceControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The Message.what value that showTemporaryMessage queues and DimHideHandler checks; both
     * sides must use this same constant.
     */
    private static final int DIM_MSG_FADE = 12;
    /**
     * How long the overlay stays up after the most recent showTemporaryMessage call before
     * DimHideHandler hides it.
     */
    private static final long DIM_DELAY_MS = 1500L;
    /**
     * Minimum gap between accepted taps in onClick. A tap arriving this many milliseconds or fewer
     * after the last accepted one is dropped.
     */
    private static final long CLICK_DEBOUNCE_MS = 2000L;

    /**
     * Position in timerOptions picked in the timer wheel. It is reset to -1 while the A15
     * attribute is parsed and set to 0 or to the matching option when the dialog opens.
     */
    public int timerIndex;
    /**
     * Timer choices parsed from the model's A15 attribute, kept in their listed order. It stays
     * null when A15 is absent or not enabled, and the timer tap then does nothing.
     */
    public ArrayList<TimerOption> timerOptions;

    /**
     * Target id taken from the intent extras; it goes into the control URLs and is matched against
     * the device_id of incoming broadcasts.
     */
    public String deviceId;

    /**
     * Live state being shown. It is either the shared list entry at devicePosition or a copy built
     * from intent extras, and is replaced whenever an update_device_info_list broadcast arrives.
     */
    public DeviceState deviceStatus;

    /**
     * Mirrors what the mode button currently shows. onClick reads it to choose between the auto
     * and manual commands.
     */
    public boolean autoModeOn;

    public boolean ledOn;

    /**
     * Index into both QuarinexIoT.airDeviceList and QuarinexIoT.deviceList; -1 when the extra is
     * missing, which makes onCreate finish the screen.
     */
    public int devicePosition;

    public boolean plasmaOn;

    public boolean childLockOn;

    /**
     * Gate for every feature setter: while false they return without drawing. setPowerState writes
     * it last, so the reset it performs on power-off still runs with the old value.
     */
    public boolean powerOn;

    public boolean sleepOn;

    public boolean uvplusOn;

    /**
     * Entry from QuarinexIoT.deviceList at devicePosition. It supplies modelId, cache and the
     * filter and sensor flags used for images and sensor counts.
     */
    public DeviceInfo deviceInfo;

    /**
     * Model description whose controlInfos decide which grid buttons stay. It stays null if the
     * model id is blank, no models are loaded, or findDeviceModel finds nothing.
     */
    public DeviceModel productInfo;

    /**
     * Registered in onCreate and unregistered and cleared in onDestroy; the null check there
     * covers an onCreate that finished early.
     */
    public DeviceInfoReceiver infoReceiver;

    public ImageView indoorModelImage;

    public TextView indoorHumidityText;

    public TextView roomNameText;

    public ImageView bgImage;

    public GridLayout controlGrid;

    /**
     * Overlay shown by showTemporaryMessage and hidden again by dimHandler.
     */
    public LinearLayout dimLayout;

    public ImageView dimControlImage;

    public TextView dimControlText;

    /**
     * Created in onCreate before any click can call showTemporaryMessage, which posts to it.
     */
    public DimHideHandler dimHandler;

    /**
     * Hides the overlay when a delayed DIM_MSG_FADE arrives. It holds the activity only weakly, so
     * a message still queued after the screen closes does not keep the activity alive; such a
     * message is then ignored.
     */
    public static final class DimHideHandler extends Handler {
        /**
         * Cleared by the garbage collector once the activity is gone. handleMessage then gets null
         * and does nothing.
         */
        public final WeakReference<DeviceControlActivity> activityRef;

        public DimHideHandler(final DeviceControlActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final DeviceControlActivity activity = activityRef.get();
            if (activity != null) {
                // Any other message code is ignored; only showTemporaryMessage posts to this
                // handler.
                if (msg.what == DIM_MSG_FADE) {
                    activity.dimLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public ConstraintLayout powerLayout;

    public ConstraintLayout modeLayout;

    public ConstraintLayout plasmaLayout;

    public ConstraintLayout sleepLayout;

    public ConstraintLayout childLockLayout;

    public ConstraintLayout uvplusLayout;

    public ConstraintLayout ledLayout;

    public ConstraintLayout timerLayout;

    public TextView powerText;

    public TextView modeText;

    public TextView plasmaText;

    public TextView sleepText;

    public TextView childLockText;

    public TextView uvplusText;

    public TextView ledText;

    public TextView timerLabel;

    public TextView timerTimeText;

    public ImageView powerIcon;

    public ImageView modeIcon;

    public ImageView plasmaIcon;

    public ImageView sleepIcon;

    public ImageView childLockIcon;

    public ImageView uvplusIcon;

    public ImageView ledIcon;

    public ImageView timerIcon;

    public ImageView powerDot;

    public ImageView modeDot;

    public ImageView plasmaDot;

    public ImageView sleepDot;

    public ImageView childLockDot;

    public ImageView uvplusDot;

    public ImageView ledDot;

    public ImageView timerDot;

    public LinearLayout airflowLayout;

    public LinearLayout airflow2Layout;

    public LinearLayout airflowLowLayout;

    public LinearLayout airflowMedLayout;

    public LinearLayout airflowHighLayout;

    public LinearLayout airflowTurboLayout;

    public LinearLayout airflowSuperTurboLayout;

    public TextView airflowLowText;

    public TextView airflowMedText;

    public TextView airflowHighText;

    public TextView airflowTurboText;

    public TextView airflowSuperTurboText;

    public ImageView airflowLowIcon;

    public ImageView airflowMedIcon;

    public ImageView airflowHighIcon;

    public ImageView airflowTurboIcon;

    public ImageView airflowSuperTurboIcon;

    /**
     * Time of the last accepted tap. Starting at 0 lets the first tap through, because the current
     * time is far more than 2000 ms past zero.
     */
    public long lastClickTime = 0L;
    /**
     * Fan level drawn by the last setAirflowLevel call that handled a known level. It is set to 0
     * when sleep clears the fan highlights, and it is only logged, never read to decide anything.
     */
    public int lastAirflow = 0;

    /**
     * Builds the screen in a fixed order: resolve state, resolve model (or finish), bind views,
     * prune the control grid by model, register the receiver, then paint the state. Painting must
     * come after view binding and pruning, because the setters touch the bound views.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("AIRCTRL", "[DeviceControlActivity] [onCreate()]");

        setContentView(R.layout.activity_device_control);

        // getExtras() is assumed to be non-null: the device id and position are read from it
        // without a check.
        final Bundle extras = getIntent().getExtras();

        // Defaults of "" and -1 mean a launch without extras ends up finishing the screen at the
        // deviceList check below.
        deviceId = extras.getString("device_id", "");
        devicePosition = extras.getInt("device_position", -1);

        // Prefers the shared live list entry. Any exception, such as a null list or an index of -1
        // or past the end, falls back to a snapshot rebuilt from the intent extras, with false or
        // 0 for each missing extra.
        try
        {
            // This stores a reference to the list entry itself, not a copy, so later changes
            // through deviceStatus act on that entry.
            deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);
        }
        catch (Exception e)
        {
            // Fallback state made only from extras; with no device_status_connected extra it is
            // treated as disconnected, and applyDeviceStatus then draws everything off.
            deviceStatus = new DeviceState();
            deviceStatus.alias = extras.getString("device_alias", "");
            deviceStatus.roomName = extras.getString("device_room_name", "");

            deviceStatus.power = extras.getBoolean("device_status_power", false);
            deviceStatus.plasma = extras.getBoolean("device_status_plasma", false);
            deviceStatus.childLock = extras.getBoolean("device_status_child_lock", false);
            deviceStatus.uvplus = extras.getBoolean("device_status_uvplus", false);
            deviceStatus.led = extras.getBoolean("device_status_led", false);
            deviceStatus.timer = extras.getInt("device_status_timer", 0);
            deviceStatus.modeAuto = extras.getBoolean("device_status_mode_auto", false);
            deviceStatus.airflow = extras.getInt("device_status_air_flow", 0);
            deviceStatus.aqi = extras.getInt("device_status_aqi", 0);

            deviceStatus.filterTime = extras.getInt("device_status_filter_time", 0);
            deviceStatus.filter2Time = extras.getInt("device_status_filter2_time", 0);
            deviceStatus.filter3Time = extras.getInt("device_status_filter3_time", 0);
            deviceStatus.filterMaxTime = extras.getInt("device_status_filter_max_time", 0);

            deviceStatus.connected = extras.getBoolean("device_status_connected", false);
        }

        // Unlike the fallback above, a position with no deviceList entry is not tolerated: the
        // screen closes right away. For example, a position of 3 with a list of size 3 finishes
        // the screen.
        if (devicePosition >= 0 && QuarinexIoT.deviceList != null && devicePosition < QuarinexIoT.deviceList.size()) {
            deviceInfo = QuarinexIoT.deviceList.get(devicePosition);

            // productInfo is looked up only for a non-blank modelId and when at least one model is
            // known. Otherwise it stays null and the whole grid stays hidden.
            if (deviceInfo != null && StringUtils.isNotBlank(deviceInfo.modelId)) {
                if (Common.countDevices() > 0) {
                    productInfo = Common.findDeviceModel(deviceInfo.modelId);
                }
            }
        } else {
            // Returns before any view is bound or the receiver is registered; onDestroy copes with
            // that because it checks infoReceiver for null.
            finish();
            return;
        }

        // Needs to exist before any click handler runs, because showTemporaryMessage uses it
        // without a null check.
        dimHandler = new DimHideHandler(this);

        indoorHumidityText = findViewById(R.id.indoorHumidityTv);
        roomNameText = findViewById(R.id.roomNameTv);

        bgImage = findViewById(R.id.deviceControlBgIv);
        indoorModelImage = findViewById(R.id.indoorModelIv);

        controlGrid = findViewById(R.id.controlGridLayout);
        airflowLayout = findViewById(R.id.airflowBtnLayout);
        airflow2Layout = findViewById(R.id.airflow2BtnLayout);
        powerLayout = findViewById(R.id.powerBtnLayout);
        modeLayout = findViewById(R.id.modeBtnLayout);
        plasmaLayout = findViewById(R.id.plasmaBtnLayout);
        sleepLayout = findViewById(R.id.sleepBtnLayout);
        childLockLayout = findViewById(R.id.childLockBtnLayout);
        uvplusLayout = findViewById(R.id.uvplusBtnLayout);
        ledLayout = findViewById(R.id.ledBtnLayout);
        timerLayout = findViewById(R.id.timerBtnLayout);

        powerText = findViewById(R.id.powerBtnTv);
        modeText = findViewById(R.id.modeBtnTv);
        plasmaText = findViewById(R.id.plasmaBtnTv);
        sleepText = findViewById(R.id.sleepBtnTv);
        childLockText = findViewById(R.id.childLockBtnTv);
        uvplusText = findViewById(R.id.uvplusBtnTv);
        ledText = findViewById(R.id.ledBtnTv);
        timerLabel = findViewById(R.id.timerBtnTv);

        airflowLowText = findViewById(R.id.airflowLowTv);
        airflowMedText = findViewById(R.id.airflowMedTv);
        airflowHighText = findViewById(R.id.airflowHighTv);
        airflowTurboText = findViewById(R.id.airflowTurboTv);
        airflowSuperTurboText = findViewById(R.id.airflowSuperTurboTv);

        powerIcon = findViewById(R.id.powerBtnIv);
        modeIcon = findViewById(R.id.modeBtnIv);
        plasmaIcon = findViewById(R.id.plasmaBtnIv);
        sleepIcon = findViewById(R.id.sleepBtnIv);
        childLockIcon = findViewById(R.id.childLockBtnIv);
        uvplusIcon = findViewById(R.id.uvplusBtnIv);
        ledIcon = findViewById(R.id.ledBtnIv);
        timerIcon = findViewById(R.id.timerBtnIv);
        timerTimeText = findViewById(R.id.timerTimeTv);

        powerDot = findViewById(R.id.powerBtnDotIv);
        modeDot = findViewById(R.id.modeBtnDotIv);
        plasmaDot = findViewById(R.id.plasmaBtnDotIv);
        sleepDot = findViewById(R.id.sleepBtnDotIv);
        childLockDot = findViewById(R.id.childLockBtnDotIv);
        uvplusDot = findViewById(R.id.uvplusBtnDotIv);
        ledDot = findViewById(R.id.ledBtnDotIv);
        timerDot = findViewById(R.id.timerBtnDotIv);

        airflowLowLayout = findViewById(R.id.airflowLowLayout);
        airflowMedLayout = findViewById(R.id.airflowMedLayout);
        airflowHighLayout = findViewById(R.id.airflowHighLayout);
        airflowTurboLayout = findViewById(R.id.airflowTurboLayout);
        airflowSuperTurboLayout = findViewById(R.id.airflowSuperTurboLayout);

        airflowLowIcon = findViewById(R.id.airflowLowIv);
        airflowMedIcon = findViewById(R.id.airflowMedIv);
        airflowHighIcon = findViewById(R.id.airflowHighIv);
        airflowTurboIcon = findViewById(R.id.airflowTurboIv);
        airflowSuperTurboIcon = findViewById(R.id.airflowSuperTurboIv);

        dimLayout = findViewById(R.id.dimLayout);
        dimControlImage = findViewById(R.id.dimCtrlIv);
        dimControlText = findViewById(R.id.dimCtrlTv);

        // Every button goes to the shared onClick, which routes on the view id. The toolbar back
        // button is added to the same listener in onResume.
        powerLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        airflowLowLayout.setOnClickListener(this);
        airflowMedLayout.setOnClickListener(this);
        airflowHighLayout.setOnClickListener(this);
        airflowTurboLayout.setOnClickListener(this);
        airflowSuperTurboLayout.setOnClickListener(this);
        plasmaLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        childLockLayout.setOnClickListener(this);
        uvplusLayout.setOnClickListener(this);
        ledLayout.setOnClickListener(this);
        timerLayout.setOnClickListener(this);

        // Both flags are the negation of the deviceInfo methods. A device whose isFilterAllowed()
        // returns false gets the big background, and one whose isSensorAllowed() returns false
        // gets the "B_B" image type.
        final boolean isFilterAvailable = !deviceInfo.isFilterAllowed();
        final boolean isSensorAvailable = !deviceInfo.isSensorAllowed();
        // With a blank cache, the background and room name keep the layout's defaults.
        if (StringUtils.isNotBlank(deviceInfo.cache)) {

            // The first room test that matches wins, in the order living room, bedroom, office. A
            // cache matching none gets the generic small background, whatever the filter flag
            // says.
            if (Common.isLivingRoom(deviceInfo.cache)) {
                bgImage.setImageResource(
                    isFilterAvailable
                        ? R.drawable.bg_big_living
                        : R.drawable.bg_small_living
                );
            } else if (Common.isBedroom(deviceInfo.cache)) {
                bgImage.setImageResource(
                    isFilterAvailable
                        ? R.drawable.bg_big_room
                        : R.drawable.bg_small_room
                );
            } else if (Common.isOffice(deviceInfo.cache)) {
                bgImage.setImageResource(
                    isFilterAvailable
                        ? R.drawable.bg_big_office
                        : R.drawable.bg_small_office
                );
            } else {
                bgImage.setImageResource(R.drawable.bg_small_uni);
            }

            // The room label comes from the same cache value that chose the background.
            final String roomName = Common.translateRoomName(deviceInfo.cache);
            roomNameText.setText(roomName);
        }

        // The type string goes to loadDeviceImage together with the model id, so the model picture
        // varies with the sensor flag.
        final String typeName = isSensorAvailable ? "B_B" : "B_S";
        Common.loadDeviceImage(indoorModelImage, deviceInfo.modelId, typeName, 0);

        // Maps attribute ids to the grid button that each one enables. Ids handled in the loop
        // below are removed from the map; any that remain were not listed by the model and are
        // taken out of the grid. The sleep and second fan rows are not in the map, because only
        // A04 controls them.
        Map<String, View> controlMap = new HashMap<>();
        controlMap.put("A02", powerLayout);
        controlMap.put("A03", modeLayout);
        controlMap.put("A04", airflowLayout);
        controlMap.put("A07", plasmaLayout);
        controlMap.put("A08", childLockLayout);
        controlMap.put("A09", ledLayout);
        controlMap.put("A10", uvplusLayout);
        controlMap.put("A15", timerLayout);

        // Everything starts hidden; the loop only reveals buttons whose attribute has controlYn
        // "Y". If the model lists no controls at all, every button stays hidden but is still in
        // the grid.
        powerLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        airflowLayout.setVisibility(View.GONE);
        airflow2Layout.setVisibility(View.GONE);
        plasmaLayout.setVisibility(View.GONE);
        sleepLayout.setVisibility(View.GONE);
        childLockLayout.setVisibility(View.GONE);
        uvplusLayout.setVisibility(View.GONE);
        ledLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);

        // The whole pruning pass is skipped when productInfo or its control list is missing or
        // empty.
        if (productInfo != null && productInfo.controlInfos != null && productInfo.controlInfos.size() > 0) {
            for (AttributeInfo info : productInfo.controlInfos) {
                // Attribute ids outside these eight fall through the switch. They are still
                // removed from controlMap, which has no entry for them.
                switch (info.attrId) {
                    case "A02":
                        if ("Y".equals(info.controlYn)) {
                            powerLayout.setVisibility(View.VISIBLE);
                        } else {
                            // removeView takes the button out of the GridLayout entirely, so the
                            // remaining cells shift up, unlike GONE for the buttons that are kept
                            // but not yet shown.
                            controlGrid.removeView(powerLayout);
                        }
                        break;
                    case "A03":
                        if ("Y".equals(info.controlYn)) {
                            modeLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(modeLayout);
                        }
                        break;
                    // A04 controls three buttons together: the fan speed row, the sleep button
                    // and, when the speed list allows it, the second fan speed row.
                    case "A04":
                        if ("Y".equals(info.controlYn)) {
                            airflowLayout.setVisibility(View.VISIBLE);
                            sleepLayout.setVisibility(View.VISIBLE);
                            // With a null attrVal, the second fan row is neither shown nor
                            // removed; it stays GONE in the grid.
                            if (info.attrVal != null) {
                                // attrVal is a slash-separated list of speed codes. For example,
                                // "01/02/03/05/08" has an entry beginning with "08", so the second
                                // row is shown. "01/02/03" has none, so the row is removed.
                                final String[] fanAttrMap = info.attrVal.split("/");
                                boolean isSuperTurbo = false;
                                if (fanAttrMap != null) {
                                    for (String fanSpeed : fanAttrMap) {
                                        // "08" is the same code that sendControlCommand sends for
                                        // the super turbo button (A04:08), so this row appears
                                        // only when that speed is offered.
                                        if (fanSpeed.startsWith("08")) {
                                            isSuperTurbo = true;
                                        }
                                    }
                                }
                                if (isSuperTurbo) {
                                    airflow2Layout.setVisibility(View.VISIBLE);
                                } else {
                                    controlGrid.removeView(airflow2Layout);
                                }
                            }
                        } else {
                            // With A04 disabled, all three fan-related buttons leave the grid
                            // together.
                            controlGrid.removeView(airflowLayout);
                            controlGrid.removeView(airflow2Layout);
                            controlGrid.removeView(sleepLayout);
                        }
                        break;
                    case "A07":
                        if ("Y".equals(info.controlYn)) {
                            plasmaLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(plasmaLayout);
                        }
                        break;
                    case "A08":
                        if ("Y".equals(info.controlYn)) {
                            childLockLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(childLockLayout);
                        }
                        break;
                    case "A09":
                        if ("Y".equals(info.controlYn)) {
                            ledLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(ledLayout);
                        }
                        break;
                    case "A10":
                        if ("Y".equals(info.controlYn)) {
                            uvplusLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(uvplusLayout);
                        }
                        break;
                    // Parses the timer choices. A malformed entry is skipped, not treated as an
                    // error.
                    case "A15":
                        if ("Y".equals(info.controlYn)) {
                            timerLayout.setVisibility(View.VISIBLE);
                            // Cleared first, so a model whose A15 has no usable text ends with a
                            // null list and the timer button does nothing when tapped.
                            timerOptions = null;
                            timerIndex = -1;
                            String timerMap = info.attrEval;
                            // The list text comes from attrEval, except when the default locale
                            // language is Korean ("ko", compared without case), where attrVal is
                            // used.
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("KO")) {
                                timerMap = info.attrVal;
                            }
                            // Entries are separated by "/" and each is "value:label". For example,
                            // "0:Off/30:30 min" gives two options, value "0" with label "Off" and
                            // value "30" with label "30 min". An entry such as "45" or "1:2:3"
                            // does not split into exactly two parts and is dropped.
                            if (timerMap != null) {
                                final String[] timerOptionMap = timerMap.split("/");
                                if (timerOptionMap != null) {
                                    timerOptions = new ArrayList<>();
                                    for (String timerOptionPair : timerOptionMap) {
                                        final String[] timerOption = timerOptionPair.split(":");
                                        if (timerOption != null && timerOption.length == 2) {
                                            final TimerOption timer = new TimerOption(timerOption);
                                            timerOptions.add(timer);
                                        }
                                    }
                                }
                            }
                        } else {
                            controlGrid.removeView(timerLayout);
                        }
                        break;
                }
                // Marks this attribute as handled, whether it enabled its button or removed it, so
                // the clean-up below does not remove it a second time.
                controlMap.remove(info.attrId);
            }

            // controls the model does not list are removed from the grid
            if (controlMap.size() > 0) {
                Collection c = controlMap.values();
                Iterator itr = c.iterator();
                while (itr.hasNext()) {
                    controlGrid.removeView((View) itr.next());
                }
            }
        }

        // Listens for per-device event messages and for refreshes of the shared device list. Both
        // go through LocalBroadcastManager, so only broadcasts sent inside this app arrive here.
        final IntentFilter controlInfoUpdateFilter = new IntentFilter("device_control_info_update");
        controlInfoUpdateFilter.addAction("update_device_info_list");
        infoReceiver = new DeviceInfoReceiver();
        // Registration comes before the first paint, so updates sent while the screen is opening
        // are still delivered to this screen.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(infoReceiver, controlInfoUpdateFilter);

        // Paints buttons from the resolved state. When the device is not connected, this draws
        // everything off.
        applyDeviceStatus(deviceStatus);

        // The number of sensor readings for the model chooses between the four-level and
        // three-level air quality scales in updateAirQualityLabel.
        final int aqiFieldCount = Common.countSensorReadings(deviceInfo.modelId);
        updateAirQualityLabel(deviceStatus.aqi, aqiFieldCount);
    }

    /**
     * Unregisters the receiver so the broadcast manager drops its reference to this screen.
     * Clearing the field makes a second call harmless.
     */
    @Override
    public void onDestroy() {
        AppUtils.logDebug("AIRCTRL", "[DeviceControlActivity] [onDestroy()]");
        super.onDestroy();

        if (infoReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
    }

    /**
     * Restyles the shared toolbar from BaseActivity each time the screen comes back, then asks for
     * a fresh device list when the device is shown as disconnected.
     */
    @Override
    public void onResume() {
        AppUtils.logDebug("AIRCTRL", "[DeviceControlActivity] [onResume()]");
        super.onResume();
        AppUtils.logDebug("AIRCTRL", "onResume()");
        // bindToolbarViews must run before the toolbar fields below are used; those fields come
        // from BaseActivity.
        super.bindToolbarViews();
        barLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.colorWhite));
        titleText.setText(R.string.control);
        leftButton.setImageResource(R.drawable.btn_back_white);
        leftButton.setOnClickListener(this);
        setSupportActionBar(toolbar);

        // The request is broadcast locally. If an update_device_info_list broadcast arrives later,
        // the receiver reloads deviceStatus from the shared list and repaints.
        if (!deviceStatus.connected) {
            final Intent intent = new Intent("request_device_info_list");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * Asks the server for the device's connection status. Only a reply with a header whose code is
     * not "S100" changes the screen: the device is then marked disconnected and drawn off. Network
     * errors, null results and null headers are only logged.
     */
    public final void requestConnectionStatus(String deviceId) {
        AppUtils.logError("AIRCTRL", "########## START   :  OPEN API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS = " + deviceId);

        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);

        // The device id is appended to the path as given, with no encoding.
        String url = "https://us.api.airdevice.example/common/event/connsttus/devices/" + deviceId;
        Builders.Any.B request = builder.load(url);
        request.setHeader("content-Type", "application/json");

        TypeToken<BaseResponse> apiRequest = new TypeToken<BaseResponse>() {
        };

        // request.as() returns a future, and the reply is handled only in the callback below.
        ResponseFuture call = request.as(apiRequest);
        call.setCallback(new FutureCallback() {

            @Override
            public void onCompleted(Exception e, Object data) {
                BaseResponse result = (BaseResponse) data;
                AppUtils.logDebug("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Complete");

                if (e != null) {
                    AppUtils.logError("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Error");
                    e.printStackTrace();
                } else {
                    if (result == null) {
                        AppUtils.logError("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result is Null");
                    } else {
                        AppUtils.logDebug("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result:" + result); //print respond string
                        if (result.headers != null) {
                            // A reply whose code is "S100" is only logged; the connection flag is
                            // left as it was.
                            if ("S100".equals(result.headers.resultCode)) {
                                AppUtils.logDebug("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Success");
                            } else {
                                AppUtils.logDebug("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API Fail:" + result.headers.resultMessage);

                                // Clears the flag before repainting, so that later A210/A220
                                // messages without an eventType are ignored until a "connected"
                                // event sets it again.
                                deviceStatus.connected = false;
                                setPowerState(false);
                                indoorHumidityText.setText("- -");
                                indoorHumidityText.setBackground(
                                    getResources().getDrawable(R.drawable.bg_value_air_quality_history_b)
                                );
                            }
                        } else {
                            AppUtils.logError("AIRCTRL", "OPEN_API_REQ_DEVICE_CONNECTION_STATUS API result header is Null");
                        }
                    }
                }

                AppUtils.logError("AIRCTRL", "########## END   :  Mobile API :  OPEN_API_REQ_DEVICE_CONNECTION_STATUS ");
            }
        });
    }

    /**
     * Inner (non-static) receiver, so it reads and changes the activity's deviceStatus and views
     * directly. It handles per-device event messages and shared list refreshes.
     */
    public class DeviceInfoReceiver extends BroadcastReceiver {
        public DeviceInfoReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter carries only device_control_info_update and
            // update_device_info_list; other actions are not delivered to this receiver.
            final String action = intent.getAction();
            AppUtils.logDebug("AIRCTRL", "action = " + action);
            if (action.equals("device_control_info_update")) {
                final String deviceId = intent.getStringExtra("device_id");
                final String msg = intent.getStringExtra("device_info_update_msg");
                // A message is used only when both extras are non-blank and the device id matches
                // this screen's device; messages for other devices are ignored.
                if (StringUtils.isNotBlank(deviceId) && StringUtils.isNotBlank(msg)) {
                    if (deviceId.equals(DeviceControlActivity.this.deviceId)) {
                        AppUtils.logDebug("AIRCTRL", "msg = " + msg);
                        if (!StringUtils.isBlank(msg)) {
                            try
                            {
                                // Every step of parsing and applying the message sits inside this
                                // try. A malformed message, a missing field or a wrong type only
                                // logs "Update Device Status Error1" and leaves the state part-way
                                // applied.
                                JsonObject obj = (JsonObject) JsonParser.parseString(msg);
                                // This is a plain substring test on the raw text, so any message
                                // containing "eventType" anywhere takes the connection branch.
                                if (msg.contains("eventType")) {
                                    String eventType = obj.get("eventType").getAsString();
                                    // A "connected" event only sets the flag; the buttons repaint
                                    // with the next status update or list refresh.
                                    if (StringUtils.isNotBlank(eventType) && "connected".equals(eventType)) {
                                        deviceStatus.connected = true;
                                    }
                                    else if (obj.get("clientInitiatedDisconnect").getAsBoolean())
                                    {
                                        // A disconnect reported with clientInitiatedDisconnect
                                        // true marks the device disconnected right away, draws all
                                        // controls off and shows "- -" in place of the air
                                        // quality.
                                        deviceStatus.connected = false;
                                        setPowerState(false);
                                        indoorHumidityText.setText("- -");
                                        indoorHumidityText.setBackground(
                                                getResources().getDrawable(R.drawable.bg_value_air_quality_history_b)
                                        );
                                    }
                                    else
                                    {
                                        // Any other event is checked by asking the server, which
                                        // marks the device disconnected only if the reply's code
                                        // is not "S100".
                                        requestConnectionStatus(deviceId);
                                    }
                                }
                                else if (!deviceStatus.connected)
                                {
                                    // Status and sensor messages are dropped while the device is
                                    // marked disconnected, so a late update cannot repaint an
                                    // offline device as on.
                                    return;
                                }
                                else
                                {
                                    // Status messages carry their data in values.attributes;
                                    // values.apiNo picks the handler.
                                    final JsonObject values = obj.getAsJsonObject("values");
                                    final JsonObject attributes = values.getAsJsonObject("attributes");

                                    AppUtils.logDebug("AIRCTRL", "API NO:" + values.get("apiNo").getAsString());
                                    // "A210" messages update the full control state and then the
                                    // air quality, "A220" messages update only the air quality,
                                    // and any other apiNo is ignored.
                                    if ("A210".equals(values.get("apiNo").getAsString())) {
                                        applyStatusUpdate(attributes);
                                    } else if ("A220".equals(values.get("apiNo").getAsString())) {
                                        updateAirQuality(attributes);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                AppUtils.logError("AIRCTRL", "Update Device Status Error1");
                            }
                        }
                    }
                }
            } else if (action.equals("device_subscribe_complete")) {
                final String deviceId = intent.getStringExtra("device_id");
                if (StringUtils.isNotBlank(deviceId)) {
                    if (deviceId.equals(DeviceControlActivity.this.deviceId)) {
                    }
                }
            } else if (action.equals("update_device_info_list")) {
                // Re-reads the entry at the same position as onCreate, replacing the object held
                // until now, then redraws. If the list has no entry there, the current state is kept.
                if (QuarinexIoT.airDeviceList != null && devicePosition >= 0 && devicePosition < QuarinexIoT.airDeviceList.size()) {
                    // After this assignment the receiver and the activity both act on the new list
                    // object.
                    deviceStatus = QuarinexIoT.airDeviceList.get(devicePosition);
                    applyDeviceStatus(deviceStatus);
                }
            }
        }
    }

    /**
     * Draws the LED button on or off and stores ledOn. While the power is off it does nothing, so
     * the button keeps its last drawing.
     */
    public final void setLedState(boolean enabled) {
        if (powerOn) {
            ledOn = enabled;
            if (enabled) {
                ledLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                ledDot.setImageResource(R.drawable.img_control_light_on);
                ledIcon.setImageResource(R.drawable.icon_sensor_led_on);
                ledText.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                ledLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                ledDot.setImageResource(R.drawable.img_control_light_off);
                ledIcon.setImageResource(R.drawable.icon_sensor_led_off);
                ledText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    // the displayed air quality is the worst of the reported sensor levels
    public final void updateAirQuality(JsonObject attrs) {
        // A missing key adds nothing and the result never goes below 0. For example, S07=2 with
        // S03=3 gives 3; with none of the four keys the result is 0. A value that cannot be read
        // as an int stops the scan, and overall stays 0.
        int overall = 0;
        try
        {
            int tempVal = 0;
            if (attrs.get("S07") != null)
            {
                tempVal = Math.max(overall, attrs.get("S07").getAsInt());
            }
            if (attrs.get("S03") != null)
            {
                tempVal = Math.max(tempVal, attrs.get("S03").getAsInt());
            }
            if (attrs.get("S05") != null)
            {
                tempVal = Math.max(tempVal, attrs.get("S05").getAsInt());
            }
            if (attrs.get("S01") != null)
            {
                tempVal = Math.max(tempVal, attrs.get("S01").getAsInt());
            }

            // The combined level is logged alongside the model id each time a sensor update is
            // handled.
            AppUtils.logInfo("AIRCTRL", "ModelId: " + deviceInfo.modelId + ", " + "SensorInfo: airQuality=" + tempVal);

            overall = tempVal;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The level is stored even when it is 0; a 0 matches no branch of updateAirQualityLabel,
        // so the label keeps its previous text.
        deviceStatus.aqi = overall;
        int count = Common.countSensorReadings(deviceInfo.modelId);
        updateAirQualityLabel(deviceStatus.aqi, count);
    }

    /**
     * Chooses a label and colour from the level. A type of 4 (the model's sensor count) uses a
     * four-step scale from good to very poor; any other count uses three steps, with poor drawn in
     * the colour that four-sensor models use for very poor. Levels outside the scale leave the
     * label unchanged.
     */
    public final void updateAirQualityLabel(int aqi, int type) {
        if (type == 4) {

            if (aqi == 1) {
                indoorHumidityText.setText(R.string.good);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_b)
                );
            } else if (aqi == 2) {
                indoorHumidityText.setText(R.string.fair);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_g)
                );
            } else if (aqi == 3) {
                indoorHumidityText.setText(R.string.poor);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_o)
                );
            } else if (aqi == 4) {
                indoorHumidityText.setText(R.string.very_poor);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_r)
                );
            }
        } else {

            if (aqi == 1) {
                indoorHumidityText.setText(R.string.good);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_b)
                );
            } else if (aqi == 2) {
                indoorHumidityText.setText(R.string.fair);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_o)
                );
            } else if (aqi == 3) {
                indoorHumidityText.setText(R.string.poor);
                indoorHumidityText.setBackground(
                        getResources().getDrawable(R.drawable.bg_value_air_quality_history_r)
                );
            }
        }
    }

    /**
     * Draws the plasma button and stores plasmaOn; does nothing while the power is off.
     */
    public final void setPlasmaState(boolean enabled) {
        if (powerOn) {
            plasmaOn = enabled;
            if (enabled) {
                plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                plasmaDot.setImageResource(R.drawable.img_control_light_on);
                plasmaIcon.setImageResource(R.drawable.icon_plasmawave_on);
                plasmaText.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                plasmaDot.setImageResource(R.drawable.img_control_light_off);
                plasmaIcon.setImageResource(R.drawable.icon_plasmawave_off);
                plasmaText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Draws the timer button from the remaining timer value: any positive value lights it and
     * shows the number through set_timer_value_x, while 0 or less clears it. No flag is stored,
     * and nothing happens while the power is off.
     */
    public final void setTimerState(int state) {
        if (powerOn) {
            if (state > 0) {
                timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                timerDot.setImageResource(R.drawable.img_control_light_on);
                timerIcon.setImageResource(R.drawable.icon_timer_on);
                timerLabel.setTextColor(getResources().getColor(R.color.colorWhite));
                timerTimeText.setText(
                    getString(
                        R.string.set_timer_value_x,
                        "" + state
                    )
                );
            } else {
                timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                timerDot.setImageResource(R.drawable.img_control_light_off);
                timerIcon.setImageResource(R.drawable.icon_timer_off);
                timerLabel.setTextColor(getResources().getColor(R.color.colorGrey));
                timerTimeText.setText("");
            }
        }
    }

    /**
     * Draws the sleep button and stores sleepOn. Turning sleep on also turns off auto mode's
     * drawing and clears every fan speed highlight through setAirflowLevel(false, 0), since sleep
     * is shown as a fan mode of its own.
     */
    public final void setSleepState(boolean enabled) {
        if (powerOn) {
            sleepOn = enabled;
            if (enabled) {
                sleepLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                sleepDot.setImageResource(R.drawable.img_control_light_on);
                sleepIcon.setImageResource(R.drawable.icon_sleep_on);
                sleepText.setTextColor(getResources().getColor(R.color.colorWhite));

                // The check skips a redundant redraw when auto is already off.
                // setAutoModeState(false) calls nothing else, so this cannot loop back here.
                if (autoModeOn) {
                    setAutoModeState(false);
                }
                setAirflowLevel(false, 0);
            } else {
                sleepLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                sleepDot.setImageResource(R.drawable.img_control_light_off);
                sleepIcon.setImageResource(R.drawable.icon_sleep_off);
                sleepText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Draws the UV button and stores uvplusOn; does nothing while the power is off.
     */
    public final void setUvplusState(boolean enabled) {
        if (powerOn) {
            uvplusOn = enabled;
            if (enabled) {
                uvplusLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                uvplusDot.setImageResource(R.drawable.img_control_light_on);
                uvplusIcon.setImageResource(R.drawable.icon_uvplus_on);
                uvplusText.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                uvplusLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                uvplusDot.setImageResource(R.drawable.img_control_light_off);
                uvplusIcon.setImageResource(R.drawable.icon_uvplus_off);
                uvplusText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Draws the mode button and stores autoModeOn. Turning auto on dims the fan row but still
     * marks the device's current speed (deviceStatus.airflow) with the faint "off_a" box, and
     * clears sleep.
     */
    public final void setAutoModeState(boolean enabled) {
        if (powerOn) {
            autoModeOn = enabled;
            if (enabled) {
                modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                modeDot.setImageResource(R.drawable.img_control_light_on);
                modeIcon.setImageResource(R.drawable.icon_auto_on);
                modeText.setTextColor(getResources().getColor(R.color.colorWhite));
                // autoOff is false here, so setAirflowLevel only redraws the fan row and does not
                // call back into this method.
                setAirflowLevel(false, deviceStatus.airflow);
                setSleepState(false);
            } else {
                modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                modeDot.setImageResource(R.drawable.img_control_light_off);
                modeIcon.setImageResource(R.drawable.icon_auto_off);
                modeText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Draws the child lock button and stores childLockOn; does nothing while the power is off.
     */
    public final void setChildLockState(boolean enabled) {
        if (powerOn) {
            childLockOn = enabled;
            if (enabled) {
                childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                childLockDot.setImageResource(R.drawable.img_control_light_on);
                childLockIcon.setImageResource(R.drawable.icon_child_lock_on);
                childLockText.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                childLockDot.setImageResource(R.drawable.img_control_light_off);
                childLockIcon.setImageResource(R.drawable.icon_child_lock_off);
                childLockText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * The only setter that runs while the power is off. Turning the power off first resets every
     * other feature to off while powerOn still holds its old value. If the power was already off,
     * those calls are skipped, so the other buttons keep whatever they showed.
     */
    public final void setPowerState(boolean enabled) {
        if (enabled) {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            powerDot.setImageResource(R.drawable.img_control_light_on);
            powerIcon.setImageResource(R.drawable.icon_power_on);
            powerText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            powerDot.setImageResource(R.drawable.img_control_light_off);
            powerIcon.setImageResource(R.drawable.icon_power_off);
            powerText.setTextColor(getResources().getColor(R.color.colorGrey));
            setAutoModeState(false);
            setAirflowLevel(false, 0);
            setPlasmaState(false);
            setSleepState(false);
            setChildLockState(false);
            setUvplusState(false);
            setLedState(false);
            setTimerState(0);
        }
        // Written after the reset calls above on purpose. Setting it first to false would make
        // each of those setters return early and leave stale "on" buttons showing.
        powerOn = enabled;
    }

    /**
     * Redraws the fan speed row. With autoOff true, the chosen level is shown as active and auto
     * and sleep are cleared. With autoOff false, the whole row is drawn off and the level is only
     * marked with a faint box. Only the levels 1, 2, 3, 5 and 8 are drawn, the same codes that
     * sendControlCommand sends.
     */
    public final void setAirflowLevel(boolean autoOff, int level) {
        // Does nothing while the power is off, including in the calls made by setPowerState(false)
        // after powerOn already turned false.
        if (powerOn) {
            // applyDeviceStatus passes true for a manual-mode device, so a fan speed shown as
            // active always clears the auto and sleep buttons.
            if (autoOff) {
                setAutoModeState(false);
                setSleepState(false);
                // A level outside 1, 2, 3, 5 and 8, such as 0 or 4, matches no case. Auto and
                // sleep are still cleared, but the row keeps its previous drawing and lastAirflow
                // does not change.
                switch (level) {
                    case 1:
                        {
                            lastAirflow = 1;
                            airflowLowLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowMedLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowHighLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowSuperTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low_on);
                            airflowMedIcon.setImageResource(R.drawable.icon_fanspeed_mid);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                            airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);
                            airflowSuperTurboIcon.setImageResource(R.drawable.icon_fanspeed_super_turbo);
                            airflowLowText.setTextColor(getResources().getColor(R.color.colorWhite));
                            airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            break;
                        }
                    case 2:
                        {
                            lastAirflow = 2;
                            airflowLowLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowMedLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowHighLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowSuperTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                            airflowMedIcon.setImageResource(R.drawable.icon_fanspeed_mid_on);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                            airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);
                            airflowSuperTurboIcon.setImageResource(R.drawable.icon_fanspeed_super_turbo);
                            airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowMedText.setTextColor(getResources().getColor(R.color.colorWhite));
                            airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            break;
                        }
                    case 3:
                        {
                            lastAirflow = 3;
                            airflowLowLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowMedLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowHighLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowSuperTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                            airflowMedIcon.setImageResource(R.drawable.icon_fanspeed_mid);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high_on);
                            airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);
                            airflowSuperTurboIcon.setImageResource(R.drawable.icon_fanspeed_super_turbo);
                            airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowHighText.setTextColor(getResources().getColor(R.color.colorWhite));
                            airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            break;
                        }
                    // Level 4 is skipped: the fourth button (turbo) uses code 5 and the fifth
                    // (super turbo) uses code 8.
                    case 5:
                        {
                            lastAirflow = 5;
                            airflowLowLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowMedLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowHighLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowSuperTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                            airflowMedIcon.setImageResource(R.drawable.icon_fanspeed_mid);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                            airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo_on);
                            airflowSuperTurboIcon.setImageResource(R.drawable.icon_fanspeed_super_turbo);
                            airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowTurboText.setTextColor(getResources().getColor(R.color.colorWhite));
                            airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            break;
                        }
                    case 8:
                        {
                            lastAirflow = 8;
                            airflowLowLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowMedLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowHighLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                            airflowSuperTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                            airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                            airflowMedIcon.setImageResource(R.drawable.icon_fanspeed_mid);
                            airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                            airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);
                            airflowSuperTurboIcon.setImageResource(R.drawable.icon_fanspeed_super_turbo_on);
                            airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                            airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorWhite));
                            break;
                        }
                }
            } else {
                // Dimmed drawing used when auto or sleep owns the fan. Every box is reset first so
                // that only the current level gets the "off_a" marker below.
                airflowLowLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowMedLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowHighLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowSuperTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                // Unlike the active branch, this records the level even when it matches no button.
                // For example, sleep passes 0, which leaves every box plain.
                lastAirflow = level;
                switch (lastAirflow) {
                    case 1:
                        airflowLowLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    case 2:
                        airflowMedLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    case 3:
                        airflowHighLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    case 5:
                        airflowTurboLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                    case 8:
                        airflowSuperTurboLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                        break;
                }

                // All icons and labels use their off colours, since no speed is active in this
                // branch.
                airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                airflowMedIcon.setImageResource(R.drawable.icon_fanspeed_mid);
                airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);
                airflowSuperTurboIcon.setImageResource(R.drawable.icon_fanspeed_super_turbo);
                airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Sends one control command for the device given in str. requestID picks a fixed
     * attribute:value pair; for a timer (12) the value is testID. Nothing is sent while the device
     * is marked disconnected. The reply is only logged, and the buttons change only when the
     * device's next status message arrives.
     */
    public void sendControlCommand(String str, int requestID, String testID)
    {
        AppUtils.logDebug("AIRCTRL", requestID+", "+testID);

        String attributesString = "";
        // Checked before building the request, so taps on an offline device send nothing, although
        // onClick has already shown the overlay.
        if (deviceStatus.connected) {
            // Each id pairs an attribute with a value, for example 0 → "A02:1" and 1 → "A02:0" for
            // power. The attribute ids match the controlMap keys in onCreate.
            switch (requestID) {
                case 0:
                    attributesString = "A02:1";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Power On");
                    break;
                case 1:
                    attributesString = "A02:0";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Power Off");
                    break;
                case 2:
                    attributesString = "A07:1";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Plasma on");
                    break;
                case 3:
                    attributesString = "A07:0";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Plasma off");
                    break;
                // Mode values use two digits: 01 for auto and 02 for manual. applyStatusUpdate
                // treats an A03 value of 1 as auto.
                case 4:
                    attributesString="A03:01";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Mode Auto");
                    break;
                case 5:
                    attributesString="A03:02";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Mode Manual");
                    break;
                // Fan codes 01, 02, 03, 05 and 08 match the levels that setAirflowLevel draws,
                // once they are read back as ints.
                case 6:
                    attributesString="A04:01";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Air Flow 1");
                    break;
                case 7:
                    attributesString="A04:02";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Air Flow 2");
                    break;
                case 8:
                    attributesString="A04:03";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Air Flow 3");
                    break;
                case 9:
                    attributesString="A04:05";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Air Flow 4");
                    break;
                case 10:
                    attributesString="A04:08";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Air Flow 5");
                    break;
                // Sleep is sent as fan code 06; applyDeviceStatus reads a received airflow of 6 as
                // sleep.
                case 11:
                    attributesString="A04:06";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Air Flow Sleep");
                    break;
                // The timer value is added as passed. The timer dialog sends "0" to cancel or the
                // chosen option's value string.
                case 12:
                    attributesString="A15:"+testID;
                    AppUtils.logDebug("AIRCTRL", "Ctrl: Timer "+testID);
                    break;
                case 13:
                    attributesString = "A10:1";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: DEVICE_UVPLUS_ON ");
                    break;
                case 14:
                    attributesString = "A10:0";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: DEVICE_UVPLUS_OFF ");
                    break;
                case 15:
                    attributesString = "A09:1";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: DEVICE_LAMP_ON ");
                    break;
                case 16:
                    attributesString = "A09:0";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: DEVICE_LAMP_OFF ");
                    break;
                case 17:
                    attributesString = "A08:1";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: DEVICE_CHILD_LOCK_ON ");
                    break;
                case 18:
                    attributesString = "A08:0";
                    AppUtils.logDebug("AIRCTRL", "Ctrl: DEVICE_CHILD_LOCK_OFF ");
                    break;
            }
        } else {
            // The early return skips the request entirely, so nothing is logged for a disconnected
            // device apart from the ids above.
            return;
        }

        AppUtils.logError("AIRCTRL", "########## START   :  OPEN API :  OPEN_API_CHANGE_CONTROL = " + str+"/A211/"+attributesString);

        final LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        // The path ends with the device id, the fixed segment "A211" and the attribute pair, for
        // example ".../devices/<deviceId>/A211/A04:01" for requestID 6.
        final String url = "https://us.api.airdevice.example/common/control/devices/" + str + "/A211/" + attributesString;
        final Builders.Any.B request = builder.load(url);

        request.setHeader("content-Type", "application/json");

        final TypeToken<BaseResponse> apiRequest = new TypeToken<BaseResponse>() {
        };
        final ResponseFuture apiCall = request.as(apiRequest);
        // The callback does not change deviceStatus or any button; success and failure both only
        // log.
        apiCall.setCallback(new FutureCallback() {

            @Override
            public void onCompleted(final Exception e, final Object data) {
                final BaseResponse result = (BaseResponse) data;

                if (e != null) {
                    AppUtils.logError("AIRCTRL", "OPEN_API_CHANGE_CONTROL API Error");
                    e.printStackTrace();
                } else if (result == null) {
                    AppUtils.logError("AIRCTRL", "OPEN_API_CHANGE_CONTROL API result is Null");
                } else {
                    AppUtils.logDebug("AIRCTRL", "OPEN_API_CHANGE_CONTROL API result:" + result);

                    if (result.headers != null) {
                        // "S100" is the same code that requestConnectionStatus checks; any other
                        // code is logged together with its message.
                        if ("S100".equals(result.headers.resultCode))
                        {
                            AppUtils.logDebug("AIRCTRL", "OPEN_API_CHANGE_CONTROL API Success");
                        } else {
                            AppUtils.logDebug("AIRCTRL", "OPEN_API_CHANGE_CONTROL API Fail:" + result.headers.resultMessage);
                        }
                    } else {
                        AppUtils.logError("AIRCTRL", "OPEN_API_CHANGE_CONTROL API result header is Null");
                    }
                }

                AppUtils.logError("AIRCTRL", "########## END   :  OPEN API :  OPEN_API_CHANGE_CONTROL ");
            }
        });
    }

    /**
     * Handles every button tap. It picks a command from the tapped view and the current on/off
     * flags, shows the overlay, and sends the command. The displayed state is not changed here; it
     * follows the device's later status message.
     */
    @Override
    public void onClick(final View v)
    {
        // prevent to frequent Click
        long newClickTime = System.currentTimeMillis();
        // The back button also passes through this check. For example, with an accepted tap at
        // t=10000, a tap at 11500 (gap 1500) is ignored and one at 12001 (gap 2001) is accepted.
        // An ignored tap does not restart the window.
        if ((newClickTime - lastClickTime) <= CLICK_DEBOUNCE_MS)
            return;
        lastClickTime = newClickTime;

        // Each case assigns the command once and returns, so no two case bodies run for one tap.
        final int command;
        switch (v.getId()) {
            case R.id.powerBtnLayout:
                if (!powerOn) {
                    command = 0;
                    // Only the power overlay passes allowWhenOff true, so it still shows while the
                    // device is off; the other overlays appear only while powerOn is true.
                    showTemporaryMessage(R.drawable.icon_power_big, R.string.power_on, true);
                } else {
                    command = 1;
                    showTemporaryMessage(R.drawable.icon_power_big, R.string.power_off, true);
                }
                // Commands are still sent while the power is off, for example a plasma tap.
                // sendControlCommand checks only the connection flag.
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.modeBtnLayout:
                if (!autoModeOn) {
                    command = 4;
                    showTemporaryMessage(R.drawable.icon_fan_big, R.string.auto_mode, false);
                } else {
                    command = 5;
                    showTemporaryMessage(R.drawable.icon_fan_big, R.string.manual_mode, false);
                }
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.airflowLowLayout:
                command = 6;
                showTemporaryMessage(R.drawable.btn_low_on, R.string.low, false);
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.airflowMedLayout:
                command = 7;
                showTemporaryMessage(R.drawable.icon_fanspeed_mid_on, R.string.med, false);
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.airflowHighLayout:
                command = 8;
                showTemporaryMessage(R.drawable.icon_fanspeed_high_on, R.string.high, false);
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.airflowTurboLayout:
                command = 9;
                showTemporaryMessage(R.drawable.icon_fanspeed_turbo_on, R.string.turbo, false);
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.airflowSuperTurboLayout:
                command = 10;
                showTemporaryMessage(R.drawable.icon_superturbo_big, R.string.super_turbo, false);
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.plasmaBtnLayout:
                if (!plasmaOn) {
                    command = 2;
                    showTemporaryMessage(R.drawable.icon_plas_big, R.string.plasma_on, false);
                } else {
                    command = 3;
                    showTemporaryMessage(R.drawable.icon_plas_big, R.string.plasma_off, false);
                }
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.sleepBtnLayout:
                if (!sleepOn) {
                    command = 11;
                    showTemporaryMessage(R.drawable.icon_sleep_big, R.string.sleep_on, false);
                } else {
                    // leaving sleep switches the device back to auto mode
                    command = 4;
                    showTemporaryMessage(R.drawable.icon_sleep_big, R.string.sleep_off, false);
                }
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.childLockBtnLayout:
                if (!childLockOn) {
                    command = 17;
                    showTemporaryMessage(R.drawable.icon_child_big, R.string.child_lock_on, false);
                } else {
                    command = 18;
                    showTemporaryMessage(R.drawable.icon_child_big, R.string.child_lock_off, false);
                }
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.ledBtnLayout:
                if (!ledOn) {
                    command = 15;
                    showTemporaryMessage(R.drawable.icon_pullutionlamp_big, R.string.sensor_led_on, false);
                } else {
                    command = 16;
                    showTemporaryMessage(R.drawable.icon_pullutionlamp_big, R.string.sensor_led_off, false);
                }
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.uvplusBtnLayout:
                if (!uvplusOn) {
                    command = 13;
                    showTemporaryMessage(R.drawable.icon_uv_big, R.string.uvplus_on, false);
                } else {
                    command = 14;
                    showTemporaryMessage(R.drawable.icon_uv_big, R.string.uvplus_off, false);
                }
                sendControlCommand(deviceId, command, null);
                return;

            case R.id.timerBtnLayout:
                // The timer dialog opens only while the screen shows the device as on.
                if (!powerOn) {
                    return;
                }
                // With no parsed timer options (no enabled A15), the tap does nothing.
                if (timerOptions != null) {
                    // Starts at the first option, then preselects the one whose numeric value
                    // equals deviceStatus.timer. Values that are not numbers can never
                    // match.
                    timerIndex = 0;
                    // The wheel shows labels in the same order as timerOptions, so a wheel
                    // position is also an index into timerOptions.
                    ArrayList<String> options = new ArrayList<>();
                    for (int i = 0; i < timerOptions.size(); i++) {
                        TimerOption timerOption = timerOptions.get(i);
                        options.add(timerOption.label);
                        try {
                            int option = Integer.parseInt(timerOption.value);
                            if (deviceStatus.timer == option) {
                                timerIndex = i;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // The wheel's selection listener keeps timerIndex current, and the confirm
                    // button reads it. If the user confirms without scrolling, the preselected
                    // index is used.
                    AppUtils.showControlTimerDialog(activity, options, timerIndex, new WheelPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            // Only records the position; nothing is sent until the confirm button
                            // is pressed.
                            timerIndex = position;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // timerIndex was set to at least 0 before the dialog opened, so
                            // confirming always sends a command.
                            if (timerIndex != -1) {
                                // Position 0 always sends "0", whatever value the first option
                                // holds. Any other position sends that option's value; for
                                // example, an option "30:30 min" at position 1 sends "A15:30".
                                if (timerIndex == 0) {
                                    showTemporaryMessage(R.drawable.icon_timer_big, R.string.set_timer_off, false);
                                    sendControlCommand(deviceId, 12, "0");
                                } else {
                                    showTemporaryMessage(R.drawable.icon_timer_big, R.string.set_timer_on, false);
                                    TimerOption timerOption = timerOptions.get(timerIndex);
                                    sendControlCommand(deviceId, 12, timerOption.value);
                                }
                            }
                            // The dialog is closed after every confirm, whether or not a command
                            // was sent.
                            AppUtils.dismissAlert();
                        }
                    });
                }
                return;

            // Toolbar back button, wired to this listener in onResume.
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                return;

            default:
                return;
        }
    }

    /**
     * Paints every button from a state object. A disconnected device is drawn fully off and
     * nothing else is read. Otherwise power is applied first, because each other setter checks
     * powerOn. Plasma, lock, UV, LED and timer are drawn after the fan mode.
     */
    public final void applyDeviceStatus(DeviceState attrs) {
        AppUtils.logDebug("AIRCTRL", "mLastAirflow = " + lastAirflow);
        // Checks the connection flag of deviceStatus, not of attrs; every caller in this class
        // passes deviceStatus, so the two are the same object.
        if (!deviceStatus.connected) {
            setPowerState(false);
            return;
        }
        setPowerState(attrs.power);
        // Auto mode wins over the stored fan level. In manual mode, airflow 6 means sleep, and
        // every other value goes to setAirflowLevel as an active speed.
        if (attrs.modeAuto) {
            setAutoModeState(attrs.modeAuto);
        } else {
            int airflow = attrs.airflow;
            if (airflow == 6) {
                setSleepState(true);
            } else {
                setAirflowLevel(true, airflow);
            }
        }
        setPlasmaState(attrs.plasma);
        setChildLockState(attrs.childLock);
        setUvplusState(attrs.uvplus);
        setLedState(attrs.led);
        setTimerState(attrs.timer);
    }

    public final void applyStatusUpdate(JsonObject attrs) {
        // Copies the reported attributes into deviceStatus, then repaints and refreshes the air
        // quality. Every A02 value except 0, including a missing A02, counts as powered on.
        if (attrs.get("A02") != null && attrs.get("A02").getAsInt() == 0)
        {
            deviceStatus.power = false;
        }
        else
        {
            deviceStatus.power = true;
        }


        // Plasma, child lock, LED and UV are true only when their key is present with value 1 and
        // the device is on. A missing key or a powered-off device turns each one off.
        if (attrs.get("A07") != null && attrs.get("A07").getAsInt() == 1 && deviceStatus.power)
        {
            deviceStatus.plasma = true;
        }
        else
        {
            deviceStatus.plasma = false;
        }

        if (attrs.get("A08") != null && attrs.get("A08").getAsInt() == 1 && deviceStatus.power)
        {
            deviceStatus.childLock = true;
        }
        else
        {
            deviceStatus.childLock = false;
        }

        if (attrs.get("A09") != null && attrs.get("A09").getAsInt() == 1 && deviceStatus.power)
        {
            deviceStatus.led = true;
        }
        else
        {
            deviceStatus.led = false;
        }

        if (attrs.get("A10") != null && attrs.get("A10").getAsInt() == 1 && deviceStatus.power)
        {
            deviceStatus.uvplus = true;
        }
        else
        {
            deviceStatus.uvplus = false;
        }

        // A missing A15 resets the timer to 0, which setTimerState draws as no timer.
        if (attrs.get("A15") != null)
        {
            deviceStatus.timer = attrs.get("A15").getAsInt();
        }
        else
        {
            deviceStatus.timer = 0;
        }

        // Mode and fan level are only updated while the device is on, so a powered-off report
        // keeps the last mode and fan level. A missing A04 also keeps the previous fan level.
        if (deviceStatus.power)
        {
            if (attrs.get("A03") != null && attrs.get("A03").getAsInt() == 1)
            {
                deviceStatus.modeAuto = true;
            }
            else
            {
                deviceStatus.modeAuto = false;
            }

            if (attrs.get("A04") != null)
            {
                deviceStatus.airflow = attrs.get("A04").getAsInt();
            }
        }

        // Repaints from the updated deviceStatus; this still checks the connection flag, although
        // the receiver only gets here while connected.
        applyDeviceStatus(deviceStatus);
        // The same attribute object is scanned for sensor keys, so one status message also
        // refreshes the air quality label.
        updateAirQuality(attrs);
    }

    /**
     * Shows a large icon and text over the screen for 1500 ms. Calls while the power is off are
     * ignored unless allowWhenOff is true. Removing the pending fade first restarts the timer, so
     * with calls at t=0 and t=1000 the overlay hides at t=2500, not at t=1500.
     */
    public final void showTemporaryMessage(int iconResId, int messageResId, boolean allowWhenOff) {
        if (powerOn || allowWhenOff) {
            dimControlImage.setImageResource(iconResId);
            dimControlText.setText(messageResId);
            dimLayout.setVisibility(View.VISIBLE);

            dimHandler.removeMessages(DIM_MSG_FADE);
            dimHandler.sendEmptyMessageDelayed(DIM_MSG_FADE, DIM_DELAY_MS);
        }
    }

    /**
     * One timer choice parsed from a "value:label" entry; value is the text sent in the A15
     * command, and label is what the wheel shows.
     */
    public static class TimerOption {
        public String label;
        public String value;

        /**
         * Takes index 0 as the value and index 1 as the label. An array of any other length leaves
         * both fields null; the parser in onCreate only passes two-part arrays.
         */
        public TimerOption(String[] timerOption) {
            super();
            if (timerOption.length == 2) {
                value = timerOption[0];
                label = timerOption[1];
            }
        }
    }
}
