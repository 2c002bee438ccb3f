/*
 * A click handler that only dismisses the shared alert; its constructor ignores the
 * ForgotPasswordActivity argument.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordClickListener implements View.OnClickListener {

    public ForgotPasswordClickListener(ForgotPasswordActivity a2) {   }

    @Override
    public void onClick( View view) {
        AppUtils.dismissAlert();
    }
}
