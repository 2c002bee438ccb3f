/*
 * Signs a user in with an email and password through an Amazon Cognito user pool, then registers
 * the device and loads account data over HTTP with Ion. A login click validates the form and
 * starts getSessionInBackground with authHandler. On success, authHandler stores the access token
 * and email in preferences and requests user details through detailsHandler. detailsHandler copies
 * the stored token into preferenceValue and posts the registration request. The email and password
 * fields and preferenceValue are shared state read later by these callbacks, so they are filled
 * before each network step that uses them. After an OK result for request code 13 or 18,
 * requestModelGroupInfoList runs and, on a 200 result code, chains to requestDeviceInfoList.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.base.LoginDeviceListCallback;
import app.base.LoginDeviceListTypeRef;
import app.base.LoginButtonClickListener;
import app.base.LoginClearClickListener;
import app.base.LoginLinkClickListener;
import app.base.LoginRegisterUserCallback;
import app.base.LoginRootCaUrlCallback;
import app.base.LoginRequest;
import app.base.LoginResponseHandler;
import app.auth.CognitoHelper;
import app.dialog.AppUtils;
import app.model.ModelGroupListResponse;
import app.settings.Common;
import app.settings.DataRepository;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import app.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * Sign-in screen that also receives its own clicks. onClick is registered on the toolbar back
 * button, the login button and the two text links, and tells them apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final int ZERO_VALUE = 0;
    public EditText emailField;
    public EditText passwordField;
    public Button loginButton;
    public TextView forgotPasswordText;
    public TextView signupText;
    public LinearLayout emailLayout;
    public LinearLayout passwordLayout;
    /**
     * Filled from the form on each login click, and replaced by the user ID the sign-in flow
     * reports when that ID is not null. The details lookup, the registration body, the
     * verification screen extra and the retry after verification all read this value.
     */
    public String email;
    /**
     * Read by getAuthenticationDetails when the sign-in flow asks for credentials, so it holds
     * what was typed at the most recent login click that passed validation.
     */
    public String password;
    /**
     * Callbacks for the sign-in flow started by getSessionInBackground. onSuccess,
     * authenticationChallenge and onFailure call restoreLocale to undo the US default set while
     * credentials are supplied.
     */
    public AuthenticationHandler authHandler = new AuthenticationHandler() {
        // The access token JWT, the email and the sign-up type are written to preferences before
        // the details request starts, because detailsHandler reads the token back from those
        // preferences rather than from this session.
        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            CognitoHelper.restoreLocale();
            // The device key is added to the log when the session reports a device; with a null
            // device only the plain success text is logged.
            if (device == null) {
                AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("Auth Success:").toString());
            } else {
                AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("Auth Success:").append((String) null).append(" ").append(device.getDeviceKey()).toString());
            }

            List<String> attributesChanged = CognitoHelper.attributeKeys;

            AppUtils.setStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", cognitoUserSession.getAccessToken().getJWTToken());   // Access_Token 저장
            AppUtils.setStringPreference(appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", email);   // 로그인 email 저장
            AppUtils.setStringPreference(appContext, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "Cognito");   // 로그인 가입 타입 - COGINTO

            // Get User Details
            CognitoHelper.userPool.getUser(email).getDetailsInBackground(detailsHandler);
        }

        // Answers the credential request with the saved email and password and no validation data,
        // then continues the flow. A non-null user ID from the flow takes the place of email and
        // is also stored as the pending username, so later steps use that ID.
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, final String UserID) {
            // The default locale is set to US while sign-in runs and restored when it ends, before
            // the mobileLang value sent at registration reads Locale.getDefault().
            CognitoHelper.rememberLocale();
            Locale.setDefault(Locale.US);

            if (UserID != null) {
                email = UserID;
                CognitoHelper.pendingUsername = email;
            }

            AuthenticationDetails authenticationDetails = new AuthenticationDetails(email, password, null);
            authenticationContinuation.setAuthenticationDetails(authenticationDetails);
            authenticationContinuation.continueTask();
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {

        }

        @Override
        public void authenticationChallenge(ChallengeContinuation challengeContinuation) {

            CognitoHelper.restoreLocale();
            AppUtils.dismissAlert();
        }

        // Failures are sorted by CognitoHelper.errorCode. Code 0 opens VerifyCodeActivity with the
        // email under request code 4, and an OK result from it retries sign-in in
        // onActivityResult. Codes 2 and 3 show a specific dialog, mark one input red and focus it.
        // Any other code shows a general failure dialog and resets both inputs to the plain
        // background.
        @Override
        public void onFailure(Exception e) {
            CognitoHelper.restoreLocale();
            AppUtils.dismissAlert();
            if (CognitoHelper.errorCode(e) == 0) {
                Intent intent = new Intent(appContext, VerifyCodeActivity.class);
                intent.putExtra("user_email", email);
                startActivityForResult(intent, 4);
            } else if (CognitoHelper.errorCode(e) == 2){
                AppUtils.showSingleChoiceDialog(activity, 0,
                        R.string.dialog_email_address_invalid, R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                                // Closing any of these failure dialogs clears the password, so the
                                // next attempt needs it typed again.
                                passwordField.setText("");
                            }
                        }, true, false, null);
                // For code 2 the email box is red and the password box plain; code 3 below does
                // the reverse and also turns the email box blue.
                emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_red_box);
                passwordLayout.setBackgroundResource(R.drawable.bg_input_round_white_box);
                emailField.requestFocus();
            } else if (CognitoHelper.errorCode(e) == 3){
                AppUtils.showSingleChoiceDialog(activity, 0,
                        R.string.dialog_email_password_does_not_match, R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                                passwordField.setText("");
                            }
                        }, true, false, null);
                emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_blue_box);
                passwordLayout.setBackgroundResource(R.drawable.bg_input_round_white_red_box);
                passwordField.requestFocus();
            } else {
                AppUtils.showSingleChoiceDialog(activity, 0,
                        R.string.dialog_login_fail, R.string.ok_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.dismissAlert();
                                passwordField.setText("");
                            }
                        }, true, false, null);
                emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_box);
                passwordLayout.setBackgroundResource(R.drawable.bg_input_round_white_box);
            }

            // The stack trace is printed after the dialog is shown, for every error code.
            e.printStackTrace();
        }
    };

    /**
     * Callbacks for the user-details request that authHandler starts after a successful sign-in.
     * Success hands the details to CognitoHelper and registers the user with the mobile API.
     */
    public GetDetailsHandler detailsHandler = new GetDetailsHandler() {
        @Override
        public void onSuccess(final CognitoUserDetails cognitoUserDetails) {
            CognitoHelper.loadUserDetails(cognitoUserDetails);

            AppUtils.logDebug("IOT_APP", "Register User UUID:" + Common.getAndroidId(appContext));
            Common.saveKoreaFlag(appContext);
            // The token written by authHandler.onSuccess is read back into preferenceValue here,
            // with an empty string as the default. The model group and device list requests later
            // send this field, so they depend on this step having run first.
            preferenceValue = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");

            // -----------------------------------------------------------------------------------------------
            // registerUser
            // -----------------------------------------------------------------------------------------------

            String getLanguage = Locale.getDefault().getLanguage();
            AppUtils.logDebug("IOT_APP", "getLanguage = " + getLanguage);
            // Only Korean passes through unchanged. For example "ko" stays "ko", while "ja" or an
            // empty language both become "en".
            if (StringUtils.isBlank(getLanguage) || !"ko".equals(getLanguage)) {
                getLanguage = "en";
            }

            JsonObject req_params = new JsonObject();
            req_params.addProperty("cognitoClientSecretKey", "YOUR_COGNITO_CLIENT_SECRET");
            req_params.addProperty("accessToken", preferenceValue);
            req_params.addProperty("uuid", Common.getAndroidId(appContext));
            req_params.addProperty("email", email);
            req_params.addProperty("osType", "android");
            req_params.addProperty("osVersion", Integer.toString(Build.VERSION.SDK_INT));
            req_params.addProperty("mobileLang", getLanguage);
            req_params.addProperty("appVersion", Common.getAppVersionName(appContext));

            StringUtils.logRequest(req_params, StringUtils.withProperty(req_params, "mobileModel", Build.MODEL, "REQ_REGISTER_USER Json:"), "IOT_APP", "IOT_APP", "########## START   :  Mobile API :  REQ_REGISTER_USER ");

            // The registration body is posted as JSON. LoginRequest sets how the reply is parsed
            // and LoginRegisterUserCallback receives it, and both are built with this activity.
            Builders.Any.B request = Ion.with(appContext).load("https://mobile.api.example/registerUser");
            request.setJsonObjectBody(req_params);
            ResponseFuture response = request.as(new LoginRequest(LoginActivity.this));
            response.setCallback(new LoginRegisterUserCallback(LoginActivity.this));
        }

        @Override
        public void onFailure(Exception e) {
            AppUtils.dismissAlert();
            AppUtils.showSingleChoiceDialog(activity, 0,
                    R.string.dialog_email_address_invalid, R.string.ok_continue,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.dismissAlert();
                        }
                    }, true, false, null);
            emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_red_box);
            passwordLayout.setBackgroundResource(R.drawable.bg_input_round_white_box);
        }
    };

    /**
     * The root CA URL request is sent before the layout's views are bound, and
     * LoginRootCaUrlCallback handles its reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOT_APP", "[LoginActivity] [onCreate()]");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        AppUtils.logError("IOT_APP", "########## START   :  OPEN API :  OPEN_API_REQ_IOT_ROOT_CA_URL ");

        Builders.Any.B request = Ion.with(activity).load("https://open.api.example/auth/register/cert/rootCA/");
        request.setHeader("content-Type", "application/json");
        ResponseFuture response = request.as(new LoginResponseHandler(this));
        response.setCallback(new LoginRootCaUrlCallback(this));

        super.bindToolbarViews();
        // After bindToolbarViews, the title text, title icon and right button are hidden. The left
        // button is shown as a back arrow handled by onClick.
        titleText.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);

        leftButton.setImageResource(R.drawable.btn_back_white);
        leftButton.setOnClickListener(this);

        setSupportActionBar(toolbar);

        emailField = findViewById(R.id.emailIdEt);
        passwordField = findViewById(R.id.newPwdEt);
        loginButton = findViewById(R.id.loginBtn);
        forgotPasswordText = findViewById(R.id.forgotPasswordTv);
        signupText = findViewById(R.id.signupTv);
        emailLayout = findViewById(R.id.emailIdLayout);
        passwordLayout = findViewById(R.id.passwordLayout);

        // The three form controls share this activity's onClick, which is the only click handler
        // set on them here.
        loginButton.setOnClickListener(LoginActivity.this);
        forgotPasswordText.setOnClickListener(LoginActivity.this);
        signupText.setOnClickListener(LoginActivity.this);
        // "SignUp" 텍스트에 밑줄 추가
        signupText.setPaintFlags(signupText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Request code 4 with OK means VerifyCodeActivity finished, so sign-in restarts for the same
     * email with the loading dialog shown. For codes 13 and 18, an OK result fetches the model
     * groups and any other result closes this screen. Other request codes do nothing beyond the
     * superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4 && resultCode == RESULT_OK) {
            AppUtils.logDebug("IOT_APP", "Veryfy Code Complete");
            AppUtils.showLoadingDialog(appContext, activity, 0,
                    false, false, null);
            CognitoHelper.userPool.getUser(email).getSessionInBackground(authHandler);
        } else if (requestCode == 13 || requestCode == 18) {
            if (resultCode == RESULT_OK) {
                // Model Group Info 요청
                requestModelGroupInfoList();
            } else {
                finish();
            }
        }
    }

    /**
     * The login checks run in order and stop at the first failure: blank email, malformed email,
     * then blank or invalid password. So each click shows at most one dialog, and the password is
     * checked only once the email box has turned blue.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLeftBtnIv:
                LoginActivity.this.onBackPressed();
                break;

            case R.id.loginBtn:
                // 키보드 숨김
                Common.hideKeyboard(appContext, activity);
                // Cleared by any failed check. When it is false, the click ends before the loading
                // dialog and the network call.
                boolean validationFlag = true;
                email = emailField.getText().toString();
                password = passwordField.getText().toString();

                if (StringUtils.isBlank(email)) {
                    emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_red_box);
                    emailField.requestFocus();
                    AppUtils.showSingleChoiceDialog(activity, 0,
                            R.string.dialog_enter_email_for_login, R.string.ok_continue,
                            new LoginButtonClickListener(this), true, false, null);
                    validationFlag = false;
                } else if (!Common.isValidEmail(email)) {
                    emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_red_box);
                    emailField.requestFocus();
                    AppUtils.showSingleChoiceDialog(activity, 0,
                            R.string.dialog_email_address_invalid, R.string.ok_continue,
                            new LoginLinkClickListener(this), true, false, null);
                    validationFlag = false;
                } else {
                    emailLayout.setBackgroundResource(R.drawable.bg_input_round_white_blue_box);
                    if (StringUtils.isBlank(password) || !Common.isValidPassword(password)) {
                        passwordLayout.setBackgroundResource(R.drawable.bg_input_round_white_red_box);
                        passwordField.requestFocus();
                        AppUtils.showSingleChoiceDialog(activity, 0,
                                R.string.dialog_password_required, R.string.ok_continue,
                                new LoginClearClickListener(this), true, false, null);
                        validationFlag = false;
                    } else {
                        passwordLayout.setBackgroundResource(R.drawable.bg_input_round_white_blue_box);
                    }
                }
                // 유효성 검사 체크
                if (!validationFlag) {
                    break;
                }

                AppUtils.showLoadingDialog(appContext, activity, 0,
                        false, false, null);
                // The username is recorded in CognitoHelper and the session is requested in the
                // background. Every outcome of that request arrives at authHandler.
                CognitoHelper.pendingUsername = email;
                CognitoHelper.userPool.getUser(email).getSessionInBackground(authHandler);
                break;

            case R.id.forgotPasswordTv:
                Intent forgotPasswordIntent = new Intent(appContext, ForgotPasswordActivity.class);
                startActivity(forgotPasswordIntent);
                break;

            // Sign-up replaces this screen: the activity finishes after starting SignupActivity,
            // while the forgot-password link leaves it in place.
            case R.id.signupTv:
                Intent registerIntent = new Intent(appContext, SignupActivity.class);
                startActivity(registerIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("IOT_APP", "[LoginActivity] [onDestroy()]");
        super.onDestroy();
    }

    /**
     * After the default back handling, SelectLoginActivity is started. The toolbar back button
     * reaches this method too, through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(appContext, SelectLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 전체 모델 그룹 정보 가져오기 요청
     */
    public final void requestModelGroupInfoList() {

        // -----------------------------------------------------------------------------------------------
        // getAllModelGroupInfoList
        // -----------------------------------------------------------------------------------------------
        JsonObject req_params = new JsonObject();
        // The body carries the token that detailsHandler placed in preferenceValue.
        req_params.addProperty("accessToken", preferenceValue);

        StringUtils.logRequest(req_params, StringUtils.withUuid(appContext, req_params, "uuid", "REQ_MODEL_GROUP_INFO_LIST Json : "), "IOT_APP", "IOT_APP", "########## START   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST ");

        Builders.Any.B request = Ion.with(appContext).load("https://mobile.api.example/getAllModelGroupInfoList");
        request.setJsonObjectBody(req_params);
        // The reply is parsed into a ModelGroupListResponse, and the untyped callback below casts
        // the result back to that type before reading it.
        ResponseFuture response = request.as(new TypeToken<ModelGroupListResponse>() {
        });
        FutureCallback callback = new FutureCallback() {
            @Override
            public void onCompleted(Exception e, Object resultObject) {
                ModelGroupListResponse result = (ModelGroupListResponse) resultObject;
                AppUtils.logDebug("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Complete");

                // A transport error or a null result closes the loading dialog and ends the chain.
                // Only a result code of exactly "200" goes on.
                if (e != null) {
                    AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Error");
                    e.printStackTrace();
                    AppUtils.dismissAlert();
                } else if (result != null) {
                    AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("REQ_MODEL_GROUP_INFO_LIST API toJson").append(result.toJson().toString()).toString());

                    if ("200".equals(result.resultCode)) {
                        AppUtils.logDebug("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Success");
                        // A list is stored only when it has at least one entry. An empty or
                        // missing list closes the loading dialog and logs an error, but the chain
                        // to the device list still continues.
                        if (result.modelGroupInfoList != null && result.modelGroupInfoList.size() > 0) {

                            QuarinexIoT.setModelGroupList(result.modelGroupInfoList);

                        } else {
                            AppUtils.dismissAlert();
                            AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Model Info is null!!!!");
                        }

                        if (result.contactInfoList != null && result.contactInfoList.size() > 0) {

                            QuarinexIoT.setContactList(result.contactInfoList);

                        } else {
                            AppUtils.dismissAlert();
                            AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Contact Info is null!!!!");
                        }

                        // Both saves run even when a list was empty, so they persist whatever
                        // lists QuarinexIoT already holds.
                        DataRepository.getInstance();
                        DataRepository.saveModelGroupInfo();

                        DataRepository.getInstance();
                        DataRepository.saveContactInfo();

                        // The device list is requested only from this 200 branch, so it always
                        // follows a successful model group reply.
                        requestDeviceInfoList();
                    } else {
                        // A result code other than "200", such as "500", closes the dialog and
                        // logs the code, and no device request follows.
                        AppUtils.dismissAlert();
                        StringUtils.appendAndLog(new StringBuilder().append("REQ_MODEL_GROUP_INFO_LIST API Fail:"), result.resultCode, "IOT_APP");
                    }
                } else {
                    AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Null");
                    AppUtils.dismissAlert();
                }

                // This end marker is logged on every path, including the error paths.
                AppUtils.logError("IOT_APP", "########## END     :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST ");
            }
        };
        response.setCallback(callback);
    }

    /**
     * 디바이스 정보 가져오기 요청
     */
    private void requestDeviceInfoList() {

        // -----------------------------------------------------------------------------------------------
        // getDeviceInfoList
        // -----------------------------------------------------------------------------------------------
        JsonObject req_params = new JsonObject();
        // The same preferenceValue token is sent here, so this request depends on detailsHandler
        // having run earlier.
        req_params.addProperty("accessToken", preferenceValue);

        StringUtils.logRequest(req_params, StringUtils.withUuid(appContext, req_params, "uuid", "REQ_DEVICE_INFO_LIST Json :"), "IOT_APP", "IOT_APP", "########## START :  Mobile API :  REQ_DEVICE_INFO_LIST ");

        // The same accessToken and uuid parameters as the model group request are used. The result
        // is handled by LoginDeviceListCallback.
        Builders.Any.B request = Ion.with(appContext).load("https://mobile.api.example/getDeviceInfoList");
        request.setJsonObjectBody(req_params);
        // LoginDeviceListTypeRef, built with this activity, sets the parsed reply type for the
        // callback below.
        ResponseFuture response = request.as(new LoginDeviceListTypeRef(this));
        response.setCallback(new LoginDeviceListCallback(this));
    }
}
