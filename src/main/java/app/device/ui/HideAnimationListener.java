/*
 * Animation listener that, when the animation ends, makes DeviceRegistrationFragment's
 * nextProcessLayout visible and then scrolls the fragment to the bottom.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {
    public final DeviceRegistrationFragment fragment;

    public HideAnimationListener(DeviceRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationEnd(Animation animation) {
        fragment.nextProcessLayout.setVisibility(View.VISIBLE);
        // The scroll comes after the visibility change, so it runs with the layout already shown.
        fragment.scrollToBottom();
    }

    public void onAnimationRepeat(Animation animation) {

    }


}
