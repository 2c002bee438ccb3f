/*
 * Holds one scheduled set of device settings and draws it as power, mode, airflow, humidity,
 * plasma, child lock, light, threeD and timer controls. It converts those settings to and from a
 * comma-separated list of key:value pairs keyed D02 to D15. applyState decides from the schedule's
 * attribute list which controls stay in the grid, and it reads the timer choices. Taps in onClick
 * and messages in setUpdateSchedule change the shared state fields through the update and set
 * methods, which both store values and redraw, and getControlMessage serializes those same fields.
 * Every setter except setPowerBtn stores its value only while powerOn is true, so power must be
 * applied before anything else. modeValue decides through four predicates how humidity and airflow
 * behave, so the mode must be applied before them.
 */
package app.ui.schedule;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;

import app.dialog.AppUtils;
import app.model.AttributeInfo;
import app.model.DeviceInfo;
import app.model.DeviceModel;
import app.util.StringUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceControlActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the click listener for the power, mode, three airflow choice, threeD, plasma,
 * child lock, light and timer layouts, so every tap arrives in onClick and is dispatched on the
 * view id.
 */
public class GroupTypeTwoView extends ControlView implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;

    /**
     * Grid from which applyState removes every control that the schedule disables or does not
     * mention.
     */
    public GridLayout controlGrid;

    //Controls
    public ConstraintLayout powerLayout;
    public ConstraintLayout modeLayout;
    public LinearLayout humidityLayout;
    public TextView currentHumidityTv;
    public LinearLayout airflowLayout;
    public ConstraintLayout plasmaLayout, childLockLayout, lightLayout, threeDLayout, timerLayout;

    public TextView powerTv, modeTv, desiredHumidityTv;
    public TextView threeDTv, plasmaTv, childLockTv, lightTv, lightValueTv, timerTv;
    public TextView desiredHumidityContinueTv, desiredHumidityMinTv, desiredHumidityMaxTv;
    //Air flow
    public TextView airflowLowTv, airflowHighTv, airflowTurboTv;

    public ImageView powerIcon, modeIcon, threeDIcon, plasmaIcon, childLockIcon, lightIcon, timerIcon;
    public TextView timerTimeTv;
    public ImageView powerDotIcon, modeDotIcon, threeDDotIcon, plasmaDotIcon, childLockDotIcon, lightDotIcon, timerDotIcon;

    public SeekBar humiditySeekBar;

    //Air flow
    public LinearLayout airflowLowLayout, airflowHighLayout, airflowTurboLayout;
    public ImageView airflowLowIcon, airflowHighIcon, airflowTurboIcon;


    /**
     * Toggle states, changed only through their set methods. Those methods leave the state alone
     * while powerOn is false, so toggling a control while powered off has no effect.
     */
    public boolean powerOn, childLockOn, plasmaOn, threeDOn;
    /**
     * Position in timerOptions chosen in the timer picker. applyState resets it to -1, and a tap
     * on the timer layout starts it at 0.
     */
    public int pendingTimerIndex;

    /**
     * Picker positions, not device values. pendingMode is modeValue minus one for modes 1 to 5,
     * and pendingLight is lightValue minus one for lights 1 to 3; any other stored value opens its
     * picker at position 0.
     */
    public int pendingMode, pendingLight;

    /**
     * Null until applyState handles an enabled D15 entry with non-null option text. While it is
     * null, the timer layout ignores taps.
     */
    public ArrayList<DeviceControlActivity.TimerOption> timerOptions;

    /**
     * Model last passed to applyState; within this class it is read only there.
     */
    public DeviceModel schedule;

    /**
     * Device values that getControlMessage sends. modeValue runs 1 to 5. airflowValue uses 1 for
     * the high box, 2 for low and 3 for turbo, so the default 2 means low. lightValue 1 is drawn
     * off. A humidity of 0 and a timer of 0 are both left out of the message by its range checks.
     */
    public int modeValue = 1, airflowValue = 2, humidityValue = 0, lightValue = 1, timerValue =0;


    /**
     * Inflates the layout without attaching it, then adds it as a child of this view. Lookups
     * through this view and through v therefore reach the same widgets, which is why both forms
     * appear below.
     */
    public GroupTypeTwoView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_set_schedule_group_type_2, this, false);
        addView(v);

        controlGrid = v.findViewById(R.id.controlGridLayout);
        powerLayout = v.findViewById(R.id.powerBtnLayout);
        modeLayout = v.findViewById(R.id.modeBtnLayout);
        humidityLayout = findViewById(R.id.humidityHopeBtnLayout);
        currentHumidityTv = findViewById(R.id.currentHumidityTv);

        airflowLayout = v.findViewById(R.id.airflowBtnLayout);
        threeDLayout = findViewById(R.id.threeDBtnLayout);
        plasmaLayout = v.findViewById(R.id.plasmaBtnLayout);
        childLockLayout = v.findViewById(R.id.childLockBtnLayout);
        lightLayout = v.findViewById(R.id.lightBtnLayout);
        timerLayout = v.findViewById(R.id.timerBtnLayout);

        powerTv = v.findViewById(R.id.powerBtnTv);
        modeTv = v.findViewById(R.id.modeBtnTv);
        desiredHumidityTv = findViewById(R.id.desiredHhumidityTv);
        threeDTv = findViewById(R.id.threeDBtnTv);
        plasmaTv = v.findViewById(R.id.plasmaBtnTv);
        childLockTv = v.findViewById(R.id.childLockBtnTv);
        lightTv = v.findViewById(R.id.lightBtnTv);
        lightValueTv = v.findViewById(R.id.lightValueTv);
        timerTv = v.findViewById(R.id.timerBtnTv);
        desiredHumidityContinueTv = findViewById(R.id.desiredHhumidityContinueTv);
        desiredHumidityMinTv = findViewById(R.id.desiredHhumidityMinTv);
        desiredHumidityMaxTv = findViewById(R.id.desiredHhumidityMaxTv);
        //Air flow
        airflowLowTv = v.findViewById(R.id.airflowLowTv);
        airflowHighTv = v.findViewById(R.id.airflowHighTv);
        airflowTurboTv = v.findViewById(R.id.airflowTurboTv);

        powerIcon = v.findViewById(R.id.powerBtnIv);
        modeIcon = v.findViewById(R.id.modeBtnIv);
        threeDIcon = findViewById(R.id.threeDBtnIv);
        plasmaIcon = v.findViewById(R.id.plasmaBtnIv);
        childLockIcon = v.findViewById(R.id.childLockBtnIv);
        lightIcon = v.findViewById(R.id.lightBtnIv);
        timerIcon = v.findViewById(R.id.timerBtnIv);

        timerTimeTv = v.findViewById(R.id.timerTimeTv);

        powerDotIcon = v.findViewById(R.id.powerBtnDotIv);
        modeDotIcon = v.findViewById(R.id.modeBtnDotIv);
        threeDDotIcon = findViewById(R.id.threeDBtnDotIv);
        plasmaDotIcon = v.findViewById(R.id.plasmaBtnDotIv);
        childLockDotIcon = v.findViewById(R.id.childLockBtnDotIv);
        lightDotIcon = v.findViewById(R.id.lightBtnDotIv);
        timerDotIcon = v.findViewById(R.id.timerBtnDotIv);

        humiditySeekBar = findViewById(R.id.humidityHopeSeekBar);
        // Seek bar changes go to a ContinuitySeekListener built around this view, not to onClick.
        humiditySeekBar.setOnSeekBarChangeListener(new ContinuitySeekListener(this));
        //Air flow
        airflowLowLayout = v.findViewById(R.id.airflowLowLayout);
        airflowHighLayout = v.findViewById(R.id.airflowHighLayout);
        airflowTurboLayout = v.findViewById(R.id.airflowTurboLayout);
        airflowLowIcon = v.findViewById(R.id.airflowLowIv);
        airflowHighIcon = v.findViewById(R.id.airflowHighIv);
        airflowTurboIcon = v.findViewById(R.id.airflowTurboIv);

        powerLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        //Air flow
        airflowLowLayout.setOnClickListener(this);
        airflowHighLayout.setOnClickListener(this);
        airflowTurboLayout.setOnClickListener(this);

        threeDLayout.setOnClickListener(this);
        plasmaLayout.setOnClickListener(this);
        childLockLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        timerLayout.setOnClickListener(this);

        // powerOn is still false here, so the guarded toggle setters store nothing and the field
        // defaults stand. Mode, airflow and humidity are drawn off, and the seek bar is disabled
        // at progress 0.
        setPowerBtn(false);
    }

    /**
     * Switching on redraws only the power button. Mode, airflow, humidity and the toggles keep
     * whatever look they had until their own update runs.
     */
    private void setPowerBtn(boolean isOn){
        if (isOn) {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            powerDotIcon.setImageResource(R.drawable.img_control_light_on);
            powerIcon.setImageResource(R.drawable.icon_power_on);
            StringUtils.setTextColor(this, R.color.colorWhite, powerTv);
        } else {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            powerDotIcon.setImageResource(R.drawable.img_control_light_off);
            powerIcon.setImageResource(R.drawable.icon_power_off);
            StringUtils.setTextColor(this, R.color.colorGrey, powerTv);
            // powerOn is assigned only after these calls, so they still see the previous value.
            // Going from on to off resets plasma, child lock and threeD to false, light to 1 and
            // timer to 0. A repeated off call leaves those fields unchanged and only redraws mode,
            // airflow and humidity as off. Passing the current modeValue keeps the stored mode as
            // it was.
            updateMode(false, modeValue);
            updateAirflow(false, isAirflowAdjustable(modeValue),isAirflowSelectable(modeValue) , airflowValue);
            updateHumidity(false, isHumidityAvailable(modeValue), isHumidityAdjustable(modeValue), humidityValue);
            setPlasmaBtn(false);
            setChildLockBtn(false);
            setLightBtn(1);
            set3DBtn(false);
            setTimerBtn(0);
        }
        powerOn = isOn;
    }

    /**
     * Anything other than 2 to 5 gets the auto label, so modes 1 and 9 look the same on screen,
     * although 9 would be stored and later sent. When powered off, the mode is neither stored nor
     * drawn on.
     */
    public final void updateMode(boolean isOn, int mode) {
        if (powerOn) {
            // The mode value is kept while powered, even when the button is drawn as off
            modeValue = mode;
            if (isOn) {
                modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                modeDotIcon.setImageResource(R.drawable.img_control_light_on);
                StringUtils.setTextColor(this, R.color.colorWhite, modeTv);
                if (mode == 2) {
                    modeTv.setText(R.string.set_group_type2_mode_value_manual);
                } else if(mode == 3) {
                    modeTv.setText(R.string.set_group_type2_mode_value_clothes_dry);
                } else if(mode == 4) {
                    modeTv.setText(R.string.set_group_type2_mode_value_shoes_dry);
                } else if(mode == 5) {
                    modeTv.setText(R.string.set_group_type2_mode_value_silent);
                } else {
                    modeTv.setText(R.string.set_group_type2_mode_value_auto);
                }
                modeIcon.setImageResource(R.drawable.icon_mode_small_on);
                // This return skips the off drawing below; every other path, including powered
                // off, ends drawn off.
                return;
            }
        }
        modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
        modeDotIcon.setImageResource(R.drawable.img_control_light_off);
        modeIcon.setImageResource(R.drawable.icon_mode_small_off);
        StringUtils.setTextColor(this, R.color.colorGrey, modeTv);
    }


    /**
     * Callers pass modeValue to these predicates to choose how humidity and airflow are drawn.
     * Mode 1 makes humidity adjustable but not available, and airflow selectable but not
     * adjustable. Mode 2 makes all four true. Modes 3 and 4 make humidity neither and airflow
     * both. Mode 5 makes humidity both and airflow neither.
     */
    public final boolean isHumidityAvailable(int mode){
        return mode != 1 && mode != 3 && mode != 4;
    }

    public final boolean isHumidityAdjustable(int mode){
        return mode != 3 && mode != 4;
    }

    public final boolean isAirflowSelectable(int mode){
        return mode != 5;
    }

    /**
     * Callers pass this result as updateAirflow's enable argument and isAirflowSelectable as its
     * selectable argument, so enable is false in modes 1 and 5.
     */
    public final boolean isAirflowAdjustable(int mode){
        return mode != 1 && mode != 5;
    }

    /**
     * The value is stored only when the device is powered and isOn is true. enable picks white or
     * grey styling, and isAdjustable decides whether the thumb can be dragged.
     */
    public final void updateHumidity(boolean isOn, boolean enable, boolean isAdjustable, int value){
        if (powerOn && isOn) {
            humidityValue = value;
            humiditySeekBar.setProgress(humidityValue);

            // The enabled state follows isAdjustable even when enable is false. In mode 1 the bar
            // therefore stays draggable while it is drawn grey and reset to 0 below.
            if(isAdjustable) {
                humiditySeekBar.setEnabled(true);
            } else {
                humiditySeekBar.setEnabled(false);
            }

            // Only this path keeps the stored progress on screen; its return skips the reset at
            // the end.
            if(enable){
                humidityLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                StringUtils.setTextColor(this, R.color.colorWhite, currentHumidityTv);
                StringUtils.setTextColor(this, R.color.colorWhite, desiredHumidityTv);
                StringUtils.setTextColor(this, R.color.colorWhite, desiredHumidityContinueTv);
                StringUtils.setTextColor(this, R.color.colorWhite, desiredHumidityMinTv);
                StringUtils.setTextColor(this, R.color.colorWhite, desiredHumidityMaxTv);
                humiditySeekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                humiditySeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                if(isAdjustable) {
                    humiditySeekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                } else {
                    humiditySeekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
                }
                return;
            } else {
                // Powered but not available (modes 1, 3 and 4). humidityValue keeps the new value
                // while the bar and the current-humidity text are cleared after this block.
                // Example: mode 1 with value 50 stores 50 and shows progress 0, and
                // getControlMessage still sends D05:50 because 50 lies within 35 to 70.
                humidityLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                StringUtils.setTextColor(this, R.color.colorGrey, currentHumidityTv);
                StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityTv);
                StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityContinueTv);
                StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityMinTv);
                StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityMaxTv);
                humiditySeekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                humiditySeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
                humiditySeekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
            }

        } else {
            // Powered off or isOn false: the value is not stored, the thumb tint is cleared and
            // the bar is disabled.
            humidityLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            StringUtils.setTextColor(this, R.color.colorGrey, currentHumidityTv);
            StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityTv);
            StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityContinueTv);
            StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityMinTv);
            StringUtils.setTextColor(this, R.color.colorGrey, desiredHumidityMaxTv);
            humiditySeekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
            humiditySeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGrey)));
            humiditySeekBar.setThumbTintList(null);
            humiditySeekBar.setEnabled(false);
        }
        // Every path except the enabled one reaches this. It shows progress 0 without changing
        // humidityValue.
        humiditySeekBar.setProgress(0);
        currentHumidityTv.setText("");
    }

    /**
     * The value is stored and highlighted only when power, isOn and enable all hold; otherwise it
     * is dropped and all three boxes are drawn off. Example: in mode 1 a tap on low passes (true,
     * false, true, 2), fails the enable test, and airflowValue keeps its old value.
     */
    public final void updateAirflow(boolean isOn, boolean enable, boolean selectable, int airflow){
        if (powerOn && isOn && enable) {
            if(selectable) {
                airflowValue = airflow;
                // Value 1 lights the high box and 2 lights the low box, matching the codes the
                // click handlers pass. A value outside 1 to 3 is still stored but leaves the boxes
                // as they were, because the return follows.
                if (airflow == 1) {
                    airflowLowLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                    airflowHighLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    airflowTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

                    airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                    airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high_on);
                    airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);

                    StringUtils.setTextColor(this, R.color.colorGrey, airflowLowTv);
                    airflowHighTv.setTextColor(getResources().getColor(R.color.colorWhite));
                    airflowTurboTv.setTextColor(getResources().getColor(R.color.colorGrey));
                } else if (airflow == 2) {
                    airflowLowLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    airflowHighLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                    airflowTurboLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

                    airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low_on);
                    airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                    airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);

                    airflowLowTv.setTextColor(getResources().getColor(R.color.colorWhite));
                    airflowHighTv.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowTurboTv.setTextColor(getResources().getColor(R.color.colorGrey));
                } else if(airflow == 3) {
                    airflowLowLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                    airflowHighLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                    airflowTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);

                    airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
                    airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
                    airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo_on);

                    StringUtils.setTextColor(this, R.color.colorGrey, airflowLowTv);
                    StringUtils.setTextColor(this, R.color.colorGrey, airflowHighTv);
                    airflowTurboTv.setTextColor(getResources().getColor(R.color.colorWhite));
                }
                return;
            } else {
                // With selectable false, the row is drawn off and the stored choice is marked with
                // the box_off_a drawable. Icons and text then fall through to grey below.
                airflowLowLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowHighLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                airflowTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);

                airflowValue = airflow;
                if (airflow == 2) {
                    airflowLowLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                } else if (airflow == 1){
                    airflowHighLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                } else if (airflow == 3){
                    airflowTurboLayout.setBackgroundResource(R.drawable.btn_control_480_box_off_a);
                }
            }
        } else {
            airflowLowLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            airflowHighLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            airflowTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
        }
        // Shared ending for every case that is not highlighted: plain icons and grey text on all
        // three choices.
        airflowLowIcon.setImageResource(R.drawable.icon_fanspeed_low);
        airflowHighIcon.setImageResource(R.drawable.icon_fanspeed_high);
        airflowTurboIcon.setImageResource(R.drawable.icon_fanspeed_turbo);

        airflowLowTv.setTextColor(getResources().getColor(R.color.colorGrey));
        airflowHighTv.setTextColor(getResources().getColor(R.color.colorGrey));
        airflowTurboTv.setTextColor(getResources().getColor(R.color.colorGrey));
    }

    /**
     * Stores time only while powered. Any value above 0 lights the button and fills timerTimeTv
     * through set_timer_value_x. Zero or a negative value draws the button off with empty text.
     */
    private void setTimerBtn(int time){
        if(powerOn) {
            timerValue = time;
            if(timerValue > 0){
                timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                timerDotIcon.setImageResource(R.drawable.img_control_light_on);
                timerIcon.setImageResource(R.drawable.icon_timer_on);
                StringUtils.setTextColor(this, R.color.colorWhite, timerTv);
                timerTimeTv.setText(getContext().getString(R.string.set_timer_value_x, StringUtils.concat("", timerValue)));
            } else {
                timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                timerDotIcon.setImageResource(R.drawable.img_control_light_off);
                timerIcon.setImageResource(R.drawable.icon_timer_off);
                StringUtils.setTextColor(this, R.color.colorGrey, timerTv);
                timerTimeTv.setText("");
            }
        }
    }

    /**
     * Like child lock and threeD, this stores and redraws only while powered, so flipping plasmaOn
     * from onClick does nothing when the power is off.
     */
    private void setPlasmaBtn(boolean isOn){
        if(powerOn) {
            plasmaOn = isOn;
            if (plasmaOn) {
                plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                plasmaDotIcon.setImageResource(R.drawable.img_control_light_on);
                plasmaIcon.setImageResource(R.drawable.icon_plasmawave_on);
                plasmaTv.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            } else {
                plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                plasmaDotIcon.setImageResource(R.drawable.img_control_light_off);
                plasmaIcon.setImageResource(R.drawable.icon_plasmawave_off);
                plasmaTv.setTextColor(getContext().getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Stored while powered, and the raw value is what D09 sends. Values 2 and 3 draw the button on
     * with their own labels. Value 1, or any other value, draws it off with no label.
     */
    private void setLightBtn(int value){
        if(powerOn) {
            lightValue = value;
            //Y -> 0, 50, 100             1, 2, 3
            if (lightValue == 2) {
                lightLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                lightDotIcon.setImageResource(R.drawable.img_control_light_on);
                lightIcon.setImageResource(R.drawable.icon_sensor_led_on);
                StringUtils.setTextColor(this, R.color.colorWhite, lightTv);
                lightValueTv.setText(getResources().getString(R.string.set_group_type2_light_value_50));
            } else if (lightValue == 3) {
                lightLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                lightDotIcon.setImageResource(R.drawable.img_control_light_on);
                lightIcon.setImageResource(R.drawable.icon_sensor_led_on);
                StringUtils.setTextColor(this, R.color.colorWhite, lightTv);
                lightValueTv.setText(getResources().getString(R.string.set_group_type2_light_value_100));
            } else {
                lightLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                lightDotIcon.setImageResource(R.drawable.img_control_light_off);
                lightIcon.setImageResource(R.drawable.icon_sensor_led_off);
                StringUtils.setTextColor(this, R.color.colorGrey, lightTv);
                lightValueTv.setText("");
            }
        }
    }


    /**
     * Same guarded toggle pattern as plasma: childLockOn changes only while powerOn is true.
     */
    private void setChildLockBtn(boolean isOn){
        if(powerOn) {
            childLockOn = isOn;
            if (childLockOn) {
                childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                childLockDotIcon.setImageResource(R.drawable.img_control_light_on);
                childLockIcon.setImageResource(R.drawable.icon_child_lock_on);
                childLockTv.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            } else {
                childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                childLockDotIcon.setImageResource(R.drawable.img_control_light_off);
                childLockIcon.setImageResource(R.drawable.icon_child_lock_off);
                childLockTv.setTextColor(getContext().getResources().getColor(R.color.colorGrey));
            }
        }
    }

    /**
     * Same guarded toggle pattern; threeDOn is stored and drawn only while powered.
     */
    private void set3DBtn(boolean isOn){
        if(powerOn) {
            threeDOn = isOn;
            if (threeDOn) {
                threeDLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                threeDDotIcon.setImageResource(R.drawable.img_control_light_on);
                threeDIcon.setImageResource(R.drawable.icon_sleep_on);
                threeDTv.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                threeDLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
                threeDDotIcon.setImageResource(R.drawable.img_control_light_off);
                threeDIcon.setImageResource(R.drawable.icon_sleep_off);
                threeDTv.setTextColor(getResources().getColor(R.color.colorGrey));
            }
        }
    }


    /**
     * Decides which controls appear from schedule.controlInfos. Entries whose controlYn is "Y" are
     * made visible, entries with any other controlYn are removed from controlGrid, and so is every
     * layout whose ID never appears in the list.
     */
    @Override
    public void applyState(DeviceModel info, DeviceInfo deviceInfo) {
        schedule = info;

        // Maps each handled attribute ID to its layout. IDs are taken out as they are seen, so
        // whatever remains after the loop names layouts the schedule does not mention.
        HashMap<String, ViewGroup> viewTagMap = new HashMap<>();

        viewTagMap.put("D02", powerLayout);
        viewTagMap.put("D03", modeLayout);
        viewTagMap.put("D04", airflowLayout);
        viewTagMap.put("D05", humidityLayout);

        viewTagMap.put("D07", plasmaLayout);
        viewTagMap.put("D08", childLockLayout);
        viewTagMap.put("D09", lightLayout);
        viewTagMap.put("D12", threeDLayout);
        viewTagMap.put("D15", timerLayout);

        // Hidden first so only listed, enabled controls reappear. The humidity layout is not
        // hidden here; it keeps its current visibility until the loop shows or removes it.
        powerLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        airflowLayout.setVisibility(View.GONE);

        threeDLayout.setVisibility(View.GONE);
        plasmaLayout.setVisibility(View.GONE);
        childLockLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);

        // With a null schedule, a null list or an empty list, every control hidden above stays
        // hidden and nothing is removed from the grid.
        if(schedule != null && schedule.controlInfos != null && schedule.controlInfos.size() > 0) {

            for (AttributeInfo attributeInfo : schedule.controlInfos) {
                // An ID outside these cases falls through the switch and only leads to a map
                // removal that finds nothing. A repeated ID is handled again by its case.
                switch (attributeInfo.attrId) {
                    case "D02":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            powerLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(powerLayout);
                        }
                        break;
                    case "D03":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            modeLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(modeLayout);
                        }
                        break;
                    case "D04":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            airflowLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(airflowLayout);
                        }
                        break;
                    case "D05":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            humidityLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(humidityLayout);
                        }
                        break;
                    case "D07":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            plasmaLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(plasmaLayout);
                        }
                        break;
                    case "D08":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            childLockLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(childLockLayout);
                        }
                        break;
                    case "D09":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            lightLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(lightLayout);
                        }
                        break;
                    case "D12":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            threeDLayout.setVisibility(View.VISIBLE);
                        } else {
                            controlGrid.removeView(threeDLayout);
                        }
                        break;
                    case "D15":
                        if ("Y".equals(attributeInfo.controlYn)) {
                            timerLayout.setVisibility(View.VISIBLE);

                            // Resetting here discards options from an earlier applyState before
                            // the new ones are parsed.
                            timerOptions = null;
                            pendingTimerIndex = -1;
                            String optionsStr = attributeInfo.attrEval;
                            // The option text comes from attrEval, or from attrVal when
                            // StringUtils reports the KO language.
                            if(StringUtils.isLanguage("KO")){
                                optionsStr = attributeInfo.attrVal;
                            }
                            if(optionsStr != null) {
                                // Options are separated by "/", and each must split on ":" into
                                // exactly two parts to be kept. For "a:1/b:2/c", two options are
                                // built and "c" is dropped. Each two-part array goes to the
                                // TimerOption constructor as it is.
                                String[] optionsArr = optionsStr.split("/");
                                if (optionsArr != null) {
                                    timerOptions = new ArrayList<>();
                                    for (String optStr : optionsArr) {
                                        String[] optArr = optStr.split(":");
                                        if (optArr != null && optArr.length == 2) {
                                            timerOptions.add(new DeviceControlActivity.TimerOption(optArr));
                                        }
                                    }
                                }
                            }
                        } else {
                            controlGrid.removeView(timerLayout);
                        }
                        break;
                }
                // Removed after every entry, handled or not, so the map ends up holding only the
                // unlisted layouts.
                viewTagMap.remove(attributeInfo.attrId);
            }
            if(viewTagMap.size() > 0){
                for(View remainingView : viewTagMap.values()){
                    controlGrid.removeView(remainingView);
                }
            }
        }
    }

    /**
     * Power always toggles. Every other control checks powerOn itself or through its set method,
     * so taps while powered off change nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.powerBtnLayout:
                setPowerBtn(!powerOn);
                break;
            case R.id.modeBtnLayout:
                if (powerOn) {
                    // Converts the stored mode to a picker position. Example: modeValue 4 opens
                    // the picker at position 3, and mode 1 or any unknown mode opens it at
                    // position 0.
                    if (modeValue == 2) {
                        pendingMode = 1;
                    } else if (modeValue == 3) {
                        pendingMode = 2;
                    } else if (modeValue == 4) {
                        pendingMode = 3;
                    } else if (modeValue == 5) {
                        pendingMode = 4;
                    } else {
                        pendingMode = 0;
                    }

                    List<String> modeChoices = Arrays.asList(getResources().getStringArray(R.array.control_group_type2_mode));
                    getContext();
                    // The selection listener only records the position. Nothing is stored until
                    // the confirm button runs the second listener.
                    AppUtils.showControlWheelPickerSettingDialog(activity, R.string.set_group_type2_mode_title, modeChoices, pendingMode, new WheelPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            pendingMode = position;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Maps the position back as position plus one for 0 to 4; any other
                            // position gives mode 1. Example: confirming position 4 gives mode 5.
                            int newMode = 1;
                            if (pendingMode == 1) {
                                newMode = 2;
                            } else if (pendingMode == 2) {
                                newMode = 3;
                            } else if (pendingMode == 3) {
                                newMode = 4;
                            } else if (pendingMode == 4) {
                                newMode = 5;
                            }

                            // updateMode must run first, because it writes modeValue and the
                            // predicates below read it; humidity and airflow are then redrawn for
                            // the new mode with their stored values. Example: choosing mode 5
                            // keeps humidity adjustable and draws airflow off, while airflowValue
                            // is kept.
                            updateMode(true, newMode);
                            updateHumidity(powerOn, isHumidityAvailable(modeValue),isHumidityAdjustable(modeValue), humidityValue);
                            updateAirflow(powerOn, isAirflowAdjustable(modeValue), isAirflowSelectable(modeValue), airflowValue);
                            AppUtils.dismissAlert();
                        }
                    });
                }
                break;
            case R.id.airflowLowLayout:
                if (powerOn) {
                    if(isAirflowSelectable(modeValue)) {
                        // The value passed is this box's device code: low sends 2, high sends 1
                        // and turbo sends 3. In mode 5 isAirflowSelectable is false, so the tap is
                        // ignored here. In mode 1 the tap reaches updateAirflow but is dropped
                        // there, because enable is false.
                        updateAirflow(true, isAirflowAdjustable(modeValue), isAirflowSelectable(modeValue), 2);
                    }
                }
                break;
            case R.id.airflowHighLayout:
                if (powerOn) {
                    if(isAirflowSelectable(modeValue)) {
                        updateAirflow(true, isAirflowAdjustable(modeValue), isAirflowSelectable(modeValue), 1);
                    }
                }
                break;
            case R.id.airflowTurboLayout:
                if (powerOn) {
                    if(isAirflowSelectable(modeValue)) {
                        updateAirflow(true, isAirflowAdjustable(modeValue), isAirflowSelectable(modeValue), 3);
                    }
                }
                break;
            case R.id.plasmaBtnLayout:
                setPlasmaBtn(!plasmaOn);
                break;
            case R.id.childLockBtnLayout:
                setChildLockBtn(!childLockOn);
                break;
            case R.id.lightBtnLayout:
                if (powerOn) {
                    // Converts lightValue to a picker position: 2 gives 1, 3 gives 2, and 1 or any
                    // other value gives 0.
                    if (lightValue == 2) {
                        pendingLight = 1;
                    } else if (lightValue == 3) {
                        pendingLight = 2;
                    } else {
                        pendingLight = 0;
                    }

                    List<String> modeChoices = Arrays.asList(getResources().getStringArray(R.array.control_group_type2_light));
                    getContext();
                    AppUtils.showControlWheelPickerSettingDialog(activity, R.string.set_group_type2_light_title, modeChoices, pendingLight, new WheelPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            pendingLight = position;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position 0 maps to 1, which is drawn off. Position 1 maps to 2, and
                            // any other position maps to 3.
                            int newLight = 1;
                            if (pendingLight == 1) {
                                newLight = 2;
                            } else if (pendingLight != 0) {
                                newLight = 3;
                            }
                            setLightBtn(newLight);
                            AppUtils.dismissAlert();
                        }
                    });
                }
                break;
            case R.id.threeDBtnLayout:
                set3DBtn(!threeDOn);
                break;
            case R.id.timerBtnLayout:
                // Needs the options parsed by applyState and power on; otherwise the tap is
                // ignored.
                if(timerOptions!=null&& powerOn) {
                    // The picker always opens on the first option, not on the current timer.
                    pendingTimerIndex = 0;
                    ArrayList<String> timerChoices = new ArrayList<>();
                    for (int i = 0; i < timerOptions.size(); ++i) {
                        timerChoices.add(timerOptions.get(i).label);
                    }
                    getContext();
                    AppUtils.showControlTimerDialog(activity, timerChoices, pendingTimerIndex, new WheelPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            pendingTimerIndex = position;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Position 0 always turns the timer off, whatever that option's value
                            // is. For any other position, a value that does not parse is logged
                            // and also yields 0, which again draws the timer off.
                            if (pendingTimerIndex != -1) {
                                if (pendingTimerIndex != 0) {
                                    DeviceControlActivity.TimerOption option = timerOptions.get(pendingTimerIndex);
                                    int timer = 0;
                                    try {
                                        timer = Integer.parseInt(option.value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setTimerBtn(timer);
                                } else {
                                    setTimerBtn(0);
                                }
                            }
                            AppUtils.dismissAlert();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Serializes the stored fields whether or not their controls were removed from the grid by
     * applyState. Every key except D05 and D15 is always written. D05 needs a humidity of 35 to 70
     * inclusive, and D15 needs a timer above 0. Example: power on, mode 2, low airflow, humidity
     * 50, light 1, and toggles and timer off give
     * D02:1,D03:2,D04:2,D05:50,D07:0,D08:0,D09:1,D12:0.
     */
    @Override
    public String getControlMessage() {
        String msg = "";

        msg = StringUtils.newBuilder(msg, "D02").append(powerOn ? ":1" : ":0").toString();
        msg = StringUtils.newBuilder(msg, ",D03:").append(modeValue).toString();
        msg = StringUtils.newBuilder(msg, ",D04:").append(airflowValue).toString();
        if(humidityValue >= 35 && humidityValue <= 70) {
            msg = StringUtils.newBuilder(msg, ",D05:").append(humidityValue).toString();
        }

        msg = StringUtils.newBuilder(msg, ",D07:").append(plasmaOn ? "1" : "0").toString();
        msg = StringUtils.newBuilder(msg, ",D08:").append(childLockOn ? "1" : "0").toString();
        msg = StringUtils.newBuilder(msg, ",D09:").append(lightValue).toString();
        msg = StringUtils.newBuilder(msg, ",D12:").append(threeDOn ? "1" : "0").toString();
        String timerMsg = "";
        if(timerValue > 0){
            // The timer part is built separately and appended last, so D15 always comes at the end
            // when present.
            timerMsg = StringUtils.newBuilder(",D15:").append(timerValue).toString();
        }
        return StringUtils.newBuilder(msg).append(timerMsg).toString();
    }

    /**
     * Parses the same key:value list that getControlMessage writes and applies each entry in
     * order. D02 must come first, because every other setter stores only while powered. D03 must
     * come before D04 and D05, because their predicates read modeValue as it stands at that entry.
     * Example: "D02:1,D03:5,D04:3" powers on and stores mode 5, then drops airflow 3 because mode
     * 5 disables airflow.
     */
    @Override
    public void setUpdateSchedule(String msg) {
        // A null or blank message changes nothing.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(msg)){
            String[] states = msg.split(",");

            StringUtils.appendAndLog(StringUtils.newBuilder("Control Msg:", msg ," Size:"), states.length, "SMARTAIR");

            for(String state : states){
                // Keys that match none of the branches below are skipped. An entry with a known
                // key but no ":" throws ArrayIndexOutOfBoundsException when value[1] is read.
                String[] value = state.split(":");

                //D02
                if("D02".equals(value[0])) {
                    // Both "1" and "01" count as on; anything else switches the power off. That
                    // also resets the toggles, light and timer if the power was on, and the
                    // setters then ignore the later entries in the message.
                    if ("1".equals(value[1]) || "01".equals(value[1])) {
                        setPowerBtn(true);
                    } else {
                        setPowerBtn(false);
                    }
                } else if("D03".equals(value[0])) {//D03
                    // parseInt is not guarded here or for D04, D05 and D09. A non-numeric value
                    // throws NumberFormatException out of this method, and the later entries are
                    // not applied. D15 instead falls back to 0.
                    int mode = Integer.parseInt(value[1]);
                    updateMode(powerOn, mode);
                } else if("D04".equals(value[0])) {//D04
                    int airflow = Integer.parseInt(value[1]);
                    // Uses modeValue as left by an earlier D03 entry in this message, or by
                    // earlier calls when there is none.
                    updateAirflow(powerOn, isAirflowAdjustable(modeValue), isAirflowSelectable(modeValue), airflow);
                } else if("D05".equals(value[0])) {//D05
                    int humidity = Integer.parseInt(value[1]);
                    updateHumidity(powerOn, isHumidityAvailable(modeValue), isHumidityAdjustable(modeValue), humidity);
                } else if("D07".equals(value[0])) {//D07
                    if ("1".equals(value[1]) || "01".equals(value[1])) {
                        setPlasmaBtn(true);
                    } else {
                        setPlasmaBtn(false);
                    }
                } else if("D08".equals(value[0])) {//D08
                    if ("1".equals(value[1]) || "01".equals(value[1])) {
                        setChildLockBtn(true);
                    } else {
                        setChildLockBtn(false);
                    }
                } else if("D09".equals(value[0])) {//D09
                    setLightBtn(Integer.parseInt(value[1]));
                } else if("D12".equals(value[0])) {//D12
                    if ("1".equals(value[1]) || "01".equals(value[1])) {
                        set3DBtn(true);
                    } else {
                        set3DBtn(false);
                    }
                } else if("D15".equals(value[0])) {//D15
                    int timerValue = 0;
                    try {
                        timerValue = Integer.parseInt(value[1]);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // setTimerBtn also ignores this while powered off, so a timer value sent after
                    // D02:0 is not stored.
                    setTimerBtn(timerValue);
                }

            }
        }
    }
}
