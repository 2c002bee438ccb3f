/*
 * Chains the registration screen's step animations. When the watched animation ends, this listener
 * makes process5Msg2Text visible, starts the stored animation on it and scrolls the owner to the
 * bottom so the new text comes into view.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class FirstPanelAnimListener implements Animation.AnimationListener {
    public final DeviceRegistrationFragment owner;
    public final Animation animation;

    public FirstPanelAnimListener(DeviceRegistrationFragment registrationFragment, Animation animation2) {
        owner = registrationFragment;
        animation = animation2;
    }

    @Override
    public void onAnimationEnd(Animation animation2) {
        owner.process5Msg2Text.setVisibility(View.VISIBLE);
        owner.process5Msg2Text.startAnimation(animation);
        owner.scrollToBottom();
    }

    @Override
    public void onAnimationStart(Animation animation2) {
    }

    @Override
    public void onAnimationRepeat(Animation animation2) {
    }
}
