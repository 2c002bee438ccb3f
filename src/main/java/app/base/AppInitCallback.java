/*
 * Handles the result of the app-init request made from the splash screen. On a "200" result it
 * stores whether DRS is active, then either goes straight on to fetchModelGroupList or opens
 * WebViewContainerActivity to show terms and/or privacy policy versions for agreement. Request
 * codes 13 and 18 match the "webview_contents" extra, so the splash activity can tell the two
 * screens apart when they return. Errors, null responses and non-200 codes are only logged and
 * start nothing, so the splash flow does not move on from here.
 */
package app.base;

import android.content.Intent;

import app.dialog.AppUtils;
import app.model.AgreementResponse;
import app.settings.DebugPrefs;
import app.util.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.SplashActivity;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

public class AppInitCallback implements FutureCallback {
    public final SplashActivity splashActivity;

    public AppInitCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onCompleted(Exception e, Object o) {
        // The cast comes before e is checked; a null o casts without error and ends up in the null
        // branch below.
        AgreementResponse response = (AgreementResponse) o;

        if (e != null) {
            AppUtils.logError("QUARINEX", "REQ_APP_INIT API Error");
            e.printStackTrace();
        } else if (response == null) {
            AppUtils.logError("QUARINEX", "REQ_APP_INIT API Null");
        } else {
            AppUtils.logDebug("QUARINEX", "REQ_APP_INIT API toJson : " + response.toJson().toString());

            if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("QUARINEX", "REQ_APP_INIT API Success");

                String drsActiveYn = response.drsActiveYn;
                // A null value or anything other than "Y"/"y" stores false, so a missing field
                // switches the flag off rather than keeping the previous value.
                boolean isDrsActive = drsActiveYn != null && drsActiveYn.equalsIgnoreCase("Y");
                DebugPrefs.putBoolean(splashActivity.getApplicationContext(), "drs_active", isDrsActive);

                String tncVer = null;
                String privPolVer = null;
                // An empty string counts as absent, like null; for example, tcVersion "" with
                // privacyVersion "" leaves both null and skips the agreement screens.
                if (response.tcVersion != null && response.tcVersion.length() > 0) {
                    tncVer = response.tcVersion;
                }
                if (response.privacyVersion != null && response.privacyVersion.length() > 0) {
                    privPolVer = response.privacyVersion;
                }

                // With no version to agree to, the app continues at once.
                if (tncVer == null && privPolVer == null) {
                    splashActivity.fetchModelGroupList();
                } else {
                    String tncOptionalYn = response.tcOptionalYn;
                    boolean tncOptional = tncOptionalYn != null && tncOptionalYn.equalsIgnoreCase("Y");
                    String privPolOptionalYn = response.privacyOptionalYn;
                    boolean privPolOptional = privPolOptionalYn != null && privPolOptionalYn.equalsIgnoreCase("Y");

                    // Show the terms and/or privacy policy screen before continuing
                    boolean flag = false;
                    // Terms take precedence. When both versions exist, a single screen with code
                    // 13 carries both. With terms only, privacy_policy is put as null; for
                    // example, tc "2" with privacy "" gives code 13 and a null privacy_policy.
                    if (tncVer != null) {
                        Intent intent = new Intent(splashActivity.appContext, WebViewContainerActivity.class);
                        intent.putExtra("webview_contents", 13);
                        intent.putExtra("terms_and_conditions", tncVer);
                        if (tncOptional) {
                            intent.putExtra("terms_and_conditions_option", true);
                        }
                        intent.putExtra("privacy_policy", privPolVer);
                        if (privPolOptional) {
                            intent.putExtra("privacy_policy_option", privPolOptional);
                        }
                        splashActivity.startActivityForResult(intent, 13);
                        flag = true;
                    } else if (privPolVer != null) {
                        Intent intent = new Intent(splashActivity.appContext, WebViewContainerActivity.class);
                        intent.putExtra("webview_contents", 18);
                        intent.putExtra("privacy_policy", privPolVer);
                        if (privPolOptional) {
                            intent.putExtra("privacy_policy_option", privPolOptional);
                        }
                        splashActivity.startActivityForResult(intent, 18);
                        flag = true;
                    }
                    if (!flag) {
                        splashActivity.fetchModelGroupList();
                    }
                }
            } else {
                // On a non-200 result the code is logged and no navigation happens.
                StringUtils.appendAndLog(StringUtils.newBuilder("REQ_APP_INIT API Fail : "), response.resultCode, "QUARINEX");
            }
        }
        // This end marker is logged on every path, including errors.
        AppUtils.logError("QUARINEX", "########## END   :  Mobile API :  REQ_APP_INIT ");
    }
}
