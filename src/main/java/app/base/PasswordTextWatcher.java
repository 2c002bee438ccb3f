/*
 * Moves focus to verifyCode5Field as soon as text is entered in the watched field, so code entry
 * advances to that box without a tap.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class PasswordTextWatcher implements TextWatcher {
    public final ForgotPasswordActivity forgotPasswordActivity;

    public PasswordTextWatcher(ForgotPasswordActivity forgotPasswordActivity) {
        this.forgotPasswordActivity = forgotPasswordActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A count above zero means characters were added. Deletions have count 0 and leave the
        // focus where it is.
        if (count > 0) {
            forgotPasswordActivity.verifyCode5Field.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
