/*
 * Shows the step-5 panel with its next message hidden and sets up four fade-in-left animations
 * linked through their listeners. Each listener is handed the animation that follows it, and the
 * fourth listener gets none. Only the first animation is started here, on process5Msg1Text, after
 * which the host scrolls to the bottom.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quarinex.smartiot.R;

import app.dialog.AppUtils;

public class ProcessAnimationRunner implements Runnable {

    public final DeviceRegistrationFragment host;

    public ProcessAnimationRunner(DeviceRegistrationFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void run() {
        host.process5Layout.setVisibility(View.VISIBLE);
        host.process5NextMsg.setVisibility(View.GONE);

        AppUtils.logDebug("AIRHOME", "[showProcess50Animation()]");
        // Four separate instances are loaded from the same resource because an Animation holds a
        // single listener and its own timing state.
        Animation step1Animation = AnimationUtils.loadAnimation(host.context, R.anim.fade_in_left_anim);
        Animation step2Animation = AnimationUtils.loadAnimation(host.context, R.anim.fade_in_left_anim);
        Animation step3Animation = AnimationUtils.loadAnimation(host.context, R.anim.fade_in_left_anim);
        Animation step4Animation = AnimationUtils.loadAnimation(host.context, R.anim.fade_in_left_anim);
        // Chain the animations one after another
        step1Animation.setAnimationListener(new FirstPanelAnimListener(host, step2Animation));
        step2Animation.setAnimationListener(new SecondPanelAnimListener(host, step3Animation));
        step3Animation.setAnimationListener(new AnimationEndShower(host, step4Animation));
        step4Animation.setAnimationListener(new ThirdPanelAnimListener(host));
        // The text is made visible before its animation starts, so the fade-in is actually drawn.
        host.process5Msg1Text.setVisibility(View.VISIBLE);
        host.process5Msg1Text.startAnimation(step1Animation);
        host.scrollToBottom();
    }
}
