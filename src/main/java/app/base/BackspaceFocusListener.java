/*
 * Moves focus back from the third verification-code field to the second when Delete is pressed
 * while the third field is empty or whitespace only.
 */
package app.base;

import android.view.KeyEvent;
import android.view.View;

import org.apache.commons.lang3.StringUtils;
import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class BackspaceFocusListener implements View.OnKeyListener {
    public final ForgotPasswordActivity activity;

    public BackspaceFocusListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (StringUtils.isBlank(activity.verifyCode3Field.getText().toString())) {
                activity.verifyCode2Field.requestFocus();
            }
        }

        // Returning false leaves the key unconsumed, so Delete still edits the field normally.
        return false;
    }
}
