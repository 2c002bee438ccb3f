/*
 * Animation listener for DeviceRegistrationFragment that makes nextProcessLayout visible only once
 * the animation has finished; the start and repeat callbacks do nothing.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class FadeInAnimationListener implements Animation.AnimationListener {
    public final DeviceRegistrationFragment fragment;

    public FadeInAnimationListener(DeviceRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationEnd(Animation animation) {
        fragment.nextProcessLayout.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {

    }
}
