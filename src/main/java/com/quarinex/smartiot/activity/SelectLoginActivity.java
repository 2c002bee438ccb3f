/*
 * Drives the login choice screen. On creation it starts an unrelated root CA request, makes sure a
 * country is stored (opening the country picker if none is), and shows that country's flag and
 * name, with the two web-view login buttons shown only for "KR". Buttons lead to one of three
 * flows: the email login or signup screens, the Cognito hosted UI built by buildAuth (its redirect
 * comes back through onNewIntent into AuthCallback), or AuthWebViewActivity (its result arrives in
 * onActivityResult). Both social paths store the token, email and provider under the same
 * preference keys and then call registerUser, which chains the app init request on a "200" result.
 * The fields auth, redirectUri and provider are set in onClick and buildAuth before a flow starts,
 * and are read when it returns.
 */
package com.quarinex.smartiot.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.auth.CognitoHelper;
import app.base.SelectLoginAppInitCallback;
import app.base.AppInitResponseHandler;
import app.base.BaseActivity;
import app.base.DeviceInfoListCallback;
import app.base.SelectLoginDeviceListTypeRef;
import app.base.RootCaUrlCallback;
import app.base.RootCaUrlHandler;
import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.model.ModelGroupListResponse;
import app.model.ModelInfo;
import app.settings.Common;
import app.settings.DataRepository;
import app.util.StringUtils;

import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession;
import com.amazonaws.mobileconnectors.cognitoauth.handlers.AuthHandler;
import com.amazonaws.mobileconnectors.cognitoauth.util.JWTParser;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Locale;

/**
 * 로그인 선택화면
 * <p>
 * 소셜로그인 및 이메일 로그인
 */
public class SelectLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cognito app client settings consumed only by buildAuth; APP_URL is used as both the sign-in
     * and sign-out redirect, and its host must match the literal that buildAuth parses into
     * redirectUri, or onNewIntent will drop the redirect.
     */
    private static final String CLIENT_ID = "YOUR_COGNITO_APP_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_COGNITO_APP_CLIENT_SECRET";
    private static final String APP_URL = "iotapp://app.example/auth";
    private static final String COGNITO_URL = "accountlinking.auth.example";

    /**
     * Request codes are dispatched in onActivityResult. The picker opened automatically from
     * onCreate uses this code, and the picker opened from the country button uses
     * REQ_CODE_SOCIAL_LOGIN; both are handled by the same branch.
     */
    private static final int REQ_CODE_SELECT_COUNTRY = 21;

    private static final int REQ_CODE_SOCIAL_LOGIN = 22;

    private static final int REQ_CODE_LOGIN = 13;

    private static final int REQ_CODE_SIGNUP = 18;

    /**
     * Result code for AuthWebViewActivity logins; the result is expected to carry EXTRA_AUTH_EMAIL
     * and EXTRA_AUTH_ACCESS_TOKEN extras.
     */
    private static final int REQ_CODE_LOGIN_ENTER_EMAIL = 26;

    public LinearLayout selectedCountryBtn;

    public ImageView selectedCountryImage;

    public TextView selectedCountryName;

    public Button loginBtn;

    public Button signupBtn;

    public Button facebookBtn;

    public Button googleplusBtn;

    public Button amazonBtn;

    public Button kakaoBtn;

    public FrameLayout kakaoBtnPadding;

    public Button naverBtn;

    public FrameLayout naverBtnPadding;

    public Button appleBtn;

    /**
     * Rebuilt by buildAuth on every hosted-UI button press, so only the most recent provider's
     * Auth receives the redirect; it stays null until the first such press.
     */
    public Auth auth;

    /**
     * Assigned together with auth in buildAuth, so a non-null redirectUri means auth is also set;
     * onNewIntent relies on this before calling auth.getTokens.
     */
    public Uri redirectUri;

    /**
     * Last provider chosen in onClick; it is written to preferences on a successful login, so
     * whichever button was pressed last wins if the user switches flows.
     */
    public String provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("IOT_APP", "[SelectLoginActivity] [onCreate()]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);

        // Root CA lookup runs as soon as the screen is created, before the country check and
        // independently of any login; RootCaUrlHandler parses the response and RootCaUrlCallback
        // consumes it.
        String url = "https://api.example/auth/register/cert/rootCA/";

        AppUtils.logError("IOT_APP", "########## START   :  OPEN API :  OPEN_API_REQ_IOT_ROOT_CA_URL ");
        Builders.Any.B request = Ion.with(activity).load("GET", url);
        request.setHeader("content-Type", "application/json");
        ResponseFuture apiCall = request.as(new RootCaUrlHandler(this));

        RootCaUrlCallback callback = new RootCaUrlCallback(this);
        apiCall.setCallback(callback);

        // Cognito helper is initialised here, before any button can start a login that sets
        // CognitoHelper.pendingUsername.
        CognitoHelper.init(appContext);

        selectedCountryBtn      = findViewById(R.id.selectedCountryBtn);
        selectedCountryImage    = findViewById(R.id.selectedCountryImage);
        selectedCountryName     = findViewById(R.id.selectedCountryName);
        loginBtn                = findViewById(R.id.loginBtn);
        signupBtn               = findViewById(R.id.signUpBtn);
        facebookBtn             = findViewById(R.id.facebookBtn);
        googleplusBtn           = findViewById(R.id.googleplusBtn);
        amazonBtn               = findViewById(R.id.amazonBtn);
        kakaoBtn                = findViewById(R.id.kakaoBtn);
        kakaoBtnPadding         = findViewById(R.id.kakaoBtnPadding);
        naverBtn                = findViewById(R.id.naverBtn);
        naverBtnPadding         = findViewById(R.id.naverBtnPadding);
        appleBtn                = findViewById(R.id.appleBtn);

        // Every button routes to the single onClick below, which switches on the view id.
        selectedCountryBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        signupBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        googleplusBtn.setOnClickListener(this);
        amazonBtn.setOnClickListener(this);
        kakaoBtn.setOnClickListener(this);
        naverBtn.setOnClickListener(this);
        appleBtn.setOnClickListener(this);

        // 선택된 국가가 없을 경우, 국가선택을 위해 아래를 수행한다.
        String selCountry = (String) DataRepository.getAttribute("selected_country", "");
        // A null or empty stored country counts as "not chosen"; the first launch therefore always
        // goes through the country picker before login is possible.
        if (selCountry == null || selCountry.length() == 0) {
            // 선택된 국가가 없을 경우, 국가 선택 화면으로 이동한다.
            Intent intent = new Intent(this, SelectCountryActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing picker instance instead of stacking a
            // second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 기본 선택국가가 있을 경우, 화면이동시 파라미터로 전달한다.
            String defCountry = Common.getLocaleCountry();
            // Only a non-null locale country is passed, so the picker receives no default extra
            // when the locale gives none.
            if (defCountry != null) {
                intent.putExtra("def_country_code", defCountry);
            }
            // If the user leaves the picker without choosing, onActivityResult finds no stored
            // country and finishes this screen.
            startActivityForResult(intent, REQ_CODE_SELECT_COUNTRY);
        } else {
            AppUtils.logDebug("IOT_APP", "Selected country: " + selCountry);

            // An unknown code yields null and leaves the flag and name views as laid out; the
            // button visibility below is still applied.
            ModelInfo country = DataRepository.getInstance().getCountryInfo(selCountry);
            if (country != null) {
                try {
                    // Flags are loaded from assets under "country/" plus the model's image name;
                    // any failure to open the asset clears the image and is only logged.
                    InputStream in = appContext.getAssets().open("country/" + country.image);
                    Bitmap bit = BitmapFactory.decodeStream(in);
                    selectedCountryImage.setImageBitmap(bit);
                } catch (Exception e) {
                    selectedCountryImage.setImageBitmap(null);
                    AppUtils.logDebug("IOT_APP", country.image + " | " + e.getLocalizedMessage());
                }

                // The Korean name is used when StringUtils.isLanguage matches the upper-cased
                // Korean code "KO". Every other language gets the default name.
                if (StringUtils.isLanguage(Locale.KOREAN.getLanguage().toUpperCase())) {
                    selectedCountryName.setText(country.nameKo);
                } else {
                    selectedCountryName.setText(country.name);
                }
            }

            // 한국일 경우에만 카카오/네이버 로그인 버튼을 표시한다.
            setSocialButtonsVisible("KR".equalsIgnoreCase(selCountry));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        AppUtils.logDebug("IOT_APP", "[SelectLoginActivity] [onNewIntent()]");
        super.onNewIntent(intent);
        // Only intents whose data host equals the stored redirect host are treated as a Cognito
        // redirect; auth.getTokens then exchanges the returned URI and reports through
        // AuthCallback.
        if (intent.getData() != null && redirectUri != null && redirectUri.getHost().equals(intent.getData().getHost())) {
            AppUtils.logDebug("IOT_APP", intent.getData().toString());
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            // 리다이렉트 URI로 받은 결과를 별도 스레드에서 처리한다.
            auth.getTokens(data);
        } else {
            // Also reached when no hosted-UI login was started, because redirectUri is still null.
            AppUtils.logError("IOT_APP", "Intent is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("IOT_APP", "[SelectLoginActivity] [onResume()]");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {

        // Both picker request codes share this branch; a country is applied only when the result
        // is OK and carries sel_country_code.
        if (requestCode == REQ_CODE_SELECT_COUNTRY || requestCode == REQ_CODE_SOCIAL_LOGIN) {
            // 국가 선택화면에서 선택한 국가Code 수신한다.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    if (intent.hasExtra("sel_country_code")) {
                        String countryCode = intent.getStringExtra("sel_country_code");
                        AppUtils.logDebug("IOT_APP", "Selected country: " + countryCode);
                        // Flag and name are refreshed exactly as in onCreate, so both places must
                        // change together.
                        ModelInfo country = DataRepository.getInstance().getCountryInfo(countryCode);
                        if (country != null) {
                            try {
                                InputStream in = appContext.getAssets().open("country/" + country.image);
                                Bitmap bit = BitmapFactory.decodeStream(in);
                                selectedCountryImage.setImageBitmap(bit);
                            } catch (Exception e) {
                                selectedCountryImage.setImageBitmap(null);
                                AppUtils.logDebug("IOT_APP", country.image + " | " + e.getLocalizedMessage());
                            }

                            if (StringUtils.isLanguage(Locale.KOREAN.getLanguage().toUpperCase())) {
                                selectedCountryName.setText(country.nameKo);
                            } else {
                                selectedCountryName.setText(country.name);
                            }
                        }

                        // The code is saved even when getCountryInfo returned null, so an unknown
                        // code still counts as a selection for the check below.
                        DataRepository.saveAttribute("selected_country", countryCode);
                        // 한국일 경우에만 카카오/네이버 로그인 버튼을 표시한다.
                        setSocialButtonsVisible("KR".equalsIgnoreCase(countryCode));
                    }
                }
            }
            // Runs after every picker result, OK or not; a cancelled first-time selection leaves
            // the store empty and closes the screen, while cancelling after an earlier choice
            // keeps the old country.
            String selCountry = (String) DataRepository.getAttribute("selected_country", "");
            if (selCountry == null || selCountry.length() == 0) {
                finish();
            }
            return;
        } else if (requestCode == REQ_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                requestModelGroupInfoList();
            } else {
                finish();
            }
            return;
        } else if (requestCode == REQ_CODE_SIGNUP) {
            if (resultCode == RESULT_OK) {
                requestModelGroupInfoList();
            } else {
                finish();
            }
            return;
        } else if (requestCode == REQ_CODE_LOGIN_ENTER_EMAIL) {
            if (resultCode == RESULT_OK) {
                AppUtils.logDebug("IOT_APP", "Auth Success:");

                // The loading dialog opened here is dismissed on each failure path below; on
                // success it stays up while registerUser's requests run.
                AppUtils.showLoadingDialog(appContext, activity, 0, false, false, null);

                try {
                    String email = "";

                    if (intent.hasExtra("EXTRA_AUTH_EMAIL")) {
                        email = intent.getStringExtra("EXTRA_AUTH_EMAIL");
                    }

                    // A missing or blank email aborts with a toast; the token is only read once an
                    // email is present.
                    if (StringUtils.isNotBlank(email)) {

                        String id_token = "";

                        if (intent.hasExtra("EXTRA_AUTH_ACCESS_TOKEN")) {
                            id_token = intent.getStringExtra("EXTRA_AUTH_ACCESS_TOKEN");
                        }

                        // Same three preference keys as in AuthCallback.onSuccess; registerUser
                        // reads the token back from the first key, so these writes must come
                        // before that call.
                        AppUtils.setStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", id_token);
                        AppUtils.setStringPreference(appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", email);
                        AppUtils.setStringPreference(appContext, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", provider);

                        // The web-view flow records the username on CognitoHelper; the hosted-UI
                        // flow in AuthCallback does not.
                        CognitoHelper.pendingUsername = email;

                        Common.saveKoreaFlag(appContext);

                        registerUser(email);

                    } else {
                        AppUtils.dismissAlert();
                        Toast.makeText(appContext, "Email is not Exist.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithStack("IOT_APP", "getIdToken parsing fail", e);
                    AppUtils.dismissAlert();
                }
            } else if (resultCode == 9001) {
                AppUtils.dismissAlert();
                View.OnClickListener onClick4 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // [OK, 계속 진행]
                        AppUtils.dismissAlert();
                    }
                };
                AppUtils.showSingleChoiceDialog(activity, 0, R.string.dialog_eamil_already_exist, R.string.ok_continue, onClick4, true, false, null);
            } else {
                AppUtils.logError("IOT_APP", "Auth Fail:");
            }
        }

        // The three earlier branches return before this line, so the superclass sees only web-view
        // results and unknown codes.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        String btnText = "";
        int id = v.getId();
        Intent intent = null;

        switch (id) {
            // 1. 선택된 국가
            case R.id.selectedCountryBtn:
                // 국가 선택화면을 호출한다.
                intent = new Intent(this, SelectCountryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("sel_country_code", (String) DataRepository.getAttribute("selected_country", ""));
                // Uses REQ_CODE_SOCIAL_LOGIN so the result goes to the country branch; the current
                // code is passed so the picker can preselect it.
                startActivityForResult(intent, REQ_CODE_SOCIAL_LOGIN);
                break;

            // 2. 로그인
            case R.id.loginBtn:
                intent = new Intent(appContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // The screen closes after starting login or signup, so it cannot receive their
                // results.
                finish();
                break;

            // 3. 회원가입
            case R.id.signUpBtn:
                intent = new Intent(appContext, SignupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;

            // 4. 페이스북 로그인
            case R.id.facebookBtn:
                // The provider string is passed to Cognito as the identity provider;
                // getSession(true) opens the hosted sign-in, and its redirect returns through
                // onNewIntent.
                btnText = "Facebook";
                provider = btnText;
                buildAuth(btnText);
                auth.getSession(true);
                break;

            // 5. 구글 로그인
            case R.id.googleplusBtn:
                btnText = "Google";
                provider = btnText;
                buildAuth(btnText);
                auth.getSession(true);
                break;

            // 6. 아마존 로그인
            case R.id.amazonBtn:
                btnText = "LoginWithAmazon";
                provider = btnText;
                buildAuth(btnText);
                auth.getSession(true);
                break;

            // 7. 애플 로그인
            case R.id.appleBtn:
                btnText = "SignInWithApple";
                provider = btnText;
                buildAuth(btnText);
                auth.getSession(true);
                break;


            // 8. 카카오 로그인
            case R.id.kakaoBtn:
                // Web-view providers bypass Cognito's Auth; provider is set before launch so
                // onActivityResult can store it with the email and token.
                provider = "Kakao";

                intent = new Intent(appContext, AuthWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_URL", "https://monitor.example/mon/kakao/login");
                startActivityForResult(intent, REQ_CODE_LOGIN_ENTER_EMAIL);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // 9. 네이버(아이디) 로그인
            case R.id.naverBtn:
                provider = "Naver";

                intent = new Intent(appContext, AuthWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_URL", "https://monitor.example/mon/naver/login");
                startActivityForResult(intent, REQ_CODE_LOGIN_ENTER_EMAIL);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Cognito 로그인, 실패, 로그아웃 결과를 처리하는 콜백 객체
     */
    public class AuthCallback implements AuthHandler {

        /**
         * Reads the email claim from the ID token payload but stores the access token. A payload
         * without "email" makes getString throw; the catch logs it and dismisses the dialog.
         */
        @Override
        public void onSuccess(final AuthUserSession session) {
            StringUtils.appendAndLog(StringUtils.newBuilder("Auth Success:").append("\nId:").append(JWTParser.getPayload(session.getIdToken().getJWTToken()).toString()).append("\nusername:"), auth.getUsername(), "IOT_APP");

            AppUtils.showLoadingDialog(appContext, activity, 0, false, false, null);

            try {
                JSONObject jsonObject = JWTParser.getPayload(session.getIdToken().getJWTToken());
                String email = jsonObject.getString("email");

                AppUtils.logDebug("IOT_APP", "Email:" + email + " Provider:" + provider);

                if (StringUtils.isNotBlank(email)) {
                    // 이후 API 요청에 전달할 Access Token을 저장
                    AppUtils.setStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", session.getAccessToken().getJWTToken());
                    // 등록된 유저의 이메일을 등록
                    AppUtils.setStringPreference(appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", email);
                    AppUtils.setStringPreference(appContext, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", provider);

                    Common.saveKoreaFlag(appContext);

                    registerUser(email);
                } else {
                    AppUtils.dismissAlert();
                    Toast.makeText(appContext, "Email is not Exist.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                AppUtils.logErrorWithStack("IOT_APP", "getIdToken parsing fail", e);
                AppUtils.dismissAlert();
            }
        }

        @Override
        public void onFailure(final Exception e) {
            // Failures are only logged; no dialog has been shown yet on this path, since it opens
            // only in onSuccess.
            AppUtils.logErrorWithStack("IOT_APP", "Auth Fail:", e);
        }

        @Override
        public void onSignout() {
            // Sign-out wipes the stored preferences and the four shared in-memory lists in
            // QuarinexIoT.
            Common.clearPreferences(appContext);
            QuarinexIoT.deviceList.clear();
            QuarinexIoT.modelGroupList.clear();
            QuarinexIoT.contactList.clear();
            QuarinexIoT.airDeviceList.clear();
        }
    }

    /**
     * Registers the logged-in user with the token that was just saved. Language is reduced to two
     * values: device language "ko" gives "ko", while "fr" or a blank language gives "en". The
     * token is also kept in preferenceValue for the init request sent from the callback.
     */
    public final void registerUser(final String email) {
        AppUtils.logDebug("IOT_APP", "email = " + email);
        final String cognitoClientSecretKey = "YOUR_COGNITO_APP_CLIENT_SECRET";
        preferenceValue = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");

        String osType = "android";
        String osVersion = Integer.toString(Build.VERSION.SDK_INT);
        String mobileModel = Build.MODEL;
        String mobileLang = null;

        // 휴대폰의 언어 OS설정값 가져오기
        String language = Locale.getDefault().getLanguage();
        AppUtils.logDebug("IOT_APP", "getLanguage = " + language);
        if (StringUtils.isBlank(language)) {
            mobileLang = "en";
        } else {
            if ("ko".equals(language)) {
                mobileLang = "ko";
            } else {
                mobileLang = "en";
            }
        }

        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("cognitoClientSecretKey", cognitoClientSecretKey);
        jsonParams.addProperty("accessToken", preferenceValue);
        jsonParams.addProperty("uuid", deviceKey);
        jsonParams.addProperty("email", email);

        jsonParams.addProperty("osType", osType);
        jsonParams.addProperty("osVersion", osVersion);
        jsonParams.addProperty("mobileLang", mobileLang);
        jsonParams.addProperty("appVersion", Common.getAppVersionName(appContext));
        StringUtils.logRequest(jsonParams, StringUtils.withProperty(jsonParams, "mobileModel", mobileModel, "REQ_REGISTER_USER Json : "), "IOT_APP", "IOT_APP",
                "########## START   :  Mobile API :  REQ_REGISTER_USER ");
        Builders.Any.B request = Ion.with(appContext).load("GET", "https://mobile.example/registerUser");
        request.setJsonObjectBody(jsonParams);
        // The response body is parsed by Gson into BaseResponse through the anonymous TypeToken;
        // resultCode is compared as a string.
        ResponseFuture<BaseResponse> apiCall = request.as(new TypeToken<BaseResponse>() {
        });

        FutureCallback<BaseResponse> callback = new FutureCallback<BaseResponse>() {
            @Override
            public void onCompleted(Exception e, BaseResponse baseResponse) {
                AppUtils.logDebug("IOT_APP", "Register User Complete");
                // Transport errors and null bodies both end by dismissing the loading dialog,
                // leaving the user on this screen.
                if (e != null) {
                    AppUtils.logError("IOT_APP", "Register User Error");
                    e.printStackTrace();
                    AppUtils.dismissAlert();
                } else if (baseResponse == null) {
                    AppUtils.logError("IOT_APP", "Register User Result is Null");
                    AppUtils.dismissAlert();
                } else {
                    // Only the string "200" counts as success; app init then reuses the same
                    // token, the Android id and the stored country as region.
                    if ("200".equals(baseResponse.resultCode)) {
                        AppUtils.logDebug("IOT_APP", "Register User Success");

                        // 앱 초기화 요청
                        JsonObject initParams = new JsonObject();
                        initParams.addProperty("accessToken", preferenceValue);
                        initParams.addProperty("uuid", Common.getAndroidId(appContext));
                        initParams.addProperty("region", (String) DataRepository.getAttribute("selected_country", ""));
                        AppUtils.logError("IOT_APP", "########## START :  Mobile API :  REQ_APP_INIT ");
                        AppUtils.logError("IOT_APP", "########## url = https://mobile.example/init");
                        Builders.Any.B initRequest = Ion.with(activity).load("GET", "https://mobile.example/init");
                        initRequest.setHeader("content-Type", "application/json");
                        initRequest.setJsonObjectBody(initParams);
                        // The init reply is parsed by AppInitResponseHandler and handled by
                        // SelectLoginAppInitCallback, both holding this activity; the dialog is
                        // not dismissed in this branch.
                        ResponseFuture initCall = initRequest.as(new AppInitResponseHandler(SelectLoginActivity.this));
                        SelectLoginAppInitCallback initCallback = new SelectLoginAppInitCallback(SelectLoginActivity.this);
                        initCall.setCallback(initCallback);

                        // The alias list and push-setting requests are started right after the
                        // init request, without waiting for it.
                        Common.requestAlexaAliasList(activity);
                        Common.requestPushSetting(appContext, preferenceValue, deviceKey);

                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("Register User Fail:"), baseResponse.resultCode, "IOT_APP");
                        AppUtils.dismissAlert();
                    }
                }
                AppUtils.logError("IOT_APP", "########## END   :  Mobile API :  REQ_REGISTER_USER ");
            }
        };

        apiCall.setCallback(callback);
    }

    /**
     * Fetches model groups and contacts with preferenceValue, stores them, and then requests the
     * device list.
     */
    public final void requestModelGroupInfoList() {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("accessToken", preferenceValue);
        StringUtils.logRequest(jsonParams, StringUtils.withUuid(appContext, jsonParams, "uuid", "REQ_MODEL_GROUP_INFO_LIST Json:"), "IOT_APP", "IOT_APP",
                "########## START     :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST ");
        Builders.Any.B httpRequest = Ion.with(appContext).load("GET", "https://mobile.example/getAllModelGroupInfoList");
        httpRequest.setJsonObjectBody(jsonParams);
        ResponseFuture<ModelGroupListResponse> call = httpRequest.as(new TypeToken<ModelGroupListResponse>() {
        });
        FutureCallback<ModelGroupListResponse> callback = new FutureCallback<ModelGroupListResponse>() {
            @Override
            public void onCompleted(Exception ex, ModelGroupListResponse result) {
                AppUtils.logDebug("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Complete");
                if (ex != null) {
                    AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Error");
                    ex.printStackTrace();
                    AppUtils.dismissAlert();
                } else if (result == null) {
                    AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Null");
                    AppUtils.dismissAlert();
                } else {
                    AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("REQ_MODEL_GROUP_INFO_LIST API toJson").append(result.toString()).toString());
                    if ("200".equals(result.resultCode)) {
                        AppUtils.logDebug("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Success");
                        // An empty or missing model group list dismisses the dialog but does not
                        // stop the chain: both lists are still saved and the device list is still
                        // requested.
                        if (result.modelGroupInfoList != null && result.modelGroupInfoList.size() > 0) {
                            QuarinexIoT.setModelGroupList(result.modelGroupInfoList);
                        } else {
                            AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Model Info is null!!!!");
                            AppUtils.dismissAlert();
                        }
                        if (result.contactInfoList != null && result.contactInfoList.size() > 0) {
                            QuarinexIoT.setContactList(result.contactInfoList);
                        } else {
                            AppUtils.logError("IOT_APP", "REQ_MODEL_GROUP_INFO_LIST API Contact Info is null!!!!");
                            AppUtils.dismissAlert();
                        }
                        // Saved after the in-memory lists are set, so the stored copies match what
                        // QuarinexIoT holds when the lists were non-empty.
                        DataRepository.getInstance().saveModelGroupInfo();
                        DataRepository.getInstance().saveContactInfo();

                        // 장치 목록 요청
                        JsonObject deviceParams = new JsonObject();
                        deviceParams.addProperty("accessToken", preferenceValue);
                        StringUtils.logRequest(deviceParams, StringUtils.withUuid(appContext, deviceParams, "uuid", "REQ_DEVICE_INFO_LIST Json:"),
                                "IOT_APP", "IOT_APP", "########## START     :  Mobile API :  REQ_DEVICE_INFO_LIST ");
                        Builders.Any.B deviceRequest = Ion.with(appContext).load("GET", "https://mobile.example/getDeviceInfoList");
                        deviceRequest.setJsonObjectBody(deviceParams);
                        // The device list reply is parsed by SelectLoginDeviceListTypeRef and
                        // handled by DeviceInfoListCallback, both bound to this activity.
                        ResponseFuture deviceCall = deviceRequest.as(new SelectLoginDeviceListTypeRef(SelectLoginActivity.this));
                        DeviceInfoListCallback deviceCallback = new DeviceInfoListCallback(SelectLoginActivity.this);
                        deviceCall.setCallback(deviceCallback);
                    } else {
                        StringUtils.appendAndLog(StringUtils.newBuilder("REQ_MODEL_GROUP_INFO_LIST API Fail:"), result.resultCode, "IOT_APP");
                        AppUtils.dismissAlert();
                    }
                }
                AppUtils.logError("IOT_APP", "########## END     :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST ");
            }
        };
        call.setCallback(callback);
    }

    /**
     * Log in을 처리하는 Cognito User Pool 호출 객체를 생성한다.
     */
    public final void buildAuth(String btnText) {

        // A new builder per login attaches a fresh AuthCallback, so results always go to the
        // current activity instance.
        Auth.Builder authBuiler = new Auth.Builder();
        authBuiler.setAppClientId(CLIENT_ID);
        authBuiler.setAppClientSecret(CLIENT_SECRET);
        authBuiler.setAppCognitoWebDomain(COGNITO_URL);
        authBuiler.setApplicationContext(appContext);
        authBuiler.setAuthHandler(new AuthCallback());
        authBuiler.setSignInRedirect(APP_URL);
        authBuiler.setSignOutRedirect(APP_URL);

        // A blank name omits the identity provider; every caller in onClick passes a non-blank
        // provider name.
        if (StringUtils.isNotBlank(btnText)) {
            authBuiler.setIdentityProvider(btnText);
        }

        auth = authBuiler.build();
        // Parsed from the same literal as APP_URL; onNewIntent compares only its host.
        redirectUri = Uri.parse("iotapp://app.example/auth");
    }

    /**
     * GONE collapses the buttons and their padding frames so the layout closes the gap; any
     * exception while changing visibility is printed and ignored.
     */
    public final void setSocialButtonsVisible(boolean visible) {
        try {
            kakaoBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            kakaoBtnPadding.setVisibility(visible ? View.VISIBLE : View.GONE);
            naverBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            naverBtnPadding.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
