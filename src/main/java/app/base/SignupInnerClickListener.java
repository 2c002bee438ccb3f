/*
 * Closes the current AppUtils alert on click; the SignupCallback given to the constructor is not
 * stored.
 */
package app.base;

import android.view.View;

import com.quarinex.smartiot.activity.SignupCallback;

import app.dialog.AppUtils;

public class SignupInnerClickListener implements View.OnClickListener {
    public SignupInnerClickListener(SignupCallback activity) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
