/*
 * Click handler that only closes the current alert; the activity passed to the constructor is
 * neither stored nor used.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.ForgotPasswordActivity;

public class ForgotPasswordClickListener3 implements View.OnClickListener {

    public ForgotPasswordClickListener3(ForgotPasswordActivity activity) {   }


    @Override
    public void onClick(View view) {
        AppUtils.dismissAlert();
    }
}
