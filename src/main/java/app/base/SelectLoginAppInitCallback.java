/*
 * Reacts to the app-init reply on the select-login screen. On a "200" result the DRS flag is saved
 * to DebugPrefs and empty agreement versions are treated as missing. The local checkTermsStatus
 * then decides whether WebViewContainerActivity opens for the agreements or the activity goes on
 * with requestModelGroupInfoList. Any other outcome only logs, so the screen does not advance.
 */
package app.base;

import android.content.Intent;

import com.quarinex.smartiot.activity.SelectLoginActivity;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

import app.dialog.AppUtils;
import app.model.AgreementResponse;
import app.settings.DebugPrefs;
import com.koushikdutta.async.future.FutureCallback;

/**
 * 앱 초기화 콜백
 */
public class SelectLoginAppInitCallback implements FutureCallback {

    /**
     * Select-login screen that launches the agreement page and sends the model group request.
     */
    public final SelectLoginActivity activity;

    public SelectLoginAppInitCallback(SelectLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the app init result. On a "200" result it stores drs_active, then either opens one
     * agreement screen or loads model group info, never both. An error, a null result or another
     * code only logs.
     */
    @Override
    public void onCompleted(Exception e, Object result) {

        // Set to 1 once an agreement screen has been launched. While it stays 0, loading continues
        // directly.
        int checkTermsStatus = 0;

        // The cast comes before the error check, so result is expected to be an AgreementResponse
        // or null.
        AgreementResponse response = (AgreementResponse) result;

        AppUtils.logDebug("ACME", "REQ_APP_INIT API Complete");

        if (e != null) {
            AppUtils.logError("ACME", "REQ_APP_INIT API Error");
            e.printStackTrace();
        } else if (response == null) {
            AppUtils.logError("ACME", "REQ_APP_INIT API Null");
        } else {
            AppUtils.logDebug("ACME", "REQ_APP_INIT API toJson" + response.toJson().toString());

            if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("ACME", "REQ_APP_INIT API Success");
                // DRS 모드 지원 여부 확인
                String drsActiveYn = response.drsActiveYn;
                // Only "Y", in any case, counts as active. Null or any other value stores false.
                boolean drsOk = drsActiveYn != null && drsActiveYn.equalsIgnoreCase("Y");
                // Stored before any screen is chosen, so it is saved even when an agreement page
                // opens next.
                DebugPrefs.putBoolean(activity.getApplicationContext(), "drs_active", drsOk);

                // Both stay null unless the reply carries a non-empty version.
                String terms = null, privacy = null;
                // An empty version string counts as absent, the same as null.
                if (response.tcVersion != null && response.tcVersion.length() > 0) {
                    terms = response.tcVersion;
                }
                if (response.privacyVersion != null && response.privacyVersion.length() > 0) {
                    privacy = response.privacyVersion;
                }
                // Example: tcVersion null and privacyVersion "2" leave terms null, so the privacy
                // screen opens with code 18.
                if (terms != null || privacy != null) {
                    // 약관 또는 개인정보처리방침 화면을 띄웁니다.
                    if (terms != null) {
                        // Terms take priority. When both versions are present, a single screen
                        // (content and request code 13) receives both values.
                        Intent intent = new Intent(activity.appContext, WebViewContainerActivity.class);
                        intent.putExtra("webview_contents", 13);
                        intent.putExtra("terms_and_conditions", terms);
                        // privacy may still be null; the extra is put anyway, so the page gets
                        // null when only the terms version exists.
                        intent.putExtra("privacy_policy", privacy);
                        activity.startActivityForResult(intent, 13);
                        checkTermsStatus = 1;
                    } else if (privacy != null) {
                        // Only the privacy version is present, so content and request code 18 are
                        // used.
                        Intent intent = new Intent(activity.appContext, WebViewContainerActivity.class);
                        intent.putExtra("webview_contents", 18);
                        intent.putExtra("privacy_policy", privacy);
                        // The request code matches the webview_contents value, as in the terms
                        // branch.
                        activity.startActivityForResult(intent, 18);
                        checkTermsStatus = 1;
                    }
                }

                // Skipped whenever an agreement screen was started above.
                if (checkTermsStatus == 0) {
                    activity.requestModelGroupInfoList();
                }

            } else {
                // No screen opens and no request follows on this branch.
                AppUtils.logError("ACME", "REQ_APP_INIT API Fail:" + response.resultCode);
            }
        }

        // Logged after every outcome as this callback's end marker.
        AppUtils.logError("ACME", "########## END   :  Mobile API :  REQ_APP_INIT ");

    }
}
