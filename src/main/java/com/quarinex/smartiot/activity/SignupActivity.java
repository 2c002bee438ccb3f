/*
 * Collects an email, a password and its retyped copy for a new account, checks them in a fixed
 * order, requires the terms checkbox, then submits the sign-up to the user pool in CognitoHelper.
 * The confirm click runs the checks. The first failure marks the input box, shows a one-button
 * dialog and stops. Success opens a loading dialog and hands the outcome to signUpHandler, a
 * SignupCallback. The terms screen comes back as request 11. The verification screen that
 * SignupCallback starts comes back as request 4. onCreate must bind the views and listeners before
 * any click arrives.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.base.SignupAgreementCheckListener;
import app.base.SignupButtonClickListener;
import app.base.SignupCancelListener;
import app.base.SignupClearListener;
import app.base.SignupClickListener;
import app.base.SignupDismissListener;
import app.base.SignupNextListener;
import app.auth.CognitoHelper;
import app.settings.Common;

import app.dialog.AppUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.quarinex.smartiot.R;

import org.apache.commons.lang3.StringUtils;

public class SignupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the state argument to every dialog this screen opens.
     */
    public static final int STATE_NONE = 0;

    /**
     * Read fresh from the inputs on each confirm click. SignupCallback later reads email from
     * here, so it holds the address that was actually submitted.
     */
    public String email, password, rePassword;

    /**
     * Their backgrounds are swapped between error and normal drawables to mark which input failed
     * validation.
     */
    public LinearLayout emailLayout,
            passwordLayout,
            rePasswordLayout,
            termsLayout;

    public EditText emailEt,
            passwordEt,
            reNewPasswordEt;

    public CheckBox termsCB;
    public Button signUpBtn;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 11 is the WebViewContainerActivity opened from the terms row. Only RESULT_OK
        // ticks the box; any other result leaves it as it was.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                termsCB.setChecked(true);
            }
        }
        else if(requestCode == 4) {
            if(resultCode == RESULT_OK) {
                // SignupCallback.onSuccess set pendingUsername to the submitted email, so this
                // signs that new user out before sending them to log in.
                CognitoHelper.userPool.getUser(CognitoHelper.pendingUsername).signOut();
                Intent signInIntent = new Intent(appContext, LoginActivity.class);
                startActivity(signInIntent);
                // Finishing here keeps the back key on the login screen from returning to sign-up.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and closes this screen. The pending user is then signed out and the
        // user is sent to SelectLoginActivity.
        super.onBackPressed();

        CognitoHelper.userPool.getUser(CognitoHelper.pendingUsername).signOut();

        startActivity(new Intent(appContext, SelectLoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The toolbar back button takes the same path as the system back key.
        if (id == R.id.actionBarLeftBtnIv) {
            onBackPressed();
        } else if (id == R.id.termsAndConditionLayout) {
            Intent i = new Intent(appContext, WebViewContainerActivity.class);

            // The same value is the request code handled in onActivityResult and the contents
            // type. WebViewContainerActivity treats it as neither 13 nor 18, so it shows the terms
            // with a single agree button.
            int webType = 11;
            i.putExtra("webview_contents", webType);

            startActivityForResult(i, 11);
        }
        else if(id == R.id.confirmBtn) {
            email = emailEt.getText().toString();
            password = passwordEt.getText().toString();
            rePassword = reNewPasswordEt.getText().toString();

            // Set by whichever validation branch fails first. The checks run as: email blank,
            // email invalid, password blank, retype blank, mismatch, password rule.
            boolean shouldReturn = false;

            //DATA ENTRY VALIDATION
            if (StringUtils.isBlank(email)) {
                emailLayout.setBackgroundResource(R.drawable.bg_input_line_red_box);

                AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                        R.string.dialog_enter_email_for_registration,
                        R.string.ok_continue,
                        new SignupButtonClickListener(this),
                        true,
                        false,
                        null);

                emailEt.requestFocus();
                shouldReturn = true;
            } else if (!Common.isValidEmail(email)) {
                emailLayout.setBackgroundResource(R.drawable.bg_input_line_red_box);

                AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                        R.string.dialog_email_address_invalid,
                        R.string.ok_continue,
                        new SignupClickListener(this),
                        true,
                        false,
                        null);

                emailEt.requestFocus();
                shouldReturn = true;
            } else {
                // The email passed, so any earlier red mark on it is reset to blue before the
                // passwords are checked.
                emailLayout.setBackgroundResource(R.drawable.bg_input_line_blue_box);

                if (StringUtils.isBlank(password)) {
                    passwordLayout.setBackgroundResource(R.drawable.input_error_t_870);

                    AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                            R.string.dialog_password_required,
                            R.string.ok_continue,
                            new SignupCancelListener(this),
                            true,
                            false,
                            null);

                    passwordEt.requestFocus();
                    shouldReturn = true;
                } else if (StringUtils.isBlank(rePassword)) {
                    // Example: password "abc12" with an empty retype box. The password box gets
                    // the normal style and only the retype box is marked as an error.
                    passwordLayout.setBackgroundResource(R.drawable.input_pass_t_870);
                    rePasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);

                    AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                            R.string.dialog_password_required,
                            R.string.ok_continue,
                            new SignupDismissListener(this),
                            true,
                            false,
                            null);

                    reNewPasswordEt.requestFocus();
                    shouldReturn = true;
                } else if (!password.equals(rePassword)) {
                    passwordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                    rePasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);

                    AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                            R.string.dialog_password_retype_password_does_not_match,
                            R.string.ok_continue,
                            new SignupNextListener(this),
                            true,
                            false,
                            null);

                    shouldReturn = true;
                } else if (!Common.isValidPassword(password)) {
                    passwordLayout.setBackgroundResource(R.drawable.input_error_t_870);
                    rePasswordLayout.setBackgroundResource(R.drawable.input_error_b_870);

                    AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                            R.string.dialog_password_required,
                            R.string.ok_continue,
                            new SignupClearListener(this),
                            true,
                            false,
                            null);

                    shouldReturn = true;
                }
            }

            // The same log line is written for every validation failure, whichever field caused
            // it.
            if (shouldReturn) {
                AppUtils.logDebug("HOMEAPP", "email or password null");
                return;
            }

            // The terms box is checked only after all fields pass, so an unticked box never hides
            // a field error.
            if(!termsCB.isChecked()) {
                AppUtils.showSingleChoiceDialog(activity, STATE_NONE,
                        R.string.dialog_agree_terms_and_condtions,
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
                return;
            }

            // The loading dialog stays up until SignupCallback calls AppUtils.dismissAlert in
            // onSuccess or onFailure.
            AppUtils.showLoadingDialog(appContext, activity, STATE_NONE, false, false, null);

            CognitoUserAttributes userAttributes = new CognitoUserAttributes();

            // The email attribute is added only when labelToKey maps "Email" to a non-blank key.
            // Otherwise the request goes out with no attributes. The email is also used as the
            // username.
            if (StringUtils.isNotBlank(CognitoHelper.labelToKey.get("Email"))) {
                userAttributes.addAttribute(CognitoHelper.labelToKey.get("Email").toString(), email);
            }
            CognitoHelper.userPool.signUpInBackground(email, password, userAttributes, null, signUpHandler);
        }
    }

    /**
     * This is initialised when the activity is built, before onCreate. The callback keeps this
     * activity so it can read email and start the next screen.
     */
    public SignUpHandler signUpHandler = new SignupCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("HOMEAPP", "[SignupActivity] [onCreate()]");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        rePasswordLayout = findViewById(R.id.rePasswordLayout);

        emailEt = findViewById(R.id.emailEt);
        passwordEt = findViewById(R.id.newPwdEt);
        reNewPasswordEt = findViewById(R.id.reNewPwdEt);

        termsLayout = findViewById(R.id.termsAndConditionLayout);
        termsCB = findViewById(R.id.termsAndConditionsCb);

        TextView termsAndConditionsTV = findViewById(R.id.termsAndConditonsTv);

        signUpBtn = findViewById(R.id.confirmBtn);
        // The button starts disabled, and this class itself never enables it.
        signUpBtn.setEnabled(false);
        signUpBtn.setOnClickListener(this);

        termsLayout.setOnClickListener(this);
        // The checkbox also routes clicks to onClick, but its id matches no branch there. A tap on
        // the box only toggles it.
        termsCB.setOnClickListener(this);
        termsCB.setOnCheckedChangeListener(new SignupAgreementCheckListener(this));

        // Called before the toolbar fields below are touched.
        super.bindToolbarViews();
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(R.color.colorBlack));
        titleText.setText(R.string.create_account);

        leftButton.setOnClickListener(this);
        leftButton.setImageResource(R.drawable.btn_back_black);

        setSupportActionBar(toolbar);
    }
}
