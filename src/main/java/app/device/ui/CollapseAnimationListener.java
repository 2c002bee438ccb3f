/*
 * When the collapse animation ends, asks the registration fragment's listener for the next step;
 * start and repeat events are ignored.
 */
package app.device.ui;

import android.view.animation.Animation;

public class CollapseAnimationListener implements Animation.AnimationListener {
  public final DeviceRegistrationFragment owner;

  public CollapseAnimationListener(DeviceRegistrationFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.listener.onStepRequested();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
