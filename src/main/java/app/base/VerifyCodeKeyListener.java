/*
 * Pressing delete while code3Et is blank sends focus back to code2Et.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

public class VerifyCodeKeyListener implements View.OnKeyListener {
  public VerifyCodeKeyListener(final VerifyCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_DEL && StringUtils.isBlank(activity.code3Et.getText().toString())) {
      activity.code2Et.requestFocus();
    }
    // Returns false so the key still reaches the view. The event action is not checked, so
    // key-down and key-up both run the check.
    return false;
  }

  public final VerifyCodeActivity activity;
}
