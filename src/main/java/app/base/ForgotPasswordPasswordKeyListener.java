/*
 * Key listener that moves focus from the sixth verification-code field back to the fifth when key
 * code 67 arrives and the sixth field is blank.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordPasswordKeyListener implements View.OnKeyListener {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordPasswordKeyListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 67 && StringUtils.isBlank(this.activity.verifyCode6Field.getText().toString())) {
            this.activity.verifyCode5Field.requestFocus();
        }
        // Returning false lets the view's normal key handling still run.
        return false;
    }
}
