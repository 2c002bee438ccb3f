/*
 * Handles clicks on a login screen link by closing the current AppUtils alert; nothing else
 * happens.
 */
package app.base;

import android.view.View;

import com.quarinex.smartiot.activity.LoginActivity;

import app.dialog.AppUtils;

public class LoginLinkClickListener implements View.OnClickListener {
    public LoginLinkClickListener(LoginActivity activity) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
