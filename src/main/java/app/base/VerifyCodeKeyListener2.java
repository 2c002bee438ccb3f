/*
 * Key listener that reads the fourth verification code field. When delete is pressed while that
 * field is blank, focus moves back to the third field.
 */
package app.base;

import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

import org.apache.commons.lang3.StringUtils;

public class VerifyCodeKeyListener2 implements View.OnKeyListener {
    public final VerifyCodeActivity activity;

    public VerifyCodeKeyListener2(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            // onKey fires for both key down and key up, so this check runs twice for one press.
            if (StringUtils.isBlank(activity.code4Et.getText().toString())) {
                activity.code3Et.requestFocus();
            }
        }
        // Returning false leaves the event unconsumed, so default key handling still runs.
        return false;
    }
}
