/*
 * Text watcher that enables the send button while the email field holds any text and disables it
 * when that field is empty.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordButtonWatcher implements TextWatcher {
    public final ForgotPasswordActivity activity;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public ForgotPasswordButtonWatcher(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The email field is read directly rather than s, so the button tracks that field, and a
        // single space already counts as text and enables it.
        if (this.activity.emailField.getText().toString().length() > 0) {
            this.activity.sendButton.setEnabled(true);
        } else {
            this.activity.sendButton.setEnabled(false);
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
