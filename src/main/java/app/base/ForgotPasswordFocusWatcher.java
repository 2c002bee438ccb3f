/*
 * Text watcher that moves focus to the sixth verification-code field whenever characters are
 * inserted.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordFocusWatcher implements TextWatcher {
    public final ForgotPasswordActivity activity;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public ForgotPasswordFocusWatcher(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of inserted characters, so a pure deletion (count 0) leaves the
        // focus where it is.
        if (count > 0) {
            this.activity.verifyCode6Field.requestFocus();
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
