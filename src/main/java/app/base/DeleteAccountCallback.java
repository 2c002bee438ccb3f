package app.base;

import com.koushikdutta.async.future.FutureCallback;
import org.apache.commons.lang3.StringUtils;
import android.app.Activity;

import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.quarinex.smartiot.activity.DeleteAccountActivity;

import app.auth.CognitoHelper;
import app.model.BaseResponse;
import app.dialog.AppUtils;

/**
 * Runs after the server-side deregistration and then removes the account with the sign-in provider
 * recorded in userUuid.
 */
public class DeleteAccountCallback implements FutureCallback {
    public final DeleteAccountActivity activity;

    public DeleteAccountCallback(final DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception error, Object response) {
        BaseResponse baseResponse = (BaseResponse) response;
        AppUtils.logDebug("QUARINEX", "REQ_DEREGISTER_USER API Complete");
        // The alert is dismissed on every outcome before branching.
        AppUtils.dismissAlert2();
        if (error != null) {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_USER API Error");
            error.printStackTrace();
        } else if (baseResponse == null) {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_USER API Null");
        } else if ("200".equals(baseResponse.resultCode)) {
            AppUtils.logDebug("QUARINEX", "REQ_DEREGISTER_USER API Success");
            // Cognito passes pendingUsername to userPool, and Kakao or Naver pass email. Both hand
            // over deleteUserHandler. Any other value goes through the Auth builder.
            if ("Cognito".equals(activity.userUuid)) {
                CognitoHelper.userPool.d(CognitoHelper.pendingUsername).n(activity.deleteUserHandler);
            } else if ("Kakao".equals(activity.userUuid) || "Naver".equals(activity.userUuid)) {
                CognitoHelper.userPool.d(activity.email).n(activity.deleteUserHandler);
            } else {
                Auth.Builder builder = new Auth.Builder();
                builder.c = "YOUR_APP_CLIENT_ID";
                builder.d = "YOUR_APP_CLIENT_SECRET";
                builder.b = "accountlinking.auth.example";
                builder.a = activity.appContext;
                builder.h = activity.new AuthCallbackHandler();
                builder.e = "appscheme://com.example.smartiot/auth";
                builder.f = "appscheme://com.example.smartiot/auth";
                // builder.j is set only for a non-blank userUuid.
                if (StringUtils.isNotBlank(activity.userUuid)) {
                    builder.j = activity.userUuid;
                }
                activity.auth = builder.a();

                activity.auth.n.i(false, null);
                // Only this branch sets RESULT_OK and finishes here. The other success branches do
                // neither at this point.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_USER API Fail:" + baseResponse.resultCode);
        }

        AppUtils.logError("QUARINEX", "########## END     :  Mobile API :  REQ_DEREGISTER_USER ");
    }
}
