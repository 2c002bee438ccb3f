/*
 * Moves focus to code6Et whenever characters are inserted into the watched field. A deletion has
 * count 0 and leaves focus where it is. The before and after hooks are empty.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

/**
 * EditText Text Changed watcher class.
 */
public class VerifyCodeTextWatcher implements TextWatcher {

    public final VerifyCodeActivity activity;

    public VerifyCodeTextWatcher(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // only insertion event happened
        if (count > 0) {
            // Runs during the text change, so focus moves as soon as a character is typed or
            // pasted.
            activity.code6Et.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
