/*
 * Collects a six-part confirmation code for the email passed in "user_email", then confirms or
 * resends it through a CognitoUser taken from CognitoHelper.userPool. onCreate attaches text
 * watchers and key listeners to the fields. Confirm joins the fields and calls
 * confirmSignUpInBackground with genericHandler. Resend calls resendConfirmationCodeInBackground
 * with verificationHandler. A confirmed code sets RESULT_OK and finishes, and SignupActivity
 * receives that as request 4. When there is no userPool, onCreate finishes the screen at once.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.auth.CognitoHelper;
import app.base.BaseActivity;
import app.base.VerifyCodeBackspaceKeyListener;
import app.base.VerifyCodeBackspaceListener;
import app.base.VerifyCodeFieldAWatcher;
import app.base.VerifyCodeFieldBWatcher;
import app.base.VerifyCodeFirstFieldWatcher;
import app.base.VerifyCodeKeyListener;
import app.base.VerifyCodeKeyListener2;
import app.base.VerifyCodeKeyListener3;
import app.base.VerifyCodeSecondFieldWatcher;
import app.base.VerifyCodeTextWatcher;
import app.settings.Common;

import app.dialog.AppUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * email keeps the extra's value. cognitoUser is set in onCreate and used by both the confirm
     * and resend paths.
     */
    public String email;
    public CognitoUser cognitoUser;

    /**
     * Each field adds its whole text to the code; this class does not limit their length.
     */
    public EditText code1Et,
            code2Et,
            code3Et,
            code4Et,
            code5Et,
            code6Et;

    public Button confirmButton,
            resendCodeButton;

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.actionBarLeftBtnIv) {
            onBackPressed();
        } else if (id == R.id.confirmBtn) {
            // Example: fields "1","2","3","","5","6" stop at the fourth field, so code stays null
            // and the enter-code dialog appears.
            String code = null;
            String actualinputcode = "";

            // the code is only taken when all six fields are filled in
            if (code1Et.getText().toString().length() > 0) {
                actualinputcode = code1Et.getText().toString();
                if (code2Et.getText().toString().length() > 0) {
                    actualinputcode = actualinputcode + code2Et.getText().toString();
                    if (code3Et.getText().toString().length() > 0) {
                        actualinputcode = actualinputcode + code3Et.getText().toString();
                        if (code4Et.getText().toString().length() > 0) {
                            actualinputcode = actualinputcode + code4Et.getText().toString();
                            if (code5Et.getText().toString().length() > 0) {
                                actualinputcode = actualinputcode + code5Et.getText().toString();
                                if (code6Et.getText().toString().length() > 0) {
                                    actualinputcode = actualinputcode + code6Et.getText().toString();
                                    code = actualinputcode;
                                }
                            }
                        }
                    }
                }
            }
            // isBlank also rejects six whitespace-only fields, because their joined text is blank.
            if (StringUtils.isBlank(code)) {
                AppUtils.showSingleChoiceDialog(activity, 0,
                        R.string.dialog_enter_code,
                        R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                            }
                        },
                        true,
                        false,
                        null);
            } else {
                // genericHandler closes this dialog in both onSuccess and onFailure.
                AppUtils.showLoadingDialog(appContext, activity, 0,
                        true,
                        false,
                        null);
                // The true argument is the SDK's forcedAliasCreation flag.
                cognitoUser.confirmSignUpInBackground(code, true, genericHandler);
            }
        } else if (id == R.id.resendCodeBtn) {
            AppUtils.showLoadingDialog(appContext, activity, 0,
                    true,
                    false,
                    null);

            // The outcome goes to VerifyCallback. On success it only closes the loading dialog.
            cognitoUser.resendConfirmationCodeInBackground(verificationHandler);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("HOMEAPP", "[VerifyCodeActivity] [onCreate()] ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);

        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.verify_your_email);

        leftButton.setOnClickListener(this);
        leftButton.setImageResource(R.drawable.btn_back_black);

        setSupportActionBar(toolbar);

        code1Et = findViewById(R.id.verifyCode1Et);
        code2Et = findViewById(R.id.verifyCode2Et);
        code3Et = findViewById(R.id.verifyCode3Et);
        code4Et = findViewById(R.id.verifyCode4Et);
        code5Et = findViewById(R.id.verifyCode5Et);
        code6Et = findViewById(R.id.verifyCode6Et);

        confirmButton = findViewById(R.id.confirmBtn);
        resendCodeButton = findViewById(R.id.resendCodeBtn);

        confirmButton.setOnClickListener(this);
        resendCodeButton.setOnClickListener(this);

        // Each listener gets this activity so it can reach the public code fields.
        code1Et.addTextChangedListener(new VerifyCodeFirstFieldWatcher(this));
        code2Et.addTextChangedListener(new VerifyCodeSecondFieldWatcher(this));
        code2Et.setOnKeyListener(new VerifyCodeBackspaceKeyListener(this));
        code3Et.addTextChangedListener(new VerifyCodeFieldAWatcher(this));
        code3Et.setOnKeyListener(new VerifyCodeKeyListener(this));
        code4Et.addTextChangedListener(new VerifyCodeFieldBWatcher(this));
        code4Et.setOnKeyListener(new VerifyCodeKeyListener2(this));
        code5Et.addTextChangedListener(new VerifyCodeTextWatcher(this));
        code5Et.setOnKeyListener(new VerifyCodeKeyListener3(this));
        code6Et.setOnKeyListener(new VerifyCodeBackspaceListener(this));

        Intent i = getIntent();
        Bundle b = i.getExtras();
        // un and email hold the same value, which is "" when the key is missing.
        String un = email = b.getString("user_email", "");
        // Without a userPool there is no user to confirm, so the screen closes instead of staying
        // with cognitoUser unset.
        if (CognitoHelper.userPool != null) {
            cognitoUser = CognitoHelper.userPool.getUser(un);
            code1Et.requestFocus();
        }
        else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // SignupActivity acts on request 4 only for RESULT_OK, so a cancelled result leaves the
        // sign-up screen as it is.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * 인증코드 확인
     */
    public GenericHandler genericHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            AppUtils.logDebug("HOMEAPP", "onSuccess()");
            AppUtils.dismissAlert();
            // The result is set before finish so SignupActivity receives RESULT_OK for request 4
            // and moves on to login.
            setResult(RESULT_OK);
            Common.hideKeyboard(appContext, activity);
            finish();
        }

        @Override
        public void onFailure(Exception exception) {
            AppUtils.dismissAlert();

            // Error code 4 and the fallback branch show the same mismatch message. Only code 5
            // shows something different.
            if (CognitoHelper.errorCode(exception) == 4) {
                AppUtils.showSingleChoiceDialog(activity, 0,
                        R.string.dialog_code_does_not_match,
                        R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                            }
                        },
                        true,
                        false,
                        null);
            } else if (CognitoHelper.errorCode(exception) == 5) {
                AppUtils.showSingleChoiceDialog(activity, 0,
                    R.string.dialog_attempt_change_limit_exceeded,
                        R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                            }
                        },
                        true,
                        false,
                        null);
            } else {
                AppUtils.showSingleChoiceDialog(activity, 0,
                        R.string.dialog_code_does_not_match,
                        R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                            }
                        },
                        true,
                        false,
                        null);
            }
        }

    };

    /**
     * 인증하기 Callback
     */
    public VerificationHandler verificationHandler = new VerifyCallback(this);

}
