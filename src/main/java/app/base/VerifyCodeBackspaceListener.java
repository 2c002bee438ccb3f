/*
 * When delete is pressed and code6Et is empty or whitespace only, moves focus back to code5Et. It
 * returns false, so the key event still reaches the view it was sent to.
 */
package app.base;

import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

import org.apache.commons.lang3.StringUtils;

public class VerifyCodeBackspaceListener implements View.OnKeyListener {

    public final VerifyCodeActivity activity;

    public VerifyCodeBackspaceListener(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL)) {
            if (StringUtils.isBlank(activity.code6Et.getText().toString())) {
                activity.code5Et.requestFocus();
            }
        }
        return false;
    }

}
