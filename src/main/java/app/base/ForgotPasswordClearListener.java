/*
 * Click handler that closes the alert and clears the email and re-entered new password fields on
 * the forgot password screen. Any other fields keep their text.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordClearListener implements View.OnClickListener {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordClearListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
        activity.emailField.setText("");
        activity.reNewPasswordField.setText("");
    }
}
