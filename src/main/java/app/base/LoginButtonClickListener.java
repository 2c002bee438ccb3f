/*
 * Click handler for a login screen control; it only closes any alert shown through AppUtils.
 */
package app.base;

import android.view.View;

import com.quarinex.smartiot.activity.LoginActivity;

import app.dialog.AppUtils;

public class LoginButtonClickListener implements View.OnClickListener {
    public LoginButtonClickListener(LoginActivity activity) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
