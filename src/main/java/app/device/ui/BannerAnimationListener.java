/*
 * Chains two animations: when the animation it listens to ends, it shows host.process2Image and
 * starts the stored animation on it.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class BannerAnimationListener implements Animation.AnimationListener
{
    public final DeviceRegistrationFragment host;
    public final Animation animation;
    public BannerAnimationListener(DeviceRegistrationFragment host, Animation animation)
    {
        this.host = host;
        this.animation = animation;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {}
    
    @Override
    public void onAnimationEnd(Animation arg0)
    {
        host.process2Image.setVisibility(View.VISIBLE);
        // The stored animation plays next, not arg0, which is the one that just finished.
        host.process2Image.startAnimation(animation);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
