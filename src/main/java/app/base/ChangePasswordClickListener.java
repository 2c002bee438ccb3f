/*
 * On any click, only dismisses the current alert; the activity passed in is not stored and the
 * view is not checked.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.ChangePasswordActivity;

public class ChangePasswordClickListener implements View.OnClickListener {
  public ChangePasswordClickListener(final ChangePasswordActivity activity) {
  }

  @Override
  public void onClick(final View v) {
    AppUtils.dismissAlert();
  }
}
