/*
 * Closes the current alert and empties both password fields on the signup screen, so the password
 * and its confirmation must be entered again.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.SignupActivity;

public class SignupClearListener implements View.OnClickListener {
  public SignupClearListener(final SignupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    AppUtils.dismissAlert();
    activity.passwordEt.setText("");
    activity.reNewPasswordEt.setText("");
  }

  public final SignupActivity activity;
}
