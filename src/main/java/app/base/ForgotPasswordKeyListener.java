/*
 * When delete is pressed while verifyCode2Field is blank, focus moves back to verifyCode1Field.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordKeyListener implements View.OnKeyListener {
  public ForgotPasswordKeyListener(final ForgotPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DEL && StringUtils.isBlank(activity.verifyCode2Field.getText().toString())) {
      activity.verifyCode1Field.requestFocus();
    }
    // Returning false lets the view handle the key as well. The event action is not checked, so
    // both key-down and key-up run this check.
    return false;
  }

  public final ForgotPasswordActivity activity;
}
