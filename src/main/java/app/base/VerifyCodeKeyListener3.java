/*
 * On a delete key press, moves focus from the fifth code field back to code4Et once code5Et is
 * empty or blank. It returns false, so the key is not consumed.
 */
package app.base;

import android.view.KeyEvent;
import android.view.View;

import com.quarinex.smartiot.activity.VerifyCodeActivity;

import org.apache.commons.lang3.StringUtils;

public class VerifyCodeKeyListener3 implements View.OnKeyListener {

    public final VerifyCodeActivity activity;

    public VerifyCodeKeyListener3(VerifyCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL)) {
            if (StringUtils.isBlank(activity.code5Et.getText().toString())) {
                activity.code4Et.requestFocus();
            }
        }
        return false;
    }
}
