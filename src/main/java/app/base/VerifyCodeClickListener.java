/*
 * Click handler for the verification flow that only dismisses the current AppUtils alert.
 */
package app.base;

import android.view.View;

import com.quarinex.smartiot.activity.VerifyCallback;

import app.dialog.AppUtils;

public class VerifyCodeClickListener implements View.OnClickListener {
    public VerifyCodeClickListener(VerifyCallback activity) {
    }

    @Override
    public void onClick(View v) {
        AppUtils.dismissAlert();
    }
}
