/*
 * Reacts only to page selection in the unit view pager. The selected index is logged and passed to
 * the activity's updateControlState, while the scroll-progress and scroll-state callbacks do
 * nothing.
 */
package app.base;

import androidx.viewpager.widget.ViewPager;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.MyUnitActivity;

public class MyUnitPageChangeListener implements ViewPager.OnPageChangeListener {
  public MyUnitPageChangeListener(final MyUnitActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(final int position) {
    AppUtils.logDebug("IOTAPP", "position = " + position);

    activity.updateControlState(position);
  }

  public final MyUnitActivity activity;
}
