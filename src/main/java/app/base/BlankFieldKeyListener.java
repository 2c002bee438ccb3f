/*
 * Sends focus back from the fourth verification-code field to the third when delete is pressed
 * while the fourth field is blank.
 */
package app.base;

import android.view.KeyEvent;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class BlankFieldKeyListener implements View.OnKeyListener {
 public final ForgotPasswordActivity forgotPasswordActivity;
 
 public BlankFieldKeyListener(ForgotPasswordActivity forgotPasswordActivity) {
  this.forgotPasswordActivity = forgotPasswordActivity;
 }
 
 @Override
 public boolean onKey(View view, int i, KeyEvent keyEvent) {
  // Key code 67 is Android's KEYCODE_DEL; both branches return false, so the event is not consumed
  // and normal deletion still runs.
  if (i != 67 || !StringUtils.isBlank(forgotPasswordActivity.verifyCode4Field.getText().toString())) {
   return false;
  }
  forgotPasswordActivity.verifyCode3Field.requestFocus();
  return false;
 }
}
