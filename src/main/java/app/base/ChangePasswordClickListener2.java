/*
 * Click handler that only dismisses the current AppUtils alert; the change-password activity
 * passed in is not stored.
 */
package app.base;

import android.view.View;

import app.dialog.AppUtils;
import com.quarinex.smartiot.activity.ChangePasswordActivity;

public class ChangePasswordClickListener2 implements View.OnClickListener {
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }

    public ChangePasswordClickListener2(ChangePasswordActivity activity) {
    }
}
