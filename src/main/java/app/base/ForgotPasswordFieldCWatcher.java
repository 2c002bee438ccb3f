/*
 * Moves focus to verifyCode3Field as soon as text is entered into the field this watcher is
 * attached to, so the code boxes advance without tapping each one.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordFieldCWatcher implements TextWatcher {
  public ForgotPasswordFieldCWatcher(final ForgotPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // count is the number of characters just inserted, so a pure deletion (count 0) leaves focus
    // where it is.
    if (count > 0) {
      activity.verifyCode3Field.requestFocus();
    }
  }

  @Override
  public void afterTextChanged(final Editable s) {
  }

  public final ForgotPasswordActivity activity;
}
