/*
 * Key listener that moves focus from the fifth verification-code field back to the fourth when key
 * code 67 arrives and the fifth field is blank, whitespace-only included.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordEmailKeyListener implements View.OnKeyListener {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordEmailKeyListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 67 && StringUtils.isBlank(this.activity.verifyCode5Field.getText().toString())) {
            this.activity.verifyCode4Field.requestFocus();
        }
        // Returning false lets the view's normal key handling still run.
        return false;
    }
}
