/*
 * Keeps the signup button's enabled state matching the agreement checkbox: checking the box
 * enables the button and unchecking it disables the button, so it can be pressed only while the
 * box is checked.
 */
package app.base;

import android.widget.CompoundButton;

import com.quarinex.smartiot.activity.SignupActivity;

public class SignupAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SignupActivity activity;

    public SignupAgreementCheckListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            activity.signUpBtn.setEnabled(true);
        } else {
            activity.signUpBtn.setEnabled(false);
        }
    }
}
