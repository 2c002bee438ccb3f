/*
 * Handles the reply to an agreement request sent from WebViewContainerActivity. On a "200" result
 * it saves policyVersion under "pp_ver" and closes the screen with RESULT_OK (-1). Errors, null
 * responses and other codes are only logged, and the screen stays open so the user remains on it.
 */
package app.base;

import app.model.AgreementResponse;
import app.model.BaseResponse;
import app.settings.DebugPrefs;
import app.util.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.WebViewContainerActivity;
import app.dialog.AppUtils;

public class PolicyAgreeCallback implements FutureCallback {
    public final WebViewContainerActivity webViewActivity;
    public final String policyVersion;

    public PolicyAgreeCallback(WebViewContainerActivity webViewActivity, String policyVersion) {
        this.webViewActivity = webViewActivity;
        this.policyVersion = policyVersion;
    }

    @Override
    public void onCompleted(Exception e, Object o) {
        // The object is cast to AgreementResponse, but only BaseResponse fields are read.
        BaseResponse response = (AgreementResponse) o;

        if (e != null) {
            AppUtils.logError("QUARINEX", "REQ_AGREE API Error");
            e.printStackTrace();
        } else if (response == null) {
            AppUtils.logError("QUARINEX", "REQ_AGREE API Null");
        } else {
            AppUtils.logDebug("QUARINEX", "REQ_AGREE API toJson : " + response.toJson().toString());

            if ("200".equals(response.resultCode)) {
                AppUtils.logDebug("QUARINEX", "REQ_AGREE API Success");

                // The version is saved before finish, so it is already stored when control returns
                // to the caller.
                DebugPrefs.putString(webViewActivity.getApplicationContext(), "pp_ver", policyVersion);
                webViewActivity.setResult(-1);
                webViewActivity.finish();
            } else {
                StringUtils.appendAndLog(StringUtils.newBuilder("REQ_AGREE API Fail : "), response.resultCode, "QUARINEX");
            }
        }
        AppUtils.logError("QUARINEX", "########## END   :  Mobile API :  REQ_MODEL_GROUP_INFO_LIST");
    }
}
