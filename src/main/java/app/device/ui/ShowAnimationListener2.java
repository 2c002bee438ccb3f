/*
 * When the watched animation ends, makes owner.process4Msg1Text visible, plays the animation given
 * in the constructor on it, and scrolls the registration fragment to the bottom.
 */
package app.device.ui;

import android.view.View;
import android.view.animation.Animation;

public class ShowAnimationListener2 implements Animation.AnimationListener {
  public final Animation animation;
  public final DeviceRegistrationFragment owner;

  public ShowAnimationListener2(
    DeviceRegistrationFragment owner,
    Animation animation
  ) {
    this.owner = owner;
    this.animation = animation;
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    // Acts only while the text is still GONE, so a later end event does not replay its animation
    // or scroll again.
    if (owner.process4Msg1Text.getVisibility() == View.GONE) {
      owner.process4Msg1Text.setVisibility(View.VISIBLE);
      owner.process4Msg1Text.startAnimation(this.animation);
      owner.scrollToBottom();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
