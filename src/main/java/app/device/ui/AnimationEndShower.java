/*
 * Chains animations: when the animation this listener is attached to ends, the owner fragment's
 * process5Image starts the stored animation and the owner scrolls to the bottom. The finished
 * animation passed to onAnimationEnd is ignored.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class AnimationEndShower implements Animation.AnimationListener {
    public final DeviceRegistrationFragment owner;
    public final Animation animation;

    @Override
    public void onAnimationEnd(Animation animation) {
        // The image is made visible before its animation starts.
        this.owner.process5Image.setVisibility(View.VISIBLE);
        this.owner.process5Image.startAnimation(this.animation);
        this.owner.scrollToBottom();
    }

    public AnimationEndShower(DeviceRegistrationFragment owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
