/*
 * When the watched animation ends, this listener makes the registration screen's nextProcessLayout
 * visible without animating it, then scrolls the owner to the bottom so it comes into view.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class ThirdPanelAnimListener implements Animation.AnimationListener{
    public final DeviceRegistrationFragment owner;

    public ThirdPanelAnimListener(DeviceRegistrationFragment registrationFragment) {
        owner = registrationFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.nextProcessLayout.setVisibility(View.VISIBLE);
        owner.scrollToBottom();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
