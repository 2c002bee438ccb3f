/*
 * Click handler for the signup screen that does nothing beyond closing the current AppUtils alert.
 */
package app.base;

import android.view.View;

import com.quarinex.smartiot.activity.SignupActivity;

import app.dialog.AppUtils;

public class SignupButtonClickListener implements View.OnClickListener {

    public SignupButtonClickListener(SignupActivity activity) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
