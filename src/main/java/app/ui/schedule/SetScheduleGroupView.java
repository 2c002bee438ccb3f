/*
 * Presents a grid of toggle buttons for one schedule's device-group settings, keeps their on/off
 * state in fields, and converts that state to and from a comma-separated attribute message.
 * applyState runs first: it hides every button, then shows or removes each one according to the
 * schedule's attribute list and the group capability, and it builds the timer choices. Clicks and
 * setUpdateSchedule both go through the setters, which repaint a button and store its flag. Every
 * setter except power's does nothing while power is off, so power must be set before the other
 * attributes. getControlMessage reads the same flags back out in the key:value form that
 * setUpdateSchedule parses.
 */
package app.ui.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener of the tappable views in its own layout, so a single
 * onClick dispatches every tap by view id.
 */
public class SetScheduleGroupView extends ControlView implements View.OnClickListener {

    /**
     * Grid that holds the buttons; applyState removes unlisted or unsupported buttons from it
     * outright rather than only hiding them.
     */
    public GridLayout controlGrid;

    /**
     * airflow2BtnLayout is shown only when the A04 attribute lists a level starting with 08; sleep
     * and both fan containers have no entry of their own in applyState's id map.
     */
    public LinearLayout airflowBtnLayout, airflow2BtnLayout;
    public ConstraintLayout powerLayout, modeLayout, plasmaLayout, sleepLayout, childLockLayout, uvPlusLayout, ledLayout, timerLayout;
    public TextView powerText, modeText, plasmaText, sleepText, childLockText, uvPlusText, ledText, timerText;
    public TextView airflowLowText, airflowMedText, airflowHighText, airflowTurboText, airflowSuperTurboText;
    public ImageView powerIcon, modeIcon, plasmaIcon, sleepIcon, childLockIcon, uvPlusIcon, ledIcon, timerIcon;
    public TextView timerTimeText;
    public ImageView powerDotIcon, modeDotIcon, plasmaDotIcon, sleepDotIcon, childLockDotIcon, uvPlusDotIcon, ledDotIcon, timerDotIcon;

    public LinearLayout airflowLowLayout, airflowMedLayout, airflowHighLayout, airflowTurboLayout, airflowSuperTurboLayout;
    public ImageView airflowLowIcon, airflowMedIcon, airflowHighIcon, airflowTurboIcon, airflowSuperTurboIcon;

    /**
     * Timer value meaning no timer; the dialog sends it when the first option is chosen or when an
     * option's value does not parse.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Schedule and capability last passed to applyState; only applyState writes them.
     */
    public DeviceModel schedule;
    public DeviceInfo capability;

    /**
     * Power flag that gates every other setter: while it is false they return without changing any
     * state or view.
     */
    public boolean powerOn;
    public boolean autoOn;
    public boolean sleepOn;
    public boolean childLockOn;
    public boolean uvPlusOn;
    public boolean ledOn;

    /**
     * Timer value last applied; zero or less shows the timer as off and leaves A15 out of the
     * control message.
     */
    public int timerValue = 0;
    /**
     * Choices built by applyState from a controllable A15 attribute; null until then, and while
     * null the timer button does nothing.
     */
    public ArrayList<DeviceControlActivity.TimerOption> timerOptions;
    /**
     * Position picked in the timer dialog; -1 after applyState rebuilds the options, and reset to
     * 0 each time the dialog opens.
     */
    public int timerIndex;

    /**
     * Fan speed flag and level; clicks and messages set the level to 1, 2, 3, 5 or 8, and clearing
     * sets it to 0.
     */
    public boolean airflowOn;
    public int airflowLevel = 0;

    public boolean plasmaOn;

    /**
     * Builds the view tree once; the listener registrations below need each of these layouts to
     * exist in the inflated layout.
     */
    public SetScheduleGroupView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent but attachToRoot false gives the root the parent's
        // layout params, and addView then attaches it exactly once.
        View layout = inflater.inflate(R.layout.view_set_schedule_group_type_1, this, false);
        addView(layout);


        controlGrid = layout.findViewById(R.id.controlGridLayout);

        airflowBtnLayout = layout.findViewById(R.id.airflowBtnLayout);
        airflow2BtnLayout = layout.findViewById(R.id.airflow2BtnLayout);
        powerLayout = layout.findViewById(R.id.powerBtnLayout);
        modeLayout = layout.findViewById(R.id.modeBtnLayout);
        plasmaLayout = layout.findViewById(R.id.plasmaBtnLayout);
        sleepLayout = layout.findViewById(R.id.sleepBtnLayout);
        childLockLayout = layout.findViewById(R.id.childLockBtnLayout);
        uvPlusLayout = layout.findViewById(R.id.uvplusBtnLayout);
        ledLayout = layout.findViewById(R.id.ledBtnLayout);
        timerLayout = layout.findViewById(R.id.timerBtnLayout);

        powerText = layout.findViewById(R.id.powerBtnTv);
        modeText = layout.findViewById(R.id.modeBtnTv);
        plasmaText = layout.findViewById(R.id.plasmaBtnTv);
        sleepText = layout.findViewById(R.id.sleepBtnTv);
        childLockText = layout.findViewById(R.id.childLockBtnTv);
        uvPlusText = layout.findViewById(R.id.uvplusBtnTv);
        ledText = layout.findViewById(R.id.ledBtnTv);
        timerText = layout.findViewById(R.id.timerBtnTv);

        airflowLowText = layout.findViewById(R.id.airflowLowTv);
        airflowMedText = layout.findViewById(R.id.airflowMedTv);
        airflowHighText = layout.findViewById(R.id.airflowHighTv);
        airflowTurboText = layout.findViewById(R.id.airflowTurboTv);
        airflowSuperTurboText = layout.findViewById(R.id.airflowSuperTurboTv);

        powerIcon = layout.findViewById(R.id.powerBtnIv);
        modeIcon = layout.findViewById(R.id.modeBtnIv);
        plasmaIcon = layout.findViewById(R.id.plasmaBtnIv);
        sleepIcon = layout.findViewById(R.id.sleepBtnIv);
        childLockIcon = layout.findViewById(R.id.childLockBtnIv);
        uvPlusIcon = layout.findViewById(R.id.uvplusBtnIv);
        ledIcon = layout.findViewById(R.id.ledBtnIv);
        timerIcon = layout.findViewById(R.id.timerBtnIv);

        timerTimeText = layout.findViewById(R.id.timerTimeTv);

        powerDotIcon = layout.findViewById(R.id.powerBtnDotIv);
        modeDotIcon = layout.findViewById(R.id.modeBtnDotIv);
        plasmaDotIcon = layout.findViewById(R.id.plasmaBtnDotIv);
        sleepDotIcon = layout.findViewById(R.id.sleepBtnDotIv);
        childLockDotIcon = layout.findViewById(R.id.childLockBtnDotIv);
        uvPlusDotIcon = layout.findViewById(R.id.uvplusBtnDotIv);
        ledDotIcon = layout.findViewById(R.id.ledBtnDotIv);
        timerDotIcon = layout.findViewById(R.id.timerBtnDotIv);

        airflowLowLayout = layout.findViewById(R.id.airflowLowLayout);
        airflowMedLayout = layout.findViewById(R.id.airflowMedLayout);
        airflowHighLayout = layout.findViewById(R.id.airflowHighLayout);
        airflowTurboLayout = layout.findViewById(R.id.airflowTurboLayout);
        airflowSuperTurboLayout = layout.findViewById(R.id.airflowSuperTurboLayout);
        airflowLowIcon = layout.findViewById(R.id.airflowLowIv);
        airflowMedIcon = layout.findViewById(R.id.airflowMedIv);
        airflowHighIcon = layout.findViewById(R.id.airflowHighIv);
        airflowTurboIcon = layout.findViewById(R.id.airflowTurboIv);
        airflowSuperTurboIcon = layout.findViewById(R.id.airflowSuperTurboIv);

        // Thirteen views route to onClick; the grid and the two fan row containers are not
        // listeners.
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
        uvPlusLayout.setOnClickListener(this);
        ledLayout.setOnClickListener(this);
        timerLayout.setOnClickListener(this);

    }

    /**
     * Repaints the power button; switching power off also clears every other control and the
     * timer.
     */
    private void setPowerBtn(boolean toggle) {

        if (toggle) {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            powerDotIcon.setImageResource(R.drawable.img_control_light_on);
            powerIcon.setImageResource(R.drawable.icon_power_on);
            powerText.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        } else {
            powerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            powerDotIcon.setImageResource(R.drawable.img_control_light_off);
            powerIcon.setImageResource(R.drawable.icon_power_off);
            powerText.setTextColor(getContext().getResources().getColor(R.color.colorGrey));

            // These resets run while powerOn still holds its previous value, so their power guards
            // pass when power was on; assigning powerOn before this block would make them return
            // early and leave the other buttons lit. If power was already off, the calls return at
            // once and only the power visuals change.
            setAutoBtn(false);
            setAirflow(false, 0);
            setPlasmaBtn(false);
            setSleepBtn(false);
            setChildLockBtn(false);
            setUVPlusBtn(false);
            setLedBtn(false);
            setTimerBtn(0);
        }

        // Stored last for the reason above; turning power on changes no other control.
        powerOn = toggle;

    }

    /**
     * Auto, sleep and fan speed exclude one another: turning auto on clears fan speed and sleep.
     * Like the other guarded setters, it leaves both flag and button untouched while power is off.
     */
    private void setAutoBtn(boolean toggle) {
        if(!powerOn) return;

        autoOn = toggle;

        if (toggle) {
            modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            modeDotIcon.setImageResource(R.drawable.img_control_light_on);
            modeIcon.setImageResource(R.drawable.icon_auto_on);
            modeText.setTextColor(getContext().getResources().getColor(R.color.colorWhite));

            // setAirflow(false, 0) and setSleepBtn(false) turn nothing on and make no further
            // calls, so this cannot recurse back into setAutoBtn.
            setAirflow(false, 0);
            setSleepBtn(false);

        } else {
            modeLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            modeDotIcon.setImageResource(R.drawable.img_control_light_off);
            modeIcon.setImageResource(R.drawable.icon_auto_off);
            modeText.setTextColor(getContext().getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * Plain on/off toggle that has no effect on other controls.
     */
    private void setPlasmaBtn(boolean toggle) {
        if(!powerOn) return;

        plasmaOn = toggle;

        if (toggle) {
            plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            plasmaDotIcon.setImageResource(R.drawable.img_control_light_on);
            plasmaIcon.setImageResource(R.drawable.icon_plasmawave_on);
            plasmaText.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        } else {
            plasmaLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            plasmaDotIcon.setImageResource(R.drawable.img_control_light_off);
            plasmaIcon.setImageResource(R.drawable.icon_plasmawave_off);
            plasmaText.setTextColor(getContext().getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * Turning sleep on clears fan speed and auto; getControlMessage sends sleep as A04 value 06,
     * so through these setters sleep and a fan level are not both on.
     */
    private void setSleepBtn(boolean toggle) {
        if(!powerOn) return;

        sleepOn = toggle;

        if (toggle) {
            sleepLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            sleepDotIcon.setImageResource(R.drawable.img_control_light_on);
            sleepIcon.setImageResource(R.drawable.icon_sleep_on);
            sleepText.setTextColor(getContext().getResources().getColor(R.color.colorWhite));

            // Neither callee turns anything on, so the chain of clearing stops here.
            setAirflow(false, 0);
            setAutoBtn(false);

        } else {
            sleepLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            sleepDotIcon.setImageResource(R.drawable.img_control_light_off);
            sleepIcon.setImageResource(R.drawable.icon_sleep_off);
            sleepText.setTextColor(getContext().getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * Child lock, UV plus and LED behave like plasma: independent toggles that each repaint only
     * their own button.
     */
    private void setChildLockBtn(boolean toggle) {
        if(!powerOn) return;

        childLockOn = toggle;

        if (toggle) {
            childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            childLockDotIcon.setImageResource(R.drawable.img_control_light_on);
            childLockIcon.setImageResource(R.drawable.icon_child_lock_on);
            childLockText.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        } else {
            childLockLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            childLockDotIcon.setImageResource(R.drawable.img_control_light_off);
            childLockIcon.setImageResource(R.drawable.icon_child_lock_off);
            childLockText.setTextColor(getContext().getResources().getColor(R.color.colorGrey));
        }
    }

    private void setUVPlusBtn(boolean toggle) {
        if(!powerOn) return;

        uvPlusOn = toggle;

        if (toggle) {
            uvPlusLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            uvPlusDotIcon.setImageResource(R.drawable.img_control_light_on);
            uvPlusIcon.setImageResource(R.drawable.icon_uvplus_on);
            uvPlusText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            uvPlusLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            uvPlusDotIcon.setImageResource(R.drawable.img_control_light_off);
            uvPlusIcon.setImageResource(R.drawable.icon_uvplus_off);
            uvPlusText.setTextColor(getResources().getColor(R.color.colorGrey));
        }
    }

    private void setLedBtn(boolean toggle) {
        if(!powerOn) return;

        ledOn = toggle;

        if (toggle) {
            ledLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            ledDotIcon.setImageResource(R.drawable.img_control_light_on);
            ledIcon.setImageResource(R.drawable.icon_sensor_led_on);
            ledText.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            ledLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            ledDotIcon.setImageResource(R.drawable.img_control_light_off);
            ledIcon.setImageResource(R.drawable.icon_sensor_led_off);
            ledText.setTextColor(getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * Any positive value shows the timer as on with that value in its label; zero or a negative
     * value turns it off and empties the label.
     */
    private void setTimerBtn(int value) {
        if(!powerOn) return;

        timerValue = value;

        if (timerValue > 0) {
            timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
            timerDotIcon.setImageResource(R.drawable.img_control_light_on);
            timerIcon.setImageResource(R.drawable.icon_timer_on);
            timerText.setTextColor(getResources().getColor(R.color.colorWhite));

            // The number is passed as text into the set_timer_value_x format string to build the
            // label.
            timerTimeText.setText(getContext().getString(R.string.set_timer_value_x, StringUtils.concat("", timerValue)));
        } else {
            timerLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_off);
            timerDotIcon.setImageResource(R.drawable.img_control_light_off);
            timerIcon.setImageResource(R.drawable.icon_timer_off);
            timerText.setTextColor(getResources().getColor(R.color.colorGrey));

            timerTimeText.setText("");
        }
    }

    /**
     * Selects one fan speed: the chosen level's box gets the on background, its icon and white
     * text, while the other four go transparent with plain icons and grey text. It is public so
     * callers can set it directly, but like the private setters it is ignored while power is off.
     */
    public final void setAirflow(boolean toggle, int level) {
        if(!powerOn) return;

        // State is stored before the switch, so a level outside 1, 2, 3, 5 and 8 is still kept and
        // sent; for example, level 4 puts A04:04 into the message, but no button changes.
        airflowOn = toggle;
        airflowLevel = level;

        if (toggle) {

            // Each case repaints all five fan buttons, so the previous selection is cleared
            // without having to track which one it was.
            switch ((level)) {
                case 1:
                    airflowLowLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    airflowMedLayout.setBackgroundColor(getContext().getResources().getColor(R.color.colorTransparent));
                    airflowHighLayout.setBackgroundColor(getContext().getResources().getColor(R.color.colorTransparent));
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowTurboLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowSuperTurboLayout);
                    airflowLowIcon.setImageResource( R.drawable.icon_fanspeed_low_on);
                    airflowMedIcon.setImageResource( R.drawable.icon_fanspeed_mid);
                    airflowHighIcon.setImageResource( R.drawable.icon_fanspeed_high);
                    airflowTurboIcon.setImageResource( R.drawable.icon_fanspeed_turbo);
                    airflowSuperTurboIcon.setImageResource( R.drawable.icon_fanspeed_super_turbo);
                    airflowLowText.setTextColor(getResources().getColor(R.color.colorWhite));
                    airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    break;
                case 2:
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowLowLayout);
                    airflowMedLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowHighLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowTurboLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowSuperTurboLayout);
                    airflowLowIcon.setImageResource( R.drawable.icon_fanspeed_low);
                    airflowMedIcon.setImageResource( R.drawable.icon_fanspeed_mid_on);
                    airflowHighIcon.setImageResource( R.drawable.icon_fanspeed_high);
                    airflowTurboIcon.setImageResource( R.drawable.icon_fanspeed_turbo);
                    airflowSuperTurboIcon.setImageResource( R.drawable.icon_fanspeed_super_turbo);
                    airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowMedText.setTextColor(getResources().getColor(R.color.colorWhite));
                    airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    break;
                case 3:
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowLowLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowMedLayout);
                    airflowHighLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowTurboLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowSuperTurboLayout);
                    airflowLowIcon.setImageResource( R.drawable.icon_fanspeed_low);
                    airflowMedIcon.setImageResource( R.drawable.icon_fanspeed_mid);
                    airflowHighIcon.setImageResource( R.drawable.icon_fanspeed_high_on);
                    airflowTurboIcon.setImageResource( R.drawable.icon_fanspeed_turbo);
                    airflowSuperTurboIcon.setImageResource( R.drawable.icon_fanspeed_super_turbo);
                    airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowHighText.setTextColor(getResources().getColor(R.color.colorWhite));
                    airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    break;
                case 5:
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowLowLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowMedLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowHighLayout);
                    airflowTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowSuperTurboLayout);
                    airflowLowIcon.setImageResource( R.drawable.icon_fanspeed_low);
                    airflowMedIcon.setImageResource( R.drawable.icon_fanspeed_mid);
                    airflowHighIcon.setImageResource( R.drawable.icon_fanspeed_high);
                    airflowTurboIcon.setImageResource( R.drawable.icon_fanspeed_turbo_on);
                    airflowSuperTurboIcon.setImageResource( R.drawable.icon_fanspeed_super_turbo);
                    airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowTurboText.setTextColor(getResources().getColor(R.color.colorWhite));
                    airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    break;
                case 8:
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowLowLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowMedLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowHighLayout);
                    StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowTurboLayout);
                    airflowSuperTurboLayout.setBackgroundResource(R.drawable.selector_btn_control_480_box_on);
                    airflowLowIcon.setImageResource( R.drawable.icon_fanspeed_low);
                    airflowMedIcon.setImageResource( R.drawable.icon_fanspeed_mid);
                    airflowHighIcon.setImageResource( R.drawable.icon_fanspeed_high);
                    airflowTurboIcon.setImageResource( R.drawable.icon_fanspeed_turbo);
                    airflowSuperTurboIcon.setImageResource( R.drawable.icon_fanspeed_super_turbo_on);
                    airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
                    airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorWhite));

                    break;
            }

            // Any fan speed cancels auto and sleep; both calls only clear flags and their own
            // buttons, so the fan buttons just painted stay as they are.
            setAutoBtn(false);
            setSleepBtn(false);

        } else {
            // Clearing leaves every fan button unselected; power off, auto and sleep call this
            // branch with level 0.
            StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowLowLayout);
            StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowMedLayout);
            StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowHighLayout);
            StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowTurboLayout);
            StringUtils.setBackgroundColor(this, R.color.colorTransparent, airflowSuperTurboLayout);
            airflowLowIcon.setImageResource( R.drawable.icon_fanspeed_low);
            airflowMedIcon.setImageResource( R.drawable.icon_fanspeed_mid);
            airflowHighIcon.setImageResource( R.drawable.icon_fanspeed_high);
            airflowTurboIcon.setImageResource( R.drawable.icon_fanspeed_turbo);
            airflowSuperTurboIcon.setImageResource( R.drawable.icon_fanspeed_super_turbo);
            airflowLowText.setTextColor(getResources().getColor(R.color.colorGrey));
            airflowMedText.setTextColor(getResources().getColor(R.color.colorGrey));
            airflowHighText.setTextColor(getResources().getColor(R.color.colorGrey));
            airflowTurboText.setTextColor(getResources().getColor(R.color.colorGrey));
            airflowSuperTurboText.setTextColor(getResources().getColor(R.color.colorGrey));

        }
    }

    /**
     * Decides which buttons exist for this schedule. Each attribute in controlInfos shows its
     * button when controlYn is "Y" (for A07 to A15, only if capability.isGroupSupported() is also
     * true) and otherwise removes it from the grid; afterwards, every mapped button whose id was
     * not listed is removed too. The state flags are not reset here.
     */
    @Override
    public void applyState(DeviceModel schedule, DeviceInfo capability) {
        this.schedule = schedule;
        this.capability = capability;

        // Maps attribute ids to their buttons so that ids never seen in controlInfos can be
        // removed at the end.
        Map<String, View> layoutMap = new HashMap<>();
        layoutMap.put("A02", powerLayout);
        layoutMap.put("A03", modeLayout);
        layoutMap.put("A04", airflowBtnLayout);
        layoutMap.put("A07", plasmaLayout);
        layoutMap.put("A08", childLockLayout);
        layoutMap.put("A09", ledLayout);
        layoutMap.put("A10", uvPlusLayout);
        layoutMap.put("A15", timerLayout);

        // Everything starts hidden and becomes visible only when its attribute passes below, so a
        // null schedule or an empty list leaves all buttons hidden but still in the grid.
        powerLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        airflowBtnLayout.setVisibility(View.GONE);
        airflow2BtnLayout.setVisibility(View.GONE);
        plasmaLayout.setVisibility(View.GONE);
        sleepLayout.setVisibility(View.GONE);
        childLockLayout.setVisibility(View.GONE);
        uvPlusLayout.setVisibility(View.GONE);
        ledLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);

        if(this.schedule != null) {

            // init controls
            ArrayList<AttributeInfo> infos = this.schedule.controlInfos;
            if (infos != null && infos.size() > 0) {

                for (AttributeInfo info : this.schedule.controlInfos) {

                    // Set per attribute; for A07 to A15 it only mirrors
                    // capability.isGroupSupported(), so capability must be non-null whenever those
                    // ids appear.
                    boolean support = false;

                    switch (info.attrId) {
                        case "A02":
                            if ("Y".equals(info.controlYn)) {
                                // set power
                                powerLayout.setVisibility(View.VISIBLE);
                            } else {
                                // remove button
                                controlGrid.removeView(powerLayout);
                            }
                            break;
                        case "A03":
                            if ("Y".equals(info.controlYn)) {
                                // set auto
                                modeLayout.setVisibility(View.VISIBLE);
                            } else {
                                // remove button
                                controlGrid.removeView(modeLayout);
                            }
                            break;
                        // A04 also controls the sleep button, since sleep is sent as an A04 value.
                        case "A04"://Fan Speed
                            if ("Y".equals(info.controlYn)) {
                                // set fan speed
                                airflowBtnLayout.setVisibility(View.VISIBLE);
                                sleepLayout.setVisibility(View.VISIBLE);

                                // With attrVal null, the second fan row stays hidden but is left
                                // in the grid.
                                if (info.attrVal != null) {
                                    // settings fan speed
                                    String[] described = info.attrVal.split("/");

                                    if (described != null) {
                                        // Any entry starting with 08, the code the super turbo
                                        // button sends, enables the second row; for example,
                                        // "01/02/03/05/08" shows it while "01/02/03" removes it.
                                        boolean has08 = false;
                                        for (String fan : described) {
                                            if (fan.startsWith("08")) {
                                                has08 = true;
                                            }
                                        }

                                        if (!has08) {
                                            controlGrid.removeView(airflow2BtnLayout);
                                        } else {
                                            // visible airflow 2
                                            airflow2BtnLayout.setVisibility(View.VISIBLE);
                                        }

                                    }

                                }

                            } else {
                                // remove fan speed
                                controlGrid.removeView(airflowBtnLayout);
                                // Removing both rows and sleep leaves no fan or sleep button on
                                // screen for a schedule that cannot control A04.
                                controlGrid.removeView(airflow2BtnLayout);
                                // remove sleep
                                controlGrid.removeView(sleepLayout);
                            }
                            break;
                        case "A07":
                            if(capability.isGroupSupported()) {
                                support = true;
                            }

                            if (support && "Y".equals(info.controlYn)) {
                                // set plasma
                                plasmaLayout.setVisibility(View.VISIBLE);
                            } else {
                                // remove plasma
                                controlGrid.removeView(plasmaLayout);
                            }
                            break;
                        case "A08":
                            if(capability.isGroupSupported()) {
                                support = true;
                            }

                            if (support && "Y".equals(info.controlYn)) {
                                // set child lock
                                childLockLayout.setVisibility(View.VISIBLE);
                            } else {
                                // remove child lock
                                controlGrid.removeView(childLockLayout);
                            }
                            break;
                        case "A09":
                            if(capability.isGroupSupported()) {
                                support = true;
                            }

                            if (support && "Y".equals(info.controlYn)) {
                                // set led
                                ledLayout.setVisibility(View.VISIBLE);
                            } else {
                                // remove led
                                controlGrid.removeView(ledLayout);
                            }
                            break;
                        case "A10":
                            if(capability.isGroupSupported()) {
                                support = true;
                            }

                            if (support && "Y".equals(info.controlYn)) {
                                // set uv plus
                                uvPlusLayout.setVisibility(View.VISIBLE);
                            } else {
                                // remove uv plus
                                controlGrid.removeView(uvPlusLayout);
                            }
                            break;
                        // A15 rebuilds the timer choices from scratch each time applyState runs.
                        case "A15":
                            if(capability.isGroupSupported()) {
                                support = true;
                            }

                            if (!support || !"Y".equals(info.controlYn)) {
                                // remove timer
                                controlGrid.removeView(timerLayout);
                            } else {
                                // set timer
                                timerLayout.setVisibility(View.VISIBLE);

                                // Cleared first so that a list from an earlier call is not reused;
                                // the list stays null if the source text below is null.
                                timerOptions = null;
                                timerIndex = -1;

                                String attrTimerEval = info.attrEval;

                                // When StringUtils.isLanguage("KO") holds, the choices come from
                                // attrVal instead of attrEval.
                                if (StringUtils.isLanguage("KO")) {
                                    attrTimerEval = info.attrVal;
                                }

                                if (attrTimerEval != null) {
                                    // Entries are split on "/" and each entry on ":"; only entries
                                    // with exactly two parts become options, so "a:b/c/d:e:f"
                                    // yields a single option. Entry order becomes the picker
                                    // order, and onClick treats the first entry as the no-timer
                                    // choice.
                                    String[] timers = attrTimerEval.split("/");
                                    if (timers != null) {
                                        timerOptions = new ArrayList<>();

                                        for (String timer : timers) {
                                            String[] min = timer.split(":");

                                            if (min != null && min.length == 2) {
                                                timerOptions.add(new DeviceControlActivity.TimerOption(min));
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                    }

                    // Every listed id is removed here whatever its outcome, so the map ends up
                    // holding only ids the schedule never mentioned.
                    layoutMap.remove(info.attrId);
                }

                // remove buttons of attributes the device did not list
                if (layoutMap.size() > 0) {
                    // Those unmentioned buttons are dropped from the grid; when every id was
                    // listed, nothing is removed.
                    for (View view : layoutMap.values()) {
                        controlGrid.removeView(view);
                    }
                }

            }
        }
    }

    /**
     * Serializes the flags in a fixed order with A02 first, which setUpdateSchedule depends on
     * because the other setters need power on. With power on, plasma on, fan level 3 and nothing
     * else set, the result is "A02:1,A03:02,A04:03,A07:1,A08:00,A09:00,A10:00".
     */
    @Override
    public String getControlMessage() {

        StringBuilder builder = new StringBuilder();

        builder.append("A02:").append(powerOn ? "1" : "0");
        // Auto is sent as 01 or 02; setUpdateSchedule reads anything other than 1 or 01 as off, so
        // 02 round-trips to off.
        builder.append(",A03:").append(autoOn ? "01" : "02");
        // The level gets a single leading 0, which makes two digits for levels 1 to 9 (3 becomes
        // 03); A04 is left out while fan speed is off.
        builder.append(airflowOn ? StringUtils.newBuilder(",A04:0").append(airflowLevel).toString() : "");
        // Sleep reuses the A04 key with value 06; the setters keep fan speed and sleep exclusive,
        // so at most one A04 pair appears.
        builder.append(sleepOn ? ",A04:06" : "");
        // Plasma is encoded as 1/0 like power, while A08 to A10 use 01/00.
        builder.append(",A07:").append(plasmaOn ? "1" : "0");
        builder.append(",A08:").append(childLockOn ? "01" : "00");
        builder.append(",A09:").append(ledOn ? "01" : "00");
        builder.append(",A10:").append(uvPlusOn ? "01" : "00");
        // The timer pair is included only for a positive value, so clearing the timer simply drops
        // A15 from the message.
        builder.append(timerValue > 0 ? StringUtils.newBuilder(",A15:").append(timerValue).toString() : "");

        return builder.toString();
    }

    /**
     * Each toggle flips its flag through its setter, so while power is off every tap except the
     * power button's changes nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.powerBtnLayout:
                setPowerBtn(!powerOn);
                break;
            case R.id.modeBtnLayout:
                setAutoBtn(!autoOn);
                break;
            case R.id.plasmaBtnLayout:
                setPlasmaBtn(!plasmaOn);
                break;
            case R.id.sleepBtnLayout:
                setSleepBtn(!sleepOn);
                break;
            case R.id.childLockBtnLayout:
                setChildLockBtn(!childLockOn);
                break;
            case R.id.uvplusBtnLayout:
                setUVPlusBtn(!uvPlusOn);
                break;
            case R.id.ledBtnLayout:
                setLedBtn(!ledOn);
                break;

            // Fan buttons select rather than toggle: tapping the current speed again keeps it on,
            // and only auto, sleep or power off clear it.
            case R.id.airflowLowLayout:
                setAirflow(true, 1);
                break;
            case R.id.airflowMedLayout:
                setAirflow(true, 2);
                break;
            case R.id.airflowHighLayout:
                setAirflow(true, 3);
                break;
            case R.id.airflowTurboLayout:
                setAirflow(true, 5);
                break;
            case R.id.airflowSuperTurboLayout:
                setAirflow(true, 8);
                break;

            case R.id.timerBtnLayout:

                // Opens the timer picker only when options were built and power is on.
                if(timerOptions != null && powerOn) {

                    // The picker always opens on the first entry, whatever timer is currently set.
                    timerIndex = 0;

                    // Labels are collected in timerOptions order, so a picker position is also an
                    // index into timerOptions.
                    ArrayList<String> times = new ArrayList<>();
                    for (int i = 0; i < timerOptions.size(); i++) {
                        times.add(timerOptions.get(i).label);
                    }

                    AppUtils.showControlTimerDialog(activity, times, timerIndex, new WheelPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            // Scrolling only records the position; nothing is applied until the
                            // confirm click.
                            timerIndex = position;
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (timerIndex != -1) {

                                // Index 0 means no timer and its value is never read; other
                                // positions parse the option's value, and a value that is not an
                                // integer leaves DEFAULT_VALUE, which turns the timer off.
                                int setOutTime = DEFAULT_VALUE;//none

                                if (timerIndex != 0) {
                                    DeviceControlActivity.TimerOption timerOption = timerOptions.get(timerIndex);

                                    try {
                                        setOutTime = Integer.parseInt(timerOption.value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                applyTimer(SetScheduleGroupView.this, setOutTime);
                            }

                            // The dialog is dismissed on every confirm click, whether or not a
                            // value was applied.
                            AppUtils.dismissAlert();
                        }
                    });


                }

                break;

        }

    }

    /**
     * Applies a message in the getControlMessage format, one pair at a time in the order given.
     * Because the setters ignore input while power is off, A02:1 must come before the other pairs
     * when the view starts with power off, and a later A02:0 clears everything set before it.
     * Attributes missing from the message keep their current state.
     */
    @Override
    public void setUpdateSchedule(String msg) {
        if (StringUtils.isNotBlank(msg)) {

            String[] values = msg.split(",");

            StringUtils.appendAndLog(StringUtils.newBuilder("Control Msg:", msg, " Size:"), values.length, "APP");

            for(String str : values) {
                // Each entry must contain a colon, because the branches below read pair[1];
                // entries with an unknown id match no branch and are ignored.
                String[] pair = str.split(":");
                String attr = pair[0];

                if("A02".equals(attr)) {//power
                    // Both 1 and 01 count as on, matching the mixed encodings getControlMessage
                    // writes; any other value means off.
                    if("1".equals(pair[1]) || "01".equals(pair[1])) {
                        setPowerBtn(true);
                    } else {
                        setPowerBtn(false);
                    }
                } else if("A03".equals(attr)) {//auto
                    if("1".equals(pair[1]) || "01".equals(pair[1])) {
                        setAutoBtn(true);
                    } else {
                        setAutoBtn(false);
                    }
                } else if("A04".equals(attr)) {//airflow -> sleep detect
                    // Only the five fan codes and 06 (sleep) have an effect; other values such as
                    // 04 change nothing.
                    if ("01".equals(pair[1])) {
                        setAirflow(true, 1);
                    } else if ("02".equals(pair[1])) {
                        setAirflow(true, 2);
                    } else if ("03".equals(pair[1])) {
                        setAirflow(true, 3);
                    } else if ("05".equals(pair[1])) {
                        setAirflow(true, 5);
                    } else if ("08".equals(pair[1])) {
                        setAirflow(true, 8);
                    } else if ("06".equals(pair[1])) {
                        setSleepBtn(true);
                    }
                } else if("A07".equals(attr)) {//plasma
                    if("1".equals(pair[1]) || "01".equals(pair[1])) {
                        setPlasmaBtn(true);
                    } else {
                        setPlasmaBtn(false);
                    }
                } else if("A08".equals(attr)) {//child lock
                    if("1".equals(pair[1]) || "01".equals(pair[1])) {
                        setChildLockBtn(true);
                    } else {
                        setChildLockBtn(false);
                    }
                } else if("A09".equals(attr)) {//led
                    if("1".equals(pair[1]) || "01".equals(pair[1])) {
                        setLedBtn(true);
                    } else {
                        setLedBtn(false);
                    }
                } else if("A10".equals(attr)) {//uv plus
                    if("1".equals(pair[1]) || "01".equals(pair[1])) {
                        setUVPlusBtn(true);
                    } else {
                        setUVPlusBtn(false);
                    }
                } else if("A15".equals(attr)) {
                    // This local shadows the field; a value that does not parse becomes 0, which
                    // setTimerBtn shows as off.
                    int timerValue = 0;
                    try {
                        timerValue = Integer.parseInt(pair[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setTimerBtn(timerValue);
                }
            }



        }
    }

    /**
     * Static entry point to the private timer setter, called by the dialog's confirm listener.
     */
    public static void applyTimer(SetScheduleGroupView set, int timer) {
        set.setTimerBtn(timer);
    }
}
