package app.device.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quarinex.smartiot.R;

/**
 * Reveals the city question layout with a fade-in from the left and scrolls to show it.
 */
public class FadeInTask implements Runnable {
    public final DeviceAliasCallback owner;

    public FadeInTask(DeviceAliasCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Animation fadeInLeftAnimation = AnimationUtils.loadAnimation(this.owner.host.context, R.anim.fade_in_left_anim);
        // Made visible before the animation starts so the fade plays on a shown view.
        this.owner.host.cityNameLayout.setVisibility(View.VISIBLE);
        this.owner.host.cityNameLayout.startAnimation(fadeInLeftAnimation);
        this.owner.host.scrollToBottom();
    }
}
