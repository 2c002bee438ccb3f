/*
 * Chains the registration screen's step animations. When the watched animation ends, this listener
 * makes roomNameLayout visible, starts the stored animation on it and scrolls the owner to the
 * bottom so the room name input comes into view.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class FourthPanelAnimListener implements Animation.AnimationListener {
    public final DeviceRegistrationFragment owner;
    public final Animation animation;

    public FourthPanelAnimListener(DeviceRegistrationFragment registrationFragment, Animation animation2) {
        owner = registrationFragment;
        animation = animation2;
    }

    @Override
    public void onAnimationEnd(Animation animation2) {
        owner.roomNameLayout.setVisibility(View.VISIBLE);
        owner.roomNameLayout.startAnimation(animation);
        owner.scrollToBottom();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
