/*
 * Click handler run when device registration finishes. It closes the alert and copies the
 * registered device id into the registration fragment. It then switches the fragment to its
 * step-six panel with only the first message showing and starts a fade-in on that message, with a
 * FourthPanelAnimListener attached. It reaches the activity and fragment through the
 * RegisterDeviceCallback it is built with, so that callback's activity must already have its
 * fragment and deviceInfo set before a click.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.device.ui.DeviceRegistrationFragment;
import app.device.ui.FourthPanelAnimListener;
import app.dialog.AppUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceRegistrationDoneClickListener implements View.OnClickListener {
    /**
     * Gives access to the activity, its fragment and its deviceInfo on each click.
     */
    public final RegisterDeviceCallback holder;

    public void onClick(View v) {
        AppUtils.logDebug("SMARTHOME", "Register Device Finished");
        AppUtils.dismissAlert();
        DeviceRegistrationActivity activity = this.holder.activity;
        // The cast requires the activity's fragment to be a DeviceRegistrationFragment; any other
        // type throws ClassCastException here.
        DeviceRegistrationFragment fragment = (DeviceRegistrationFragment) activity.fragment;
        fragment.deviceId = activity.deviceInfo.deviceId;
        fragment.process6Layout.setVisibility(View.VISIBLE);
        // Messages 3 through 8 and the city layout are hidden so the panel opens with only its
        // first message, which is shown further down.
        fragment.cityNameLayout.setVisibility(View.GONE);
        fragment.process6Msg3.setVisibility(View.GONE);
        fragment.process6Msg4.setVisibility(View.GONE);
        fragment.process6Msg5.setVisibility(View.GONE);
        fragment.process6Msg6.setVisibility(View.GONE);
        fragment.process6Msg7.setVisibility(View.GONE);
        fragment.process6Msg8.setVisibility(View.GONE);
        fragment.step4Line.setBackgroundColor(fragment.activity.getResources().getColor(R.color.colorBlue));
        fragment.scrollToBottom();
        fragment.uiState = 6;
        AppUtils.logDebug("SMARTHOME", "[showProcess60Animation()]");
        Context context = fragment.context;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_anim);
        Context context2 = fragment.context;
        Animation anim2 = AnimationUtils.loadAnimation(context2, R.anim.fade_in_left_anim);
        Context context3 = fragment.context;
        AnimationUtils.loadAnimation(context3, R.anim.fade_in_left_anim);
        Context context4 = fragment.context;
        AnimationUtils.loadAnimation(context4, R.anim.fade_in_left_anim);
        // The listener is attached before startAnimation so it receives this animation's events,
        // and it is given anim2 as well.
        anim.setAnimationListener(new FourthPanelAnimListener(fragment, anim2));
        fragment.process6Msg1Layout.setVisibility(View.VISIBLE);
        fragment.process6Msg1Layout.startAnimation(anim);
        fragment.scrollToBottom();
        // Result code 200 is set on the activity and reaches whatever started it once the activity
        // finishes.
        this.holder.activity.setResult(200);
    }

    public DeviceRegistrationDoneClickListener(RegisterDeviceCallback callback) {
        this.holder = callback;
    }
}
