/*
 * Click handler on the forgot-password screen that only dismisses the shared alert dialog and
 * leaves the screen open.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;

import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordClickListener2 implements View.OnClickListener {

    public ForgotPasswordClickListener2(ForgotPasswordActivity forgotPasswordActivity) {
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
    }
}
