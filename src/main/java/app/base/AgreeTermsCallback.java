/*
 * Handles the reply to a terms-agreement request. On a "200" result code it stores the agreed
 * version under "tc_ver", then either loads the privacy policy page into the activity's web view
 * container or closes the activity with RESULT_OK. Errors, null replies and other codes are only
 * logged and leave the activity as it was.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import android.app.Activity;

import app.dialog.AppUtils;
import app.device.ui.WebViewContainerFragment;
import app.model.AgreementResponse;
import app.settings.DebugPrefs;
import app.settings.ServiceUrls;
import app.util.StringUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.WebViewContainerActivity;

public class AgreeTermsCallback implements FutureCallback {
    public final WebViewContainerActivity activity;
    /**
     * Version written to preferences only after the server confirms the agreement, so a failed
     * request keeps the previously stored version.
     */
    public final String tcVersion;

    public AgreeTermsCallback(WebViewContainerActivity activity, String tcVersion) {
        this.activity = activity;
        this.tcVersion = tcVersion;
    }

    @Override
    public void onCompleted(Exception e, Object data) {
        AgreementResponse result = (AgreementResponse)data;

        if (e != null) {
            AppUtils.logError("QUARINEX", "REQ_AGREE API Error");
            e.printStackTrace();
        } else {
            if (result == null) {
                AppUtils.logError("QUARINEX", "REQ_AGREE API Null");
            } else {
                AppUtils.logDebug("QUARINEX", StringUtils.newBuilder("REQ_AGREE API toJson : ").append(result.toJson().toString()).toString());

                // The literal is the receiver of equals, so a null resultCode falls into the
                // failure branch instead of throwing.
                if ("200".equals(result.resultCode)) {
                    AppUtils.logDebug("QUARINEX", "REQ_AGREE API Success");
                    DebugPrefs.putString(activity.getApplicationContext(), "tc_ver", tcVersion);
                    if (activity.hasPrivacyPolicy) {
                        // contentsType is set on the activity first because the fragment is
                        // created from activity.contentsType on the next lines.
                        activity.contentsType = 18;
                        String url = ServiceUrls.getPrivacyUrl(activity.privacyPolicy);
                        activity.replaceFragment(WebViewContainerFragment.createWithUrl(activity.contentsType, url), R.id.webviewContainerLayout, false, null);

                        // With privacyPolicyOption set, the second button reads close; otherwise
                        // it reads exit.
                        activity.secondExitButton.setText(activity.privacyPolicyOption ? R.string.close : R.string.exit);
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    StringUtils.appendAndLog(StringUtils.newBuilder("REQ_AGREE API Fail:"), result.resultCode, "QUARINEX");
                }
            }
        }
        AppUtils.logError("QUARINEX", "########## END   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST");
    }
}
