/*
 * Runs the app's startup sequence before any main screen opens. onCreate resets data that depends
 * on the installed version, clears the shared lists and shows a one-time permission guide. It then
 * makes sure a country is chosen, through SelectCountryActivity and onActivityResult, before
 * downloadImagesInfo fetches model images, checkAppVersion may prompt for an update, and initApp
 * restores the session. Each step is an asynchronous Ion request whose callback starts the next
 * one, and many failures post message 0 to SplashHandler, which clears preferences and opens
 * SelectLoginActivity. A stored Cognito session passes through authHandler and detailsHandler
 * before checkAccessToken validates the token and posts message 1, which sends the init request.
 */
package com.quarinex.smartiot.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth.CognitoHelper;
import app.base.AppInitCallback;
import app.base.SplashRequest;
import app.base.BaseActivity;
import app.base.ConfirmClickListener2;
import app.base.SplashDeviceListCallback;
import app.base.SplashDeviceListTypeRef;
import app.base.DialogCancelListener;
import app.base.ExitNoticeListener;
import app.base.NoticeDismissListener;
import app.base.OkNoticeListener;
import app.base.SplashCallback;
import app.base.SplashCancelListener;
import app.base.SplashClickListener;
import app.base.SplashResponseHandler;
import app.base.SplashRootCaCallback;
import app.base.SplashUpdateClickListener;
import app.dialog.AppUtils;
import app.model.AppUpdateResponse;
import app.model.BaseResponse;
import app.model.ContactInfo;
import app.model.DeviceInfo;
import app.model.ModelGroupInfo;
import app.model.ModelGroupListResponse;
import app.model.ModelImage;
import app.model.ModelImageResponse;
import app.model.Notice;
import app.model.NoticeResponse;
import app.model.ResultHeader;
import app.settings.Common;
import app.settings.DataRepository;
import app.settings.DatabaseHelper;
import app.settings.DownloadDialog;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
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

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 * 스플래시 액티비티
 *
 * </pre>
 */
public class SplashActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in onCreate and null before it, so initApp, the auth handlers and the request
     * callbacks that post to it must only run after onCreate. Message 0 leads to the login screen
     * and message 1 starts the init request, as SplashHandler decides; sendEmptyMessageDelayed
     * with a delay of 0 still queues the message rather than handling it inline.
     */
    public SplashHandler handler;
    /**
     * Filled in initApp from the pool's current user. setAuthDetails uses it as the sign-in name,
     * and authHandler.onSuccess uses it to store the user and fetch user details, so it must be
     * set before the session request starts.
     */
    public String userId;
    /**
     * Read from the launch extras in initApp. An absent key gives "", so a blank value means the
     * activity was not opened with a type.
     */
    public String fcmType;
    /**
     * Filled only for three specific fcmType values. For any other type it keeps its previous
     * value, which is null on a fresh instance.
     */
    public String deviceId;

    /**
     * Reached from checkAppVersion whenever no update prompt is shown, so it runs after the
     * country and image steps. The root CA request is started first and is not awaited, so the
     * routing below runs alongside it. Routing depends on two stored preferences: no token gives
     * the notice path, a "Cognito" login type gives session restore, and any other type goes
     * straight to checkAccessToken.
     */
    public static void initApp(SplashActivity activity) {
        AppUtils.logError("AIRHUB", "########## START :  OPEN API :  OPEN_API_REQ_IOT_ROOT_CA_URL ");
        // The response is parsed through SplashResponseHandler and delivered to
        // SplashRootCaCallback. Neither this method nor the later routing waits for it.
        Builders.Any.B request = Ion.with(activity.activity).load("https://us.api.airhub.example/auth/register/cert/rootCA/");
        request.setHeader("content-Type", "application/json");
        ResponseFuture future = request.as(new SplashResponseHandler(activity));
        SplashRootCaCallback rootCaCallback = new SplashRootCaCallback(activity);
        future.setCallback(rootCaCallback);

        // Runs before the CognitoHelper.userPool read in the Cognito branch below.
        CognitoHelper.init(activity.appContext);

        // savedState holds the launching intent's extras, as set in onCreate, not the
        // saved-instance bundle, so the fcm keys come from whoever started the activity. A launch
        // with no extras skips this whole block.
        Bundle bundle = activity.savedState;
        if (bundle != null) {
            activity.fcmType = bundle.getString("fcm_type", "");
            String fcm_key = activity.fcmType;
            if (StringUtils.isNotBlank(fcm_key)) {
                // Only these three type codes carry a device id worth keeping. The comparison is
                // case-sensitive, so "v02" does not match.
                if (fcm_key.equals("V02") || fcm_key.equals("A21") || fcm_key.equals("D10")) {
                    activity.deviceId = activity.savedState.getString("device_id", "");
                }
            }
        }

        // The second key is the same one authHandler.onSuccess writes the session's JWT access
        // token to and checkAccessToken reads back, so a blank value means no session has been
        // stored.
        String s_login_type = AppUtils.getStringPreference(activity.appContext, "61a4a7fd-b752-48df-9ef0-d3b65e07073e", "");
        String memory_access_token = AppUtils.getStringPreference(activity.appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        // With no token there is no sign-in attempt. The notice check runs, and routeAfterNotice
        // then sees the same blank token and sends the user to SelectLoginActivity after clearing
        // preferences.
        if (StringUtils.isBlank(memory_access_token)) {
            AppUtils.logDebug("AIRHUB", "Start Login");
            activity.fetchNoticeAndRoute();
        } else {
            // Exact, case-sensitive match; any other stored login type, including blank, takes the
            // checkAccessToken branch.
            if ("Cognito".equals(s_login_type)) {
                AppUtils.logDebug("AIRHUB", "Start Auto Login");
                // The SDK's current user is the last user cached on the device. When no user is
                // cached the id is blank and the else branch below sends the user to login.
                CognitoUser cognitoUser = CognitoHelper.userPool.getCurrentUser();

                // for getDetailsHandler();
                activity.userId = cognitoUser.getUserId();

                AppUtils.logDebug("AIRHUB", "UserId: " + cognitoUser.getUserId() + ", UserPoolId: " + cognitoUser.getUserPoolId());

                // pendingUsername is kept so that detailsHandler.onFailure can sign this same user
                // out.
                if (StringUtils.isNotBlank(activity.userId)) {
                    CognitoHelper.pendingUsername = activity.userId;
                    // The SDK restores or refreshes the cached session and answers on authHandler,
                    // calling getAuthenticationDetails first when it needs credentials. The rest
                    // of the flow continues from those callbacks.
                    cognitoUser.getSessionInBackground(activity.authHandler);
                } else {
                    // A stored token with no cached Cognito user cannot be restored, so this goes
                    // straight to the login screen.
                    activity.handler.sendEmptyMessageDelayed(0, 0);
                }
            } else {
                AppUtils.logDebug("AIRHUB", "Start Others");
                // No Cognito step is needed here. checkAccessToken reads the stored token itself
                // and validates it with the server.
                activity.checkAccessToken();
            }
        }
    }


    /**
     * Each request code here is a step of the startup flow. 21 is the code this class uses for
     * SelectCountryActivity, 13 and 18 lead to loading model groups, and 101 restarts the
     * permission step. A result other than RESULT_OK for 21, 13 or 18 closes the splash.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        AppUtils.logDebug("AIRHUB", "req:" + requestCode + ", res:" + resultCode);
        switch (requestCode) {
            case 21:
                if (resultCode == RESULT_OK) {
                    Intent intent = data;
                    String sel_country = null;
                    if (intent != null) {
                        // When a result arrives without this extra, nothing is saved and no later
                        // step starts, so the splash stays on screen.
                        if (intent.hasExtra("sel_country_code")) {
                            sel_country = intent.getStringExtra("sel_country_code");
                            // Saved before the image request so that later reads of
                            // selected_country, such as the notice URL and the init request's
                            // region, see the new choice.
                            DataRepository.saveAttribute("selected_country", sel_country);
                            // The stored image version is blank after onCreate's reset for old
                            // installs. downloadImagesInfo then leaves the version parameter off
                            // the URL.
                            String dn_images_ver = (String) DataRepository.getAttribute("dn_images_ver", null);
                            downloadImagesInfo(dn_images_ver);
                        }
                    }
                } else {
                    // Backing out of country selection ends startup, because every later step
                    // needs a selected country.
                    finish();
                }
                break;

            case 13:
            case 18:
                if (resultCode == RESULT_OK) {
                    // Both codes continue with the model group list, which in turn requests the
                    // device list.
                    fetchModelGroupList();
                } else {
                    finish();
                }
                break;

            case 101:
                // Runs for any result code, so returning from this screen always re-runs the
                // country and image checks.
                proceedAfterPermissions();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sets up the handler first, because the delayed tasks below post through it. It then adjusts
     * stored data for the installed version and starts either the permission guide or
     * proceedAfterPermissions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("AIRHUB", "[SplashActivity] [onCreate()] ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Kept so initApp can read the fcm extras later. getExtras returns null when the intent
        // carries none.
        savedState = getIntent().getExtras();
        handler = new SplashHandler(this, savedState);

        // save current app version code
        int inst_app_version_code = Common.getAppVersionCode(this);
        // The default of 0 on a first install falls below 13, so fresh installs reset the image
        // version as well. For example, a stored 12 with an installed 25 blanks dn_images_ver, and
        // 25 is then saved as the new last installed code.
        int last_inst_app_version_code = DataRepository.getIntAttribute("item_last_installed_app_version_code", 0);
        if (last_inst_app_version_code < 13) {
            DataRepository.saveAttribute("dn_images_ver", "");
        }

        // Written after the comparison so the next launch compares against this install's version
        // code and not the one before it.
        DataRepository.saveAttribute("item_last_installed_app_version_code", inst_app_version_code);


        // load global & korean locations info
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // delete the global location info when the app version code is below 23
                if (Common.getAppVersionCode(SplashActivity.this) < 23) {
                    // The repository instance is fetched before the raw database is taken from
                    // DatabaseHelper.
                    DataRepository.getInstance();
                    SQLiteDatabase database = DatabaseHelper.getDatabase();
                    try {
                        // A null where clause deletes every row of the table. A SQLiteException is
                        // swallowed, so the count checks below still run.
                        database.delete("GlobalLocationInfo", null, null);
                    } catch (SQLiteException e) {
                    }
                }

                // Right after the delete above, the count is 0, so the global data is reloaded in
                // the same task.
                if (DataRepository.getInstance().getGlobalLocationInfoCount() == 0) {
                    Common.loadGlobalLocationInfo(appContext);
                }

                // Loaded only when the table is empty, so an existing table is never loaded twice.
                if (DataRepository.getInstance().getKrLocationInfoCount() == 0) {
                    Common.loadKrLocationInfo(appContext);
                }

            }
        }, 200);

        // clear global singleton data lists
        if (QuarinexIoT.deviceList != null) QuarinexIoT.deviceList.clear();
        // deviceList and airDeviceList are checked for null first, while these two lists are
        // cleared without a check. routeAfterNotice later reads deviceList to choose the next
        // screen.
        QuarinexIoT.modelGroupList.clear();
        QuarinexIoT.contactList.clear();
        if (QuarinexIoT.airDeviceList != null) QuarinexIoT.airDeviceList.clear();

        // Starts as false on a first run. It is set to true only when the guide dialog is
        // dismissed, so the guide shows once per install unless the preference is cleared.
        boolean isPermissionGuide = (Boolean) DataRepository.getAttribute("permission_guide", Boolean.FALSE);

        if (!isPermissionGuide) {
            // Location Permission Guide
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity dialogActivity = activity;
                    String guideDesc = getString(R.string.permission_guide_desc);
                    // The button only closes the dialog; the next step runs in the dismiss
                    // listener. Because the dialog is cancelable, pressing back also reaches that
                    // listener.
                    View.OnClickListener okListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.dismissAlert();
                        }
                    };
                    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Saved before proceeding, so even if the later flow stops, the next
                            // launch goes straight to proceedAfterPermissions.
                            DataRepository.saveAttribute("permission_guide", Boolean.TRUE);
                            proceedAfterPermissions();
                        }
                    };

                    AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showPermissionGuideDialog()] ");
                    // When another dialog is already showing, the guide is not created,
                    // proceedAfterPermissions is not called from here, and the flag stays false.
                    if (AppUtils.isDialogShowing()) {
                        AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showPermissionGuideDialog()] _ return...");
                    } else {
                        View view = ((LayoutInflater) dialogActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.dialog_permission_guide_alert,
                                        (ViewGroup) dialogActivity.findViewById(R.id.layout_root));
                        LinearLayout titleLayout = view.findViewById(R.id.dialogTitleLayout);
                        TextView titleView = view.findViewById(R.id.dialogTitleTV);
                        TextView contentsView = view.findViewById(R.id.dialogContentsMainTV);
                        TextView confirmView = view.findViewById(R.id.confirmBtnTv);
                        titleLayout.setVisibility(View.VISIBLE);
                        titleView.setText(R.string.permission_guide);
                        // A blank description hides the body text, leaving only the title and the
                        // OK button.
                        if (StringUtils.isNotBlank(guideDesc)) {
                            contentsView.setText(guideDesc);
                        } else {
                            contentsView.setVisibility(View.GONE);
                        }
                        confirmView.setVisibility(View.VISIBLE);
                        confirmView.setText(R.string.ok);
                        confirmView.setOnClickListener(okListener);
                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                        builder.setView(view);
                        AppUtils.alertDialog = builder.create();
                        // Back closes it but touching outside does not, so only a deliberate
                        // action triggers the dismiss listener.
                        AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                        AppUtils.alertDialog.setCancelable(true);
                        AppUtils.alertDialog.setOnCancelListener(null);
                        AppUtils.alertDialog.setOnDismissListener(dismissListener);
                        // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                        // background is visible.
                        AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        AppUtils.alertDialog.show();
                    }
                }
            }, 500);
        }
        else {
            // When requestedSettings is set, onCreate does not start the country and image flow
            // itself, and that path must be restarted elsewhere.
            if (!this.requestedSettings) {
                proceedAfterPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AppUtils.logDebug("AIRHUB", "requestCode = " + requestCode);
        if (requestCode != 100 && requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if (requestCode == 102) {
            // allGranted comes from the base class and decides only which default country source
            // is used below.
            boolean bGranted = this.allGranted(grantResults);

            Runnable coactRunner;
            if (bGranted) {
                AppUtils.logDebug("AIRHUB", "Location Permission Granted: 2");

                coactRunner = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, SelectCountryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Called before getLocaleCountry on the granted path; the denied path
                        // below skips both calls.
                        Common.saveKoreaFlag(appContext);
                        String currentCountryCode = Common.getLocaleCountry();

                        if (null != currentCountryCode) {
                            intent.putExtra("def_country_code", currentCountryCode);
                        }
                        startActivityForResult(intent, 21);
                    }
                };
            }
            else {
                AppUtils.logDebug("AIRHUB", "Location Permission Denied: 1");

                coactRunner = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, SelectCountryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        String currentCountryCode = null;

                        try {
                            // The locale's country is upper-cased only when DataRepository knows
                            // that upper-case code. For example, "us" is sent as "US" only if
                            // country info for "US" exists; otherwise the raw value is passed as
                            // the default. An exception leaves whatever value was assigned before
                            // it was thrown.
                            currentCountryCode = Locale.getDefault().getCountry();
                            if (null != currentCountryCode) {
                                AppUtils.logInfo("AIRHUB", "COUNTRY2: " + currentCountryCode);
                                if (DataRepository.getInstance().getCountryInfo(currentCountryCode.toUpperCase()) != null) {
                                    currentCountryCode = currentCountryCode.toUpperCase();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (null != currentCountryCode) {
                            intent.putExtra("def_country_code", currentCountryCode);
                        }
                        startActivityForResult(intent, 21);
                    }
                };
            }
            // Both outcomes open the country screen 500 ms later through the handler, and the
            // result comes back to onActivityResult under code 21.
            this.handler.postDelayed(coactRunner, 500);
        }
        else if (requestCode == 100) {
            // validateGrants belongs to the base class. Unlike code 102, a denial here does not
            // open country selection.
            boolean bGranted = this.validateGrants(grantResults);

            final Runnable coactRunner;
            if (bGranted) {
                AppUtils.logDebug("AIRHUB", "Permission Granted: 2");

                String currentCountryCode = (String) DataRepository.getAttribute("selected_country", "");

                // The same rule as proceedAfterPermissions: a non-empty saved country skips
                // country selection and goes straight to the image check.
                if (currentCountryCode != null && currentCountryCode.length() != 0) {
                    String dn_images_ver = (String) DataRepository.getAttribute("dn_images_ver", null);
                    this.downloadImagesInfo(dn_images_ver);
                }
                else {

                    coactRunner = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, SelectCountryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Common.saveKoreaFlag(appContext);

                            String currentCountryCode = Common.getLocaleCountry();

                            if (null != currentCountryCode) {
                                intent.putExtra("def_country_code", currentCountryCode);
                            }

                            startActivityForResult(intent, 21);
                        }
                    };
                    // Posted 500 ms later through the handler, like the other paths that open
                    // country selection.
                    this.handler.postDelayed(coactRunner, 500);
                }
            }
            else {
                AppUtils.logDebug("AIRHUB", "\t(all) permission denied");
                // On denial, SplashClickListener handles the two buttons and SplashCancelListener
                // handles a cancel. The dialog is given a title id of 0.
                AppUtils.showDualChoiceDialogNoToast(
                        activity,
                        0,
                        R.string.permission_settings_desc,
                        R.string.exit,
                        R.string.permission_settings_set,
                        new SplashClickListener(this),
                        false,
                        false,
                        new SplashCancelListener(this));
            }
        }
    }

    /**
     * Reached from the permission guide's dismissal, from onCreate when the guide was already
     * seen, and from request code 101. A saved country goes straight to downloadImagesInfo; an
     * empty or null one opens country selection first, whose result continues in onActivityResult.
     */
    public final void proceedAfterPermissions() {

        AppUtils.logDebug("AIRHUB", "Permission Granted: 1");
        String currentCountryCode = (String) DataRepository.getAttribute("selected_country", "");

        if (currentCountryCode != null && currentCountryCode.length() != 0) {
            // Passes the stored image version, which may be blank or null, and downloadImagesInfo
            // adds a version parameter only when it is non-empty.
            String dn_images_ver = (String) DataRepository.getAttribute("dn_images_ver", null);
            this.downloadImagesInfo(dn_images_ver);
        } else {

            // The country screen opens 500 ms later, with the locale's country as the default when
            // Common.getLocaleCountry returns one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, SelectCountryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Common.saveKoreaFlag(appContext);
                    String currentCountryCode = Common.getLocaleCountry();

                    if (null != currentCountryCode) {
                        intent.putExtra("def_country_code", currentCountryCode);
                    }
                    startActivityForResult(intent, 21);
                }
            }, 500);
        }
    }


    /**
     * Reached from onActivityResult codes 13 and 18. With a "200" result it saves the model groups
     * and contacts, then requests the device list, which SplashDeviceListCallback handles. An error, an
     * empty result or another code goes to login.
     */
    public final void fetchModelGroupList() {

        JsonObject json = new JsonObject();
        // preferenceValue is the token held by the activity, refreshed from preferences in
        // checkAccessToken. A stale or empty value would be sent as is.
        json.addProperty("accessToken", this.preferenceValue);
        json.addProperty("uuid", Common.getAndroidId(appContext));
        AppUtils.logDebug("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST Json");

        AppUtils.logError("AIRHUB", "########## START   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST ");
        AppUtils.logError("AIRHUB", "########## url = https://us.mobile.airhub.example/getAllModelGroupInfoList");

        Builders.Any.B request = Ion.with(appContext).load("https://us.mobile.airhub.example/getAllModelGroupInfoList");
        request.setJsonObjectBody(json);
        // The JSON body is parsed into ModelGroupListResponse, and the callback below casts the
        // result back to that type.
        ResponseFuture future = request.as(new TypeToken<ModelGroupListResponse>() {
        });
        FutureCallback modelGroupCallback = new FutureCallback() {
            @Override
            public void onCompleted(Exception e, Object response) {

                ModelGroupListResponse result = (ModelGroupListResponse) response;

                // A transport error and a missing result are both treated like a failed login
                // check: message 0 clears preferences and opens SelectLoginActivity.
                if (e != null) {
                    AppUtils.logError("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API Error");
                    handler.sendEmptyMessageDelayed(0, 0);
                    e.printStackTrace();
                } else if (result == null) {
                    AppUtils.logError("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API Null");
                    handler.sendEmptyMessageDelayed(0, 0);
                } else {

                    AppUtils.logDebug("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API toJson" + result.toJson().toString());

                    String resultCode = result.resultCode;
                    if ("200".equals(resultCode)) {

                        AppUtils.logDebug("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API Success");

                        ArrayList<ModelGroupInfo> modelGroupList = result.modelGroupInfoList;
                        // Both lists must be non-empty to continue. For example, a "200" response
                        // with three model groups and no contacts stores the groups globally,
                        // returns before saving anything to the database, and goes to login.
                        if (modelGroupList == null || modelGroupList.size() <= 0) {
                            AppUtils.logError("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API Model Info is null!!!!");
                            handler.sendEmptyMessageDelayed(0, 0);
                            return;
                        } else {

                            QuarinexIoT.setModelGroupList(result.modelGroupInfoList);
                        }

                        ArrayList<ContactInfo> contactInfoList = result.contactInfoList;
                        if (contactInfoList == null || contactInfoList.size() <= 0) {
                            AppUtils.logError("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API Contact Info is null!!!!");
                            handler.sendEmptyMessageDelayed(0, 0);
                            return;
                        } else {

                            QuarinexIoT.setContactList(result.contactInfoList);
                        }
                        // These save from the global lists set just above, so they must follow
                        // both setters.
                        DataRepository.getInstance().saveModelGroupInfo();
                        DataRepository.getInstance().saveContactInfo();

                        // request the device info list
                        JsonObject deviceJson = new JsonObject();
                        deviceJson.addProperty("accessToken", preferenceValue);
                        deviceJson.addProperty("uuid", Common.getAndroidId(appContext));
                        AppUtils.logDebug("AIRHUB", "REQ_DEVICE_INFO_LIST Json");
                        AppUtils.logError("AIRHUB", "########## START   :  Mobile API :  REQ_DEVICE_INFO_LIST ");
                        AppUtils.logError("AIRHUB", "########## url = https://us.mobile.airhub.example/getDeviceInfoList");
                        Builders.Any.B deviceRequest = Ion.with(appContext).load("https://us.mobile.airhub.example/getDeviceInfoList");
                        deviceRequest.setJsonObjectBody(deviceJson);
                        // The device list is parsed through SplashDeviceListTypeRef and handled by
                        // SplashDeviceListCallback. This callback returns without waiting, so the
                        // end log below prints before the device list arrives.
                        ResponseFuture deviceFuture = deviceRequest.as(new SplashDeviceListTypeRef(SplashActivity.this));
                        SplashDeviceListCallback deviceInfoCallback = new SplashDeviceListCallback(SplashActivity.this);
                        deviceFuture.setCallback(deviceInfoCallback);
                    } else {
                        // Any code other than "200", including null, goes to login.
                        AppUtils.logDebug("AIRHUB", "REQ_MODEL_GROUP_INFO_LIST API Fail : " + result.resultCode);
                        handler.sendEmptyMessageDelayed(0, 0);
                    }
                }
                // Printed after every branch except the two early returns for empty lists.
                AppUtils.logError("AIRHUB", "########## END   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST                             = ");
            }
        };
        future.setCallback(modelGroupCallback);
    }

    /**
     * The next screen when no notice is shown. Without a token, preferences are cleared and login
     * opens. With a token, the device list chooses between the main screen and adding a first
     * device. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and drops
     * anything above it; finish then removes the splash from the back stack.
     */
    private void routeAfterNotice() {
        Intent intent;
        if (StringUtils.isBlank(AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", ""))) {
            CognitoHelper.shownKeys.clear();
            Common.clearPreferences(appContext);
            intent = new Intent(appContext, SelectLoginActivity.class);
        } else {
            // deviceList is the global list that onCreate cleared, so it is non-empty here only if
            // a device list callback has filled it since.
            ArrayList<DeviceInfo> deviceList = QuarinexIoT.deviceList;
            if (deviceList != null && deviceList.size() > 0) {
                intent = new Intent(appContext, DeviceMainActivity.class);
            } else {
                intent = new Intent(appContext, AddDeviceActivity.class);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Reached from initApp when no token is stored. It asks for notices in the saved country and
     * the default locale's language. Every error, null result, missing header, non-"S100" code or
     * empty list goes straight to routeAfterNotice. Only when a notice exists does a dialog take
     * over, and its listeners carry the flow on.
     */
    public final void fetchNoticeAndRoute() {
        AppUtils.logError("AIRHUB", "########## START   :  OPEN API :  OPEN_API_REQ_NOTICE ");

        // "US" is used only when no country is saved. A stored null becomes "" so the query string
        // never contains "null".
        String sCountry = (String) DataRepository.getAttribute("selected_country", "US");
        if (sCountry == null) {
            sCountry = "";
        }

        // language code

        String sLanguage = Locale.getDefault().getLanguage();
        if (sLanguage == null) {
            sLanguage = "";
        }

        LoadBuilder<Builders.Any.B> builder = Ion.with(activity);
        String url = "https://us.api.airhub.example/common/notice?lang=" + sLanguage + "&country=" + sCountry;

        Builders.Any.B request = builder.load(url);
        request.setHeader("content-Type", "application/json");
        ResponseFuture future = request.as(new TypeToken<NoticeResponse>() {
        });
        // Being a NoticeDialogHandler gives the listeners built below, which receive this
        // callback, access to the activity through its field.
        FutureCallback noticeCallback = new NoticeDialogHandler() {
            @Override
            public void onCompleted(Exception e, Object response) {
                NoticeResponse result = (NoticeResponse) response;

                // Runs before the result is checked, on both the error and success paths.
                AppUtils.dismissAlert();
                if (e != null) {
                    AppUtils.logError("AIRHUB", "OPEN_API_REQ_NOTICE API Error");
                    e.printStackTrace();

                    routeAfterNotice();
                } else {

                    if (result == null) {
                        AppUtils.logError("AIRHUB", "OPEN_API_REQ_NOTICE API result is Null");
                        routeAfterNotice();
                    } else {
                        AppUtils.logDebug("AIRHUB", "OPEN_API_REQ_NOTICE API result : " + result.toJson().toString());

                        ResultHeader resultHeader = result.headers;

                        if (resultHeader != null) {
                            String resultCode = resultHeader.resultCode;
                            // Only "S100" counts as success here, unlike the other requests in
                            // this class, which expect "200".
                            if ("S100".equals(resultCode)) {
                                AppUtils.logDebug("AIRHUB", "OPEN_API_REQ_NOTICE API Success");

                                if (result.body != null
                                        && result.body.notices != null
                                        && result.body.notices.size() > 0) {
                                    // Only the first notice is shown; any others in the list are
                                    // ignored.
                                    Notice notice = result.body.notices.get(0);
                                    String noticeTitle = notice.title;

                                    if (noticeTitle == null) {
                                        // A null title falls back to the generic notice string.
                                        // Null contents are passed on unchanged.
                                        noticeTitle = getString(R.string.notice);
                                    }

                                    String noticeContent = notice.contents;
                                    String flagForQuit = notice.forceQuit;
                                    View.OnClickListener okListener;
                                    DialogInterface.OnCancelListener dismissListener;

                                    // A forceQuit of "Y", in any case, gives an exit-only dialog that
                                    // cannot be cancelled and has no dismiss listener. Any other
                                    // value gives an OK dialog that can be cancelled.
                                    if (flagForQuit != null && flagForQuit.equalsIgnoreCase("Y")) {
                                        okListener = new ExitNoticeListener(this);
                                        dismissListener = null;
                                        AppUtils.showNoticeDialog(activity, noticeTitle, noticeContent, R.string.exit,
                                                okListener, false, false, dismissListener);
                                    } else {
                                        okListener = new OkNoticeListener(this);
                                        dismissListener = new NoticeDismissListener(this);
                                        AppUtils.showNoticeDialog(activity, noticeTitle, noticeContent, R.string.ok,
                                                okListener, true, false, dismissListener);
                                    }
                                }
                                else {
                                    routeAfterNotice();
                                }
                            } else {
                                // The header exists on this path, so reading resultMessage cannot
                                // hit a null header.
                                AppUtils.logDebug("AIRHUB", "OPEN_API_REQ_NOTICE API Fail:" + result.headers.resultMessage);

                                // on failure, move on without an error popup
                                routeAfterNotice();
                            }
                        }
                        else {
                            AppUtils.logError("AIRHUB", "OPEN_API_REQ_NOTICE API result header is Null");
                            routeAfterNotice();
                        }
                    }
                }
                AppUtils.logError("AIRHUB", "########## END   :  OPEN API :  OPEN_API_REQ_NOTICE ");
            }
        };
        future.setCallback(noticeCallback);
    }


    /**
     * Answers the SDK's request for credentials with the stored userId, an empty password and no
     * validation data. continueTask resumes the pending sign-in, whose outcome arrives at
     * authHandler.onSuccess or onFailure.
     */
    public final void setAuthDetails(AuthenticationContinuation authenticationContinuation) {

        AuthenticationDetails authenticationDetails = new AuthenticationDetails(this.userId, "", null);

        authenticationContinuation.setAuthenticationDetails(authenticationDetails);

        authenticationContinuation.continueTask();
    }

    /**
     * Receives the result of getSessionInBackground from initApp. On success it stores the new
     * access token and asks for user details, which detailsHandler then turns into a token check.
     * On failure it restores the locale and posts message 0.
     */
    public AuthenticationHandler authHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            // Restores the locale saved in getAuthenticationDetails. When the session comes back
            // without that step, this restores whatever CognitoHelper last saved.
            CognitoHelper.restoreLocale();
            AppUtils.logDebug("AIRHUB", "Auth Success");

            List<String> attributeKeys = CognitoHelper.attributeKeys;

            // Overwrites the stored token with this session's JWT, so checkAccessToken later
            // validates the fresh token and not the one read in initApp.
            AppUtils.setStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", userSession.getAccessToken().getJWTToken());

            if (StringUtils.isNotBlank(userId)) {
                // The user id goes into its own preference before the details request starts.
                AppUtils.setStringPreference(appContext, "ffb88d11-f971-48a0-a8c2-4a3850d0bd8f", userId);
                // The details come back on detailsHandler, which calls checkAccessToken on
                // success.
                CognitoHelper.userPool.getUser(userId).getDetailsInBackground(detailsHandler);
            } else {
                handler.sendEmptyMessageDelayed(0, 0);
            }
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // The process-wide default locale is US while sign-in runs and restored when it ends,
            // so checkAccessToken's mobileLang, fetchNoticeAndRoute's notices and checkAppVersion's
            // "KO" test follow the phone's language.
            CognitoHelper.rememberLocale();
            Locale.setDefault(Locale.US);
            setAuthDetails(authenticationContinuation);
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
        }

        @Override
        public void onFailure(Exception exception) {
            // Restores the locale first, so the login screen does not stay on the US default set
            // during sign-in.
            CognitoHelper.restoreLocale();
            handler.sendEmptyMessageDelayed(0, 0);
        }
    };

    /**
     * Continues the Cognito path after authHandler. Loaded details lead to checkAccessToken, which
     * posts message 1 or 0; a failure signs out the pending user and posts message 0.
     */
    public GetDetailsHandler detailsHandler = new GetDetailsHandler() {
        @Override
        public void onSuccess(CognitoUserDetails cognitoUserDetails) {

            // Loaded before checkAccessToken, so CognitoHelper holds the details by the time the
            // main flow starts.
            CognitoHelper.loadUserDetails(cognitoUserDetails);

            // 저장된 access_token으로 로그인 요청. 결과에 따라 메인으로 이동
            checkAccessToken();
        }

        @Override
        public void onFailure(Exception exception) {

            // pendingUsername was set in initApp before the session request. When it is blank, the
            // sign-out is skipped and only the login redirect happens.
            String pendingUsername = CognitoHelper.pendingUsername;
            if (StringUtils.isNotBlank(pendingUsername)) {
                CognitoHelper.userPool.getUser(pendingUsername).signOut();
            }

            handler.sendEmptyMessageDelayed(0, 0);
        }
    };


    /**
     * Refreshes preferenceValue from the stored token, which fetchModelGroupList and
     * SplashHandler's message 1 reuse, and posts it to the server with device details. Only a
     * "200" result code posts message 1; an error, a null result or any other code posts message
     * 0.
     */
    public final void checkAccessToken() {

        preferenceValue = AppUtils.getStringPreference(appContext, "ac0cbcd4-b149-41aa-9e8f-04437ddd8c3b", "");
        String sLanguage = Locale.getDefault().getLanguage();
        AppUtils.logDebug("AIRHUB", "getLanguage = " + sLanguage);
        // Only Korean is passed through. Every other language, for example "ja", and a blank value
        // are sent as "en".
        if (StringUtils.isBlank(sLanguage) || !("ko".equals(sLanguage))) {
            sLanguage = "en";
        }

        JsonObject json = new JsonObject();
        json.addProperty("cognitoClientSecretKey", "YOUR_COGNITO_CLIENT_SECRET");
        json.addProperty("accessToken", this.preferenceValue);
        json.addProperty("uuid", Common.getAndroidId(appContext));
        // The SDK level is sent as a decimal string, for example "33".
        json.addProperty("osVersion", Integer.toString(Build.VERSION.SDK_INT));
        json.addProperty("mobileLang", sLanguage);
        // The version name is sent, not the version code that onCreate compares.
        json.addProperty("appVersion", Common.getAppVersionName(appContext));
        json.addProperty("mobileModel", Build.MODEL);

        AppUtils.logDebug("AIRHUB", "CHECK_ACCESS_TOKEN API Json");
        AppUtils.logError("AIRHUB", "########## START :  Mobile API :  CHECK_ACCESS_TOKEN ");

        Builders.Any.B request = Ion.with(appContext).load("https://us.mobile.airhub.example/checkAccessToken");
        request.setJsonObjectBody(json);
        // Parsed as BaseResponse, and only its resultCode is read.
        ResponseFuture future = request.as(new TypeToken<BaseResponse>() {
        });
        FutureCallback tokenCallback = new FutureCallback() {

            @Override
            public void onCompleted(Exception e, Object response) {

                BaseResponse result = (BaseResponse) response;

                if (e != null) {
                    AppUtils.logError("AIRHUB", "CHECK_ACCESS_TOKEN API Error");
                    e.printStackTrace();

                    handler.sendEmptyMessageDelayed(0, 0);
                } else if (result == null) {
                    AppUtils.logError("AIRHUB", "CHECK_ACCESS_TOKEN API Result is Null");
                    handler.sendEmptyMessageDelayed(0, 0);
                } else {
                    String resultCode = result.resultCode;

                    if ("200".equals(resultCode)) {
                        AppUtils.logDebug("AIRHUB", "CHECK_ACCESS_TOKEN API Success");
                        handler.sendEmptyMessageDelayed(1, 0);
                    }
                    else {
                        AppUtils.logError("AIRHUB", "CHECK_ACCESS_TOKEN API Fail:" + result.resultCode);
                        handler.sendEmptyMessageDelayed(0, 0);
                    }
                }
                AppUtils.logError("AIRHUB", "########## END :  Mobile API :  CHECK_ACCESS_TOKEN ");
            }
        };
        future.setCallback(tokenCallback);
    }

    /**
     * Asks the server about the installed version name by GET. An error, a null result or a blank
     * appVer finishes the activity. A newer server version with update type "10" or "20" shows an
     * update prompt; every other outcome continues with initApp.
     */
    public final void checkAppVersion() {
        AppUtils.logError("AIRHUB", "########## START :  Mobile API :  REQ_APP_VERSION ");
        AppUtils.logError("AIRHUB", "########## url = https://us.mobile.airhub.example/app");

        // For example, an installed "1.4.2" produces a path ending in "/ANDROID/1.4.2".
        String url = "https://us.mobile.airhub.example/app" + "/ANDROID/" + Common.getAppVersionName(appContext);

        Builders.Any.B request = Ion.with(activity).load("GET", url);
        ResponseFuture future = request.as(new TypeToken<AppUpdateResponse>() {
        });
        FutureCallback versionCallback = new UpdateCheckCallback() {
            @Override
            public void onCompleted(Exception e, Object response) {
                AppUpdateResponse result = (AppUpdateResponse) response;

                if (e != null) {
                    AppUtils.logError("AIRHUB", "REQ_APP_VERSION API Error");
                    e.printStackTrace();
                    AppUtils.logError("AIRHUB", "########## END   :  Mobile API :  REQ_APP_VERSION");

                    finish();
                } else {

                    if (result == null) {
                        AppUtils.logError("AIRHUB", "REQ_APP_VERSION API Null");
                        finish();
                        return;
                    }

                    AppUtils.logDebug("AIRHUB", "REQ_APP_VERSION API toJson" + result.toJson().toString());

                    // A blank appVer ends startup, even though the result code is logged as the
                    // reason.
                    if (result.appVer == null || result.appVer.length() <= 0) {
                        AppUtils.logDebug("AIRHUB", "REQ_APP_VERSION API Fail:" + result.resultCode);
                        finish();
                        return;
                    }

                    AppUtils.logDebug("AIRHUB", "REQ_APP_VERSION API Success");

                    if (StringUtils.isNotBlank(result.appVer)) {
                        String serverVer = result.appVer;
                        String currentVer = Common.getAppVersionName(appContext);

                        AppUtils.logDebug("AIRHUB", "Server App Version:" + serverVer + " Current App Version:" + currentVer);

                        // The server's version is stored on every successful response, whether or
                        // not an update is offered.
                        AppUtils.setStringPreference(appContext, "5061cd0c-651f-4e1e-a597-ac90778cee9c", serverVer);

                        // compare the dotted version numbers part by part
                        int v = 0;
                        if (serverVer != null && currentVer != null) {
                            try {
                                String[] serverParts = serverVer.split("\\.");
                                String[] currentParts = currentVer.split("\\.");
                                // Only as many parts as the shorter version has are compared. For
                                // example, server "1.2" against installed "1.2.3" compares two
                                // equal parts and keeps v at 0, so no update is offered.
                                int count = Math.min(serverParts.length, currentParts.length);
                                for (int index = 0; index < count; index++) {
                                    int serverPart = Integer.parseInt(serverParts[index]);
                                    int currentPart = Integer.parseInt(currentParts[index]);
                                    // The first differing part decides. For example, server
                                    // "1.10.0" against installed "1.9.5": 1 equals 1, then 10 > 9
                                    // sets v to 1. Numbers are compared, not text, so "10" ranks
                                    // above "9".
                                    if (serverPart > currentPart) {
                                        v = 1;
                                        break;
                                    }
                                    if (currentPart != serverPart) {
                                        v = -1;
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (v > 0) {
                            AppUtils.logDebug("AIRHUB", "Need to Update 1");

                            boolean bUpdate = false;

                            // Only type "10" or "20" offers an update. For any other type,
                            // including null, a newer server version still goes to initApp.
                            if (result.updateType != null && (result.updateType.equals("10") || result.updateType.equals("20"))) {
                                bUpdate = true;

                                AppUtils.logDebug("AIRHUB", "Need to Update 2");
                            }

                            if (bUpdate) {
                                // Type "10" labels the cancel button as exit and passes true to
                                // the listener; type "20" labels it as continue.
                                boolean bFinish = result.updateType.equals("10");

                                String sTitle = result.titleEn;
                                String sContents = result.msgEn;
                                // The Korean fields are used when the default language is "ko",
                                // matched without regard to case; every other language gets the
                                // English fields.
                                if (Locale.getDefault().getLanguage().equalsIgnoreCase("KO")) {
                                    sTitle = result.title;
                                    sContents = result.msg;
                                }

                                final int cancelBtnLabel = (bFinish) ? R.string.exit : R.string.continue_;

                                String updateUrl = result.updateUrl;
                                Activity dialogActivity = activity;
                                SplashUpdateClickListener updateOrCancelClick = new SplashUpdateClickListener(this, updateUrl, bFinish);

                                AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showDualChoiceDialog()] ");
                                // When another dialog is already showing, the prompt is skipped
                                // and initApp is not called, so startup waits on that other
                                // dialog.
                                if (AppUtils.isDialogShowing()) {
                                    AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showDualChoiceDialog()] _ return...");
                                } else {
                                    View view = ((LayoutInflater) dialogActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                            .inflate(sTitle != null ? R.layout.dialog_dual_choice_with_title_alert
                                                            : R.layout.dialog_dual_choice_alert,
                                                    (ViewGroup) dialogActivity.findViewById(R.id.layout_root));
                                    TextView titleView = view.findViewById(R.id.DialogTitleTV);
                                    TextView contentsView = view.findViewById(R.id.dialogContentsMainTV);
                                    Button confirmButton = view.findViewById(R.id.confirmBtn);
                                    Button cancelButton = view.findViewById(R.id.cancelBtn);
                                    if (sTitle != null) {
                                        titleView.setText(sTitle);
                                    }
                                    if (sContents != null) {
                                        contentsView.setText(sContents);
                                    } else {
                                        contentsView.setVisibility(View.GONE);
                                    }
                                    if (cancelBtnLabel > 0) {
                                        cancelButton.setText(cancelBtnLabel);
                                    }
                                    confirmButton.setText(R.string.update);
                                    // Both buttons share one listener built with the update URL
                                    // and the type "10" flag.
                                    cancelButton.setOnClickListener(updateOrCancelClick);
                                    confirmButton.setOnClickListener(updateOrCancelClick);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                                    builder.setView(view);
                                    AppUtils.alertDialog = builder.create();
                                    // Back can close the prompt but an outside touch cannot. No
                                    // cancel listener is set.
                                    AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                                    AppUtils.alertDialog.setCancelable(true);
                                    AppUtils.alertDialog.setOnCancelListener(null);
                                    AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                    AppUtils.alertDialog.show();
                                }
                            }
                            else {
                                AppUtils.logDebug("AIRHUB", "(1) Don't Need to Update. Current Version is Latest Version");
                                initApp(SplashActivity.this);
                            }
                        }
                        else {
                            AppUtils.logDebug("AIRHUB", "(2) Don't Need to Update. Current Version is Latest Version");
                            initApp(SplashActivity.this);
                        }
                    }
                    else {
                        AppUtils.logDebug("AIRHUB", "(3) Don't Need to Update. Current Version is Latest Version");
                        initApp(SplashActivity.this);
                    }

                    AppUtils.logError("AIRHUB", "########## END   :  Mobile API :  REQ_APP_VERSION");
                }
            }
        };
        future.setCallback(versionCallback);
    }

    /**
     * Asks for the model image list, passing the stored version when there is one. A "200"
     * response with a changed version and a non-empty image list, or a null version on either
     * side, leads to a download; otherwise it goes on to checkAppVersion. A transport error, a
     * null result or a non-"200" code finishes the activity.
     */
    public final void downloadImagesInfo(String dn_images_ver) {
        AppUtils.logError("AIRHUB", "########## START :  Mobile API :  REQ_DOWNLOAD_IMAGES_INFO ");
        AppUtils.logError("AIRHUB", "########## url = https://us.mobile.airhub.example/images, version = " + dn_images_ver);

        String url = "https://us.mobile.airhub.example/images";

        // For example, a stored "7" adds a version=7 query, while null or "" sends the bare URL.
        if (dn_images_ver != null && dn_images_ver.length() > 0) {
            url = "https://us.mobile.airhub.example/images" + "?version=" + dn_images_ver;
        }

        Builders.Any.B request = Ion.with(activity).load("GET", url);
        ResponseFuture future = request.as(new TypeToken<ModelImageResponse>() {
        });
        FutureCallback imagesCallback = new FutureCallback() {
            @Override
            public void onCompleted(Exception e, Object response) {
                ModelImageResponse result = (ModelImageResponse) response;

                if (e != null) {
                    AppUtils.logError("AIRHUB", "REQ_DOWNLOAD_IMAGES_INFO API Error");
                    e.printStackTrace();
                    AppUtils.logError("AIRHUB", "########## END   :  Mobile API :  REQ_DOWNLOAD_IMAGES_INFO ");

                    finish();
                } else {
                    if (result == null) {
                        AppUtils.logError("AIRHUB", "REQ_DOWNLOAD_IMAGES_INFO API Null");
                        finish();
                        return;
                    }

                    AppUtils.logDebug("AIRHUB", "REQ_DOWNLOAD_IMAGES_INFO API toJson" + result.toJson().toString());
                    String resultCode = result.resultCode;

                    if ("200".equals(resultCode)) {
                        AppUtils.logDebug("AIRHUB", "REQ_DOWNLOAD_IMAGES_INFO API Success");

                        final String cur_version = result.version;
                        final ArrayList<ModelImage> images = result.modelImages;
                        final long totSize = result.totalSize;

                        final String recent_version = (String) DataRepository.getAttribute("dn_images_ver", null);
                        // For example, stored "5" with server "6" and 3 images downloads, while
                        // stored "5" with server "6" and no images goes to checkAppVersion without
                        // saving "6". The blank version set by onCreate is not null, so "" against
                        // "6" with images also downloads.
                        if (recent_version == null || cur_version == null
                                || (!cur_version.equals(recent_version)
                                && !(images == null || images.size() == 0))) {

                            WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // Checks only whether Wi-Fi is switched on, not whether it is
                            // connected.
                            boolean readyDownload = wifiMan.isWifiEnabled();
                            // The callback carries the response version, which is saved as
                            // dn_images_ver only after a finished download.
                            final SplashCallback callback = new SplashCallback(SplashActivity.this, cur_version);

                            if (!readyDownload) {
                                // Both buttons share ConfirmClickListener2, which holds the image
                                // list, the total size and the callback. A back press goes to
                                // DialogCancelListener instead.
                                ConfirmClickListener2 cancelClickListener = new ConfirmClickListener2(SplashActivity.this, images, totSize, callback);
                                DialogCancelListener cancelLsn = new DialogCancelListener(SplashActivity.this);

                                AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showDualChoiceDialog()] ");
                                // When another dialog is already showing, this one is not created
                                // and the flow stops here.
                                if (AppUtils.isDialogShowing()) {
                                    AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showDualChoiceDialog()] _ return...");
                                } else {
                                    View view = View.inflate(SplashActivity.this, R.layout.dialog_dual_choice_alert, null);
                                    TextView titleView = view.findViewById(R.id.DialogTitleTV);
                                    TextView contentsView = view.findViewById(R.id.dialogContentsMainTV);
                                    Button confirmButton = view.findViewById(R.id.confirmBtn);
                                    Button cancelButton = view.findViewById(R.id.cancelBtn);
                                    contentsView.setText(R.string.download_contents_wifi_guide_popup_desc);
                                    cancelButton.setText(R.string.cancel);
                                    confirmButton.setText(R.string.ok);
                                    cancelButton.setOnClickListener(cancelClickListener);
                                    confirmButton.setOnClickListener(cancelClickListener);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                    builder.setView(view);
                                    AppUtils.alertDialog = builder.create();
                                    AppUtils.alertDialog.setCanceledOnTouchOutside(false);
                                    AppUtils.alertDialog.setCancelable(true);
                                    AppUtils.alertDialog.setOnCancelListener(cancelLsn);
                                    AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                    AppUtils.alertDialog.show();
                                }
                            }
                            else {
                                // With Wi-Fi on, the download dialog opens straight away without
                                // asking first.
                                showDownloadDialog(images, totSize, callback);
                            }
                        }
                        else {

                            // Nothing has changed, so the stored version stays and startup moves
                            // on to the update check.
                            checkAppVersion();
                        }

                        AppUtils.logError("AIRHUB", "########## END   :  Mobile API :  REQ_DOWNLOAD_IMAGES_INFO ");
                    }
                    else {
                        AppUtils.logDebug("AIRHUB", "REQ_DOWNLOAD_IMAGES_INFO API Fail:" + result.resultCode);
                        finish();
                    }
                }
            }
        };
        future.setCallback(imagesCallback);
    }


    /**
     * Downloads the given images in a DownloadDialog and, once it closes with no error, saves the
     * callback's text as dn_images_ver and calls checkAppVersion. callback must be a
     * SplashCallback or null, because it is cast without a check.
     */
    public final void showDownloadDialog(final ArrayList<ModelImage> images, final long totSize, final DownloadCallback callback) {

        // An empty or null list needs no download, so the version is saved and startup continues
        // at once. When callback is null it simply returns.
        if (images == null || images.size() == 0) {
            if (callback != null) {
                SplashCallback splashCallback = (SplashCallback) callback;
                DataRepository.saveAttribute("dn_images_ver", splashCallback.text);
                splashCallback.activity.checkAppVersion();
            }
            return;
        }

        DialogInterface.OnDismissListener dismissLsn = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // Only a DownloadDialog that closed with errorCode 0 saves the version and
                // continues. On any other code the version stays unchanged, so the next launch
                // asks for the same images again.
                if (callback != null && dialog instanceof DownloadDialog) {

                    int errorCode = ((DownloadDialog) dialog).errorCode;
                    SplashCallback splashCallback = (SplashCallback) callback;

                    if (errorCode == 0) {
                        DataRepository.saveAttribute("dn_images_ver", splashCallback.text);
                        splashCallback.activity.checkAppVersion();
                    }
                }
            }
        };

        AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showDownloadContentDialog()] ");

        // When another dialog is already showing, no download starts and no callback runs.
        if (AppUtils.isDialogShowing()) {
            AppUtils.logDebug("AIRHUB", "[AlertDialogs] [showDownloadContentDialog()] _ return...");
            return;
        }

        // Opens with the full-screen style so the download dialog covers the splash.
        DownloadDialog dd = new DownloadDialog(this, R.style.FullscreenAlertDialogStyle);

        dd.items = images;
        // The total size comes from the response's totalSize and is given to the dialog along with
        // the image list.
        dd.totalBytes = totSize;
        dd.info = null;

        // Stored in AppUtils.alertDialog so that isDialogShowing sees it and blocks other dialogs
        // while it is open.
        AppUtils.alertDialog = dd;
        dd.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch can close it, so the flow continues only when the
        // dialog dismisses itself.
        AppUtils.alertDialog.setCancelable(false);
        AppUtils.alertDialog.setOnDismissListener(dismissLsn);

        AppUtils.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        AppUtils.alertDialog.show();
    }

    // marker for the callback run after the image download
    public interface DownloadCallback {
    }

    /**
     * The notice request's callback. The notice dialog's listeners reach the activity through it.
     */
    public abstract class NoticeDialogHandler implements FutureCallback {
        /**
         * Set when the callback is created, so it always refers to the activity that started the
         * request.
         */
        public final SplashActivity activity = SplashActivity.this;
    }

    /**
     * The app version request's callback. The update prompt's listener reaches the activity through
     * it.
     */
    public abstract class UpdateCheckCallback implements FutureCallback {
        public final SplashActivity activity = SplashActivity.this;
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity reachable. A message that arrives after the activity is collected is dropped.
     */
    public static final class SplashHandler extends Handler {

        public final WeakReference<SplashActivity> activityRef;

        /**
         * Only the activity is kept; the bundle argument is not stored.
         */
        public SplashHandler(SplashActivity activity, Bundle bundle) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SplashActivity activity = activityRef.get();
            if (activity != null) {
                int what = msg.what;

                // 0: go to login, 1: start main
                switch (what) {
                    case 0:
                        AppUtils.logDebug("AIRHUB", "START_LOGIN");

                        // Clears CognitoHelper's shown keys and the stored preferences before
                        // SelectLoginActivity opens, as routeAfterNotice does for a blank token,
                        // but without its CLEAR_TOP and SINGLE_TOP flags.
                        CognitoHelper.shownKeys.clear();

                        Common.clearPreferences(activity.appContext);
                        Intent intent = new Intent(activity.getApplicationContext(), SelectLoginActivity.class);
                        activity.startActivity(intent);

                        // The splash finishes after starting login, so back from the login screen
                        // does not return here.
                        activity.finish();
                        break;

                    // Posted by checkAccessToken after a "200" result, so preferenceValue holds
                    // the token that was just validated.
                    case 1:
                        AppUtils.logDebug("AIRHUB", "START_MAIN");

                        // The alias list and push settings requests start before the init request
                        // and are not awaited.
                        Common.requestAlexaAliasList(activity);
                        Common.requestPushSetting(activity.appContext, activity.preferenceValue, activity.deviceKey);

                        JsonObject json = new JsonObject();
                        json.addProperty("accessToken", activity.preferenceValue);
                        json.addProperty("uuid", Common.getAndroidId(activity.appContext));
                        // The region is the selected country and is "" when none is saved.
                        json.addProperty("region", (String) DataRepository.getAttribute("selected_country", ""));
                        AppUtils.logError("AIRHUB", "########## START :  Mobile API :  REQ_APP_INIT ");
                        AppUtils.logError("AIRHUB", "########## url = https://us.mobile.airhub.example/init");
                        Builders.Any.B request = Ion.with(activity.activity).load("https://us.mobile.airhub.example/init");
                        request.setHeader("content-Type", "application/json");
                        request.setJsonObjectBody(json);
                        // The response is parsed through SplashRequest and handled by
                        // AppInitCallback, which takes the flow from here.
                        ResponseFuture future = request.as(new SplashRequest(activity));
                        AppInitCallback initCallback = new AppInitCallback(activity);
                        future.setCallback(initCallback);
                        break;
                }
            }
        }
    }
}
