/*
 * Changes the signed-in user's password through the Cognito user pool. Save runs four checks in
 * order and stops at the first failure: the current password is not blank, it passes
 * Common.isValidPassword, the new password passes it, and the retyped password matches. A failure
 * marks the offending input with an error background and shows a one-button dialog. When all
 * checks pass, it shows a loading dialog and calls changePasswordInBackground with
 * passwordChangeHandler. That handler closes the loading dialog and then reports success, which
 * finishes the screen, or a failure chosen by CognitoHelper.errorCode.
 */
package com.quarinex.smartiot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.auth.CognitoHelper;
import app.base.BaseActivity;
import app.base.ChangePasswordCancelListener;
import app.base.ChangePasswordClickListener;
import app.base.ChangePasswordClickListener2;
import app.base.ChangePasswordDismissListener;
import app.settings.Common;
import app.dialog.AppUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout currentPasswordLayout, newPasswordLayout, reNewPasswordLayout;
    public EditText currentPasswordEdit, newPasswordEdit, reNewPasswordEdit;

    public Button saveButton;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                // Here the toolbar back button closes the screen directly, without going through
                // onBackPressed.
                finish();
                break;
            case R.id.saveBtn:
                final String currentPassword = currentPasswordEdit.getText().toString();
                final String newPassword = newPasswordEdit.getText().toString();
                final String newPasswordReType = reNewPasswordEdit.getText().toString();

                // Each check assumes the ones before it passed. For example, a blank current
                // password is reported alone even when the two new passwords also differ.
                if (StringUtils.isBlank(currentPassword)) {
                    AppUtils.logError("APP", "Current Password is null");
                    currentPasswordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                    currentPasswordEdit.requestFocus();
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_current_password_not_match, R.string.ok_continue, new ChangePasswordClickListener2(this), true, false, null);
                    break;

                } else if (Common.isValidPassword(currentPassword) == false) {
                    AppUtils.logError("APP", "Current Password is null 2");
                    currentPasswordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                    currentPasswordEdit.requestFocus();
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_required, R.string.ok_continue, new ChangePasswordCancelListener(this), true, false, null);
                    break;

                } else if (Common.isValidPassword(newPassword) == false) {
                    // Reaching this branch means the current password passed, so its box is reset
                    // to the pass style before the new-password box is marked.
                    currentPasswordLayout.setBackgroundResource(R.drawable.input_pass_t_870);
                    newPasswordLayout.setBackgroundResource(R.drawable.input_error_870);
                    newPasswordEdit.requestFocus();

                    AppUtils.logError("APP", "Check Password error");
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_required, R.string.ok_continue, new ChangePasswordDismissListener(this), true, false, null);
                    break;

                } else if (!newPassword.equals(newPasswordReType)) {
                    currentPasswordLayout.setBackgroundResource(R.drawable.input_pass_t_870);
                    newPasswordLayout.setBackgroundResource(R.drawable.input_error_870);
                    reNewPasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);
                    reNewPasswordEdit.requestFocus();

                    AppUtils.logError("APP", "New Password is not same");
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_new_password_retype_password_does_not_match, R.string.ok_continue, new ChangePasswordClickListener(this), true, false, null);
                    break;

                } else {
                    // All three boxes get the pass style, so error marks from an earlier attempt
                    // are cleared before the request goes out.
                    currentPasswordLayout.setBackgroundResource(R.drawable.input_pass_t_870);
                    newPasswordLayout.setBackgroundResource(R.drawable.input_pass_870);
                    reNewPasswordLayout.setBackgroundResource(R.drawable.input_pass_b_870);

                    // Both outcomes of passwordChangeHandler call AppUtils.dismissAlert() before they show their
                    // dialog.
                    AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
                    CognitoUser cu = CognitoHelper.userPool.getCurrentUser();
                    // The change runs in the background and reports only through
                    // passwordChangeHandler, so onClick returns while the loading dialog stays up.
                    cu.changePasswordInBackground(currentPassword, newPassword, passwordChangeHandler);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("APP", "[ChangePasswordActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        currentPasswordLayout = findViewById(R.id.currentPasswordLayout);
        newPasswordLayout = findViewById(R.id.passwordLayout);
        reNewPasswordLayout = findViewById(R.id.rePasswordLayout);

        currentPasswordEdit = findViewById(R.id.currentPwdEt);
        newPasswordEdit = findViewById(R.id.newPwdEt);
        reNewPasswordEdit = findViewById(R.id.reNewPwdEt);

        saveButton = findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        AppUtils.logDebug("APP", "[ChangePasswordActivity] [onResume()]");
        super.onResume();
        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.change_password);

        leftButton.setOnClickListener(this);
        leftButton.setImageResource(R.drawable.btn_back_black);
    }

    /**
     * Receives the outcome of the changePasswordInBackground call that onClick starts.
     */
    public GenericHandler passwordChangeHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            AppUtils.dismissAlert();
            // Only this success path finishes the activity, and only after the user taps the
            // dialog button.
            AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_changed, R.string.ok_continue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.dismissAlert();
                    finish();
                }
            }, true, false, null);
        }

        @Override
        public void onFailure(Exception e) {
            AppUtils.dismissAlert();

            // 3: current password rejected, 5: too many attempts
            final int errorCode = CognitoHelper.errorCode(e);
            if (errorCode == 3) {
                // A rejected current password marks that box again and focuses it so the user can
                // retype, while the new-password fields keep their text.
                currentPasswordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                currentPasswordEdit.requestFocus();
                AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_current_password_not_match, R.string.ok_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.dismissAlert();
                    }
                }, true, false, null);

            } else if (errorCode == 5) {
                // When there have been too many attempts, the fields are left as they are and the
                // dialog offers only a close.
                AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_attempt_change_limit_exceeded, R.string.ok_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.dismissAlert();
                    }
                }, true, false, null);

            } else {
                // Any code other than 3 or 5 falls through to the generic failure message.
                AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_change_fail, R.string.ok_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.dismissAlert();
                    }
                }, true, false, null);
            }
        }
    };
}
