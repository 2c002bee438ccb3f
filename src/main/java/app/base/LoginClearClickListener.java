/*
 * Click handler that closes the current alert and empties the login screen's password field.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.LoginActivity;

public class LoginClearClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public void onClick(View v) {
        AppUtils.dismissAlert();
        // Only the password is cleared; other fields on the login screen keep their text.
        activity.passwordField.setText("");
    }

    public LoginClearClickListener(LoginActivity activity) {
        this.activity = activity;
    }
}
