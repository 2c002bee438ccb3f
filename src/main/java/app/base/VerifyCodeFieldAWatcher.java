/*
 * Moves focus to code4Et whenever characters are inserted into the watched verification-code
 * field, so typing a code advances through the boxes without a tap.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

public class VerifyCodeFieldAWatcher implements TextWatcher {
  public VerifyCodeFieldAWatcher(final VerifyCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // count is the number of characters just inserted, so a pure deletion (count 0) leaves focus
    // in place.
    if (count > 0) {
      activity.code4Et.requestFocus();
    }
  }

  @Override
  public void afterTextChanged(final Editable s) {
  }

  public final VerifyCodeActivity activity;
}
