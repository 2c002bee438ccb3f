/*
 * Reacts to the app-init reply on the login screen, and only a "200" result has any effect. On
 * that result the DRS flag is stored in DebugPrefs under "drs_active" and empty agreement versions
 * become null. Then either WebViewContainerActivity starts for the pending agreements, or the
 * activity's requestModelGroupInfoList runs. Errors, null replies and other codes end in logging
 * alone, so login does not move on.
 */
package app.base;

import android.content.Intent;

import app.dialog.AppUtils;
import app.model.AgreementResponse;
import app.settings.DebugPrefs;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.LoginActivity;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

/**
 * Handles the app init reply on the login screen. It stores the DRS flag, then either opens the
 * terms or privacy pages or goes on to request model group info.
 */
public class LoginAppInitCallback implements FutureCallback {
    /**
     * Login screen that launches the agreement page and owns the follow-up model group request.
     */
    public final LoginActivity activity;

    public LoginAppInitCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        // The cast comes before the error check, so object is expected to be an AgreementResponse
        // or null.
        final AgreementResponse result = (AgreementResponse) object;

        AppUtils.logDebug("APPLOG","REQ_APP_INIT API Complete");

        if (exception != null) {
            AppUtils.logError("APPLOG","REQ_APP_INIT API Error");
            exception.printStackTrace();
        }
        else if (result == null){
            AppUtils.logError("APPLOG","REQ_APP_INIT API Null");
        }
        else {
            AppUtils.logDebug("APPLOG","REQ_APP_INIT API toJson" + result.toJson().toString());

            // Success is result code "200". Other codes only log it, and the login flow does not
            // go on from here.
            if ("200".equals(result.resultCode)) {
                AppUtils.logDebug("APPLOG","REQ_APP_INIT API Success");

                // DRS 이용 가능 여부 (Y/N)
                boolean drsActiveYn = result.drsActiveYn != null && result.drsActiveYn.equalsIgnoreCase("Y") ? true : false;
                // Any value other than "Y" (case ignored), including null, is stored as false.
                DebugPrefs.putBoolean(activity.getApplicationContext(), "drs_active", drsActiveYn);

                // Terms and Conditions
                String tcUrl = result.tcVersion != null && result.tcVersion.length() > 0 ? result.tcVersion : null;
                // Privacy
                String privacyUrl = result.privacyVersion != null && result.privacyVersion.length() > 0 ? result.privacyVersion : null;

                // Empty strings count as absent. If either page is present, a web view opens and
                // model group info is not requested in this callback.
                if (tcUrl != null || privacyUrl != null) {
                    Intent intent;
                    // Set when a web view is launched; while it stays false, the model group
                    // request runs here.
                    boolean handled = false;
                    // This is the startActivityForResult request code, not the server's result
                    // code.
                    int resultCode = 0;

                    // Terms take precedence. With both present, a single web view gets request
                    // code 13 and both values. Privacy alone uses 18. The request code equals the
                    // webview_contents extra.
                    if (tcUrl != null) {
                        intent = new Intent(activity.appContext, WebViewContainerActivity.class);
                        resultCode = 13;
                        handled = true;
                        intent.putExtra("webview_contents", 13);
                        intent.putExtra("terms_and_conditions", tcUrl);
                        // privacyUrl may be null here; the extra is put anyway, so the page
                        // receives null when only the terms version exists.
                        intent.putExtra("privacy_policy", privacyUrl);
                        activity.startActivityForResult(intent, resultCode);
                    }
                    else if (privacyUrl != null) {
                        intent = new Intent(activity.appContext, WebViewContainerActivity.class);
                        resultCode = 18;
                        handled = true;
                        intent.putExtra("webview_contents", 18);
                        intent.putExtra("privacy_policy", privacyUrl);
                        activity.startActivityForResult(intent, resultCode);
                    }

                    if (!handled) {
                        activity.requestModelGroupInfoList();
                    }
                }
                else {
                    // Neither version was present, so login goes straight on to the model group
                    // request.
                    activity.requestModelGroupInfoList();
                }
            }
            else {
                // Nothing follows on this branch: no screen opens and no request is made.
                AppUtils.logError("APPLOG", "REQ_APP_INIT API Fail:"+ result.resultCode);
            }
        }

        // Written on every path as the closing marker for this callback.
        AppUtils.logError("APPLOG", "########## END   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST " );
    }
}
