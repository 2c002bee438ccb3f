/*
 * Waits for the attached animation to finish, then shows the host registration fragment's
 * next-step layout and scrolls the host to the bottom. Start and repeat events are ignored.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {

    public final DeviceRegistrationFragment host;

    public AnimationEndListener(DeviceRegistrationFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.nextProcessLayout.setVisibility(View.VISIBLE);
        host.scrollToBottom();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
