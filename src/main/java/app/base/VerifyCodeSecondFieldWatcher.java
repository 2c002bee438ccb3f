/*
 * Text watcher that moves focus from the second verification code field to the third as soon as
 * text is entered.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

public class VerifyCodeSecondFieldWatcher implements TextWatcher {
    public final VerifyCodeActivity activity;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted, so a deletion (count 0) keeps focus
        // here, while typing one character gives count 1 and moves on.
        if (count > 0) {
            this.activity.code3Et.requestFocus();
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public VerifyCodeSecondFieldWatcher(VerifyCodeActivity activity) {
        this.activity = activity;
    }
}
