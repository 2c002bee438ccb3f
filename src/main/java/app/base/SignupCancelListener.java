/*
 * Click handler that only dismisses the current AppUtils alert; the signup activity argument is
 * not kept.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.SignupActivity;

public class SignupCancelListener implements View.OnClickListener {
    public SignupCancelListener(SignupActivity activity) {
    }

    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
