/*
 * Advances focus to the fourth verification-code field as soon as text is added to the watched
 * field.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class FocusOnTextListener implements TextWatcher {
    public final ForgotPasswordActivity activity;

    public FocusOnTextListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted, so a deletion (count 0) leaves focus
        // where it is.
        if (count > 0) {
            activity.verifyCode4Field.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
