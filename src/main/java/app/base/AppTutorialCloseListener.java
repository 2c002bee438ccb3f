/*
 * Finishes the tutorial activity when its close button is clicked; clicks from any other view that
 * shares this listener are ignored.
 */
package app.base;

import android.view.View;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.AppTutorialActivity;

public class AppTutorialCloseListener implements View.OnClickListener {
  public AppTutorialCloseListener(final AppTutorialActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (v.getId() == R.id.appTutorialCloseBtnIv) {
      activity.finish();
    }
  }

  public final AppTutorialActivity activity;
}
