/*
 * Click handler that only dismisses the current AppUtils alert; the VerifyCallback argument is
 * ignored.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.VerifyCallback;

public class VerifyCodeDismissListener implements View.OnClickListener {
    public VerifyCodeDismissListener(VerifyCallback callback) {
    }

    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
