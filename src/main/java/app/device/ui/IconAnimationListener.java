/*
 * Chains animations: when the watched animation ends, host.process2Msg2Text is made visible and
 * the stored animation is started on it.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class IconAnimationListener implements Animation.AnimationListener
{
    public final DeviceRegistrationFragment host;
    public final Animation animation;
    public IconAnimationListener(DeviceRegistrationFragment host, Animation animation)
    {
        this.host = host;
        this.animation = animation;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {}
    
    @Override
    public void onAnimationEnd(Animation arg0)
    {
        host.process2Msg2Text.setVisibility(View.VISIBLE);
        // Visibility is set before starting, so the text is shown while the stored animation
        // plays.
        host.process2Msg2Text.startAnimation(animation);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
