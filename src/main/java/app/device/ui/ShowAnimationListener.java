/*
 * Chains two animations on DeviceRegistrationFragment: when the animation it listens to ends, it
 * makes process3Msg1Text visible and starts the stored animation on it.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

// 이전 애니메이션이 끝나면 메시지를 보이고 저장된 애니메이션을 시작합니다.
public class ShowAnimationListener implements Animation.AnimationListener {
    public final DeviceRegistrationFragment fragment;
    /**
     * The next animation to run, which is separate from the finished animation passed to the
     * callbacks.
     */
    public final Animation animation;

    public ShowAnimationListener(DeviceRegistrationFragment fragment, Animation animation) {
        this.fragment = fragment;
        this.animation = animation;
    }

    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is set before the stored animation starts, so the text is shown while that
        // animation plays.
        fragment.process3Msg1Text.setVisibility(View.VISIBLE);
        fragment.process3Msg1Text.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
