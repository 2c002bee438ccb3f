/*
 * Key listener that sends focus back to the first verification code field when delete is pressed
 * while the second field is blank or holds only whitespace.
 */
package app.base;

import org.apache.commons.lang3.StringUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

public class VerifyCodeBackspaceKeyListener implements View.OnKeyListener {
    public final VerifyCodeActivity activity;

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // 67 = delete key: move back to the first field once the second is empty
        if (keyCode == 67 && StringUtils.isBlank(this.activity.code2Et.getText().toString())) {
            this.activity.code1Et.requestFocus();
        }
        // Returning false leaves the key unconsumed, so delete still acts on the view it came
        // from.
        return false;
    }

    public VerifyCodeBackspaceKeyListener(VerifyCodeActivity activity) {
        this.activity = activity;
    }
}
