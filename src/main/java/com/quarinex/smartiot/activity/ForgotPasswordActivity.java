/*
 * Runs a two-step password reset screen against a Cognito user pool. The email step validates the
 * address and calls forgotPasswordInBackground. PasswordResetHandler then gets the callbacks:
 * getResetCode stores the continuation and swaps to the code step, and onSuccess and onFailure
 * show dialogs. The code step joins six single-digit fields into a code, checks the new password
 * twice, and submits both through the stored continuation. The handler and the listener classes
 * share state with this activity through its public fields. The loading dialog shown before each
 * request stays up until one of those callbacks dismisses it.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.CognitoHelper;
import app.base.BackspaceFocusListener;
import app.base.BaseActivity;
import app.base.BlankFieldKeyListener;
import app.base.ForgotPasswordButtonWatcher;
import app.base.FocusOnTextListener;
import app.base.ForgotPasswordClearListener;
import app.base.ForgotPasswordClickListener;
import app.base.ForgotPasswordClickListener2;
import app.base.ForgotPasswordClickListener3;
import app.base.ForgotPasswordFieldBWatcher;
import app.base.ForgotPasswordFieldCWatcher;
import app.base.ForgotPasswordKeyListener;
import app.base.PasswordTextWatcher;
import app.base.ForgotPasswordEmailKeyListener;
import app.base.ForgotPasswordFocusWatcher;
import app.base.ForgotPasswordPasswordKeyListener;
import app.dialog.AppUtils;
import app.settings.Common;
import app.util.StringUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.quarinex.smartiot.R;



public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields are public so PasswordResetHandler, the click listeners and the app.base watchers can
     * read and change the views and values directly.
     */
    public EditText emailField, newPasswordField, reNewPasswordField;
    public Button sendButton, resendCodeButton, confirmButton;
    public LinearLayout emailLayout, passwordLayout, rePasswordLayout;
    public ConstraintLayout inputEmailLayout, changePasswordLayout;
    public EditText verifyCode1Field, verifyCode2Field, verifyCode3Field, verifyCode4Field, verifyCode5Field, verifyCode6Field;
    /**
     * Created on each send from the entered email and reused by resend; the resend button sits in
     * the code step, which appears only after a send has reached getResetCode.
     */
    public CognitoUser                    cognitoUser ;
    /**
     * Only PasswordResetHandler.getResetCode assigns this, and the confirm button is usable only
     * after that call has made the code step visible.
     */
    public ForgotPasswordContinuation     continuation;

    public String email, newPassword, reNewPassword, verifyCode;

    /**
     * Set to false by every send and to true by every resend, so it records which button started
     * the request now in flight.
     */
    public boolean resendRequested = false;

    /**
     * One handler instance serves both send and resend, so every callback lands on this same
     * activity.
     */
    public ForgotPasswordHandler handler = new PasswordResetHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("APP_LOG", "[ForgotPasswordActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The toolbar fields used below (titleIcon, titleText, leftButton, rightButton, toolbar)
        // are only touched after this call.
        super.bindToolbarViews();

        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.find_password);

        leftButton.setOnClickListener(this);
        leftButton.setImageResource(R.drawable.btn_back_black);
        setSupportActionBar(toolbar);

        emailField = findViewById(R.id.emailEt);
        newPasswordField = findViewById(R.id.newPwdEt);
        reNewPasswordField = findViewById(R.id.reNewPwdEt);
        verifyCode1Field = findViewById(R.id.verifyCode1Et);
        verifyCode2Field = findViewById(R.id.verifyCode2Et);
        verifyCode3Field = findViewById(R.id.verifyCode3Et);
        verifyCode4Field = findViewById(R.id.verifyCode4Et);
        verifyCode5Field = findViewById(R.id.verifyCode5Et);
        verifyCode6Field = findViewById(R.id.verifyCode6Et);
        sendButton = findViewById(R.id.sendBtn);
        confirmButton = findViewById(R.id.confirmBtn);
        resendCodeButton = findViewById(R.id.resendCodeBtn);

        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        rePasswordLayout = findViewById(R.id.rePasswordLayout);

        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resendCodeButton.setOnClickListener(this);

        inputEmailLayout = findViewById(R.id.inputEmailLayout);
        changePasswordLayout = findViewById(R.id.changePasswordLayout);

        // The screen always opens on the email step; only getResetCode switches to the code step.
        inputEmailLayout.setVisibility(View.VISIBLE);
        changePasswordLayout.setVisibility(View.GONE);

        // The send button starts disabled; nothing in this method enables it.
        sendButton.setEnabled(false);

        // Each code field gets its own watcher and key listener types: field 1 has only a text
        // watcher and field 6 only a key listener.
        emailField.addTextChangedListener(new ForgotPasswordButtonWatcher(this));
        verifyCode1Field.addTextChangedListener(new ForgotPasswordFieldBWatcher(this));
        verifyCode2Field.addTextChangedListener(new ForgotPasswordFieldCWatcher(this));
        verifyCode2Field.setOnKeyListener(new ForgotPasswordKeyListener(this));
        verifyCode3Field.addTextChangedListener(new FocusOnTextListener(this));
        verifyCode3Field.setOnKeyListener(new BackspaceFocusListener(this));
        verifyCode4Field.addTextChangedListener(new PasswordTextWatcher(this));
        verifyCode4Field.setOnKeyListener(new BlankFieldKeyListener(this));
        verifyCode5Field.addTextChangedListener(new ForgotPasswordFocusWatcher(this));
        verifyCode5Field.setOnKeyListener(new ForgotPasswordEmailKeyListener(this));
        verifyCode6Field.setOnKeyListener(new ForgotPasswordPasswordKeyListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 must match the one VerifyCodeClickListener passes to
        // startActivityForResult; a successful result is only logged.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            AppUtils.logDebug("APP_LOG", "Veryfy Code Complete");
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the code step returns to the email step instead of closing; cognitoUser and
        // continuation are left as they are.
        if (changePasswordLayout.getVisibility() == View.VISIBLE) {
            inputEmailLayout.setVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar back button goes through onBackPressed, so it follows the same two-step
            // back behaviour.
            case R.id.actionBarLeftBtnIv:
                onBackPressed();
                break;
            case R.id.sendBtn:
                Common.hideKeyboard(appContext, activity);
                email = emailField.getText().toString();
                resendRequested = false;
                // The break exits the whole switch, so a blank email shows its dialog and never
                // reaches the request below.
                if (StringUtils.isBlank(email)) {
                    emailLayout.setBackgroundResource(R.drawable.bg_input_line_red_box);
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_enter_email, R.string.ok_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.dismissAlert();
                        }
                    }, true, false, null);
                    break;
                } else {
                    // The user object is built before the format check; an invalid format breaks
                    // out of the switch, so only a valid, non-blank email reaches
                    // forgotPasswordInBackground.
                    cognitoUser = CognitoHelper.userPool.getUser(email);
                    if(Common.isValidEmail(email)) {
                        AppUtils.logDebug("APP_LOG", "sendBtn Clicked true");
                        emailLayout.setBackgroundResource(R.drawable.bg_input_line_blue_box);
                        // This loading dialog stays open until a PasswordResetHandler callback
                        // calls dismissAlert.
                        AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
                    } else {
                        emailLayout.setBackgroundResource(R.drawable.bg_input_line_red_box);
                        AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_email_address_invalid, R.string.ok_continue, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                            }
                        }, true, false, null);
                        break;
                    }
                }
                // Reached only when both the blank check and the format check passed; the result
                // arrives through handler.
                cognitoUser.forgotPasswordInBackground(handler);
                break;
            case R.id.confirmBtn:
                Common.hideKeyboard(appContext, activity);
                // the code is only taken when all six digit fields are filled
                verifyCode = null;
                String partialCode;
                // Each nesting level adds the next field's text to the code built so far, in field
                // order 1 to 6; only the innermost level assigns verifyCode.
                if (StringUtils.hasText(verifyCode1Field)) {
                    partialCode = verifyCode1Field.getText().toString();
                    if (StringUtils.hasText(verifyCode2Field)) {
                        partialCode = StringUtils.appendText(verifyCode2Field, StringUtils.newBuilder(partialCode));
                        if (StringUtils.hasText(verifyCode3Field)) {
                            partialCode = StringUtils.appendText(verifyCode3Field, StringUtils.newBuilder(partialCode));
                            if (StringUtils.hasText(verifyCode4Field)) {
                                partialCode = StringUtils.appendText(verifyCode4Field, StringUtils.newBuilder(partialCode));
                                if (StringUtils.hasText(verifyCode5Field)) {
                                    partialCode = StringUtils.appendText(verifyCode5Field, StringUtils.newBuilder(partialCode));
                                    if (StringUtils.hasText(verifyCode6Field)) {
                                        verifyCode = StringUtils.appendText(verifyCode6Field, StringUtils.newBuilder(partialCode));
                                    }
                                }
                            }
                        }
                    }
                }

                // A null verifyCode, meaning some field was empty, lands here and asks for the
                // code; the password fields are not checked then.
                if(StringUtils.isBlank(verifyCode)) {
                    AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_enter_code, R.string.ok_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.dismissAlert();
                        }
                    }, true, false, null);
                } else {
                    newPassword = newPasswordField.getText().toString();
                    reNewPassword = reNewPasswordField.getText().toString();
                    // Only the last branch, a valid password typed the same twice, sets this, so
                    // any failed check skips the submit.
                    boolean passCheck = false;

                    // The checks run in order (new password blank, retype blank, mismatch,
                    // format), and only the first failure shows a dialog.
                    if(StringUtils.isBlank(newPassword)) {
                        passwordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                        AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_required, R.string.ok_continue, new ForgotPasswordClickListener(this), true, false, null);
                        newPasswordField.requestFocus();
                    } else if(StringUtils.isBlank(reNewPassword)) {
                        passwordLayout.setBackgroundResource(R.drawable.bg_input_2coner_round_top);
                        rePasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);
                        AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_required, R.string.ok_continue, new ForgotPasswordClickListener2(this), true, false, null);
                        reNewPasswordField.requestFocus();
                    } else if(!newPassword.equals(reNewPassword)) {
                        passwordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                        rePasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);
                        AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_new_password_retype_password_does_not_match, R.string.ok_continue, new ForgotPasswordClickListener3(this), true, false, null);
                    } else {
                        // The password rules live in Common.isValidPassword; a failure marks both
                        // fields red and shows the required-password dialog.
                        if(Common.isValidPassword(newPassword)) {
                            passwordLayout.setBackgroundResource(R.drawable.input_pass_t_870);
                            rePasswordLayout.setBackgroundResource(R.drawable.input_pass_b_870);
                            passCheck = true;
                        } else {
                            passwordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                            rePasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);
                            AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_password_required, R.string.ok_continue, new ForgotPasswordClearListener(this), true, false, null);
                        }
                    }
                    if(passCheck) {
                        // onSuccess or onFailure in PasswordResetHandler dismisses this dialog
                        // once continueTask finishes.
                        AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
                        // The continuation holds the latest code and password after each submit;
                        // continueTask submits them in the background.
                        continuation.setPassword(newPassword);
                        continuation.setVerificationCode(verifyCode);
                        continuation.continueTask();
                    }

                }
                break;
            case R.id.resendCodeBtn:
                Common.hideKeyboard(appContext, activity);
                AppUtils.showLoadingDialog(appContext, activity, 0, true, false, null);
                // A resend uses the cognitoUser from the last send; a new getResetCode callback
                // then replaces the stored continuation.
                resendRequested = true;
                cognitoUser.forgotPasswordInBackground(handler);
                break;
        }
    }
}
