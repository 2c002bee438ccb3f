/*
 * Handles the reply to the account-deregistration request: it closes the progress alert, logs
 * failures, and on a "200" result code removes the sign-in account according to the provider
 * string in activity.userUuid. Cognito and two other provider names delete a user-pool user in the
 * background through the activity's deleteUserHandler. Any other value builds a hosted sign-in
 * Auth client, signs out and finishes the activity with RESULT_OK.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import org.apache.commons.lang3.StringUtils;
import android.app.Activity;

import com.amazonaws.mobileconnectors.cognitoauth.Auth;
import com.quarinex.smartiot.activity.DeleteAccountActivity;

import app.auth.CognitoHelper;
import app.model.BaseResponse;
import app.dialog.AppUtils;

public class DeleteAccountCallback implements FutureCallback {
    public final DeleteAccountActivity activity;

    public DeleteAccountCallback(final DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception error, Object response) {
        // The cast runs before the error check; a null response casts without error and is caught
        // by the null branch.
        BaseResponse baseResponse = (BaseResponse) response;
        AppUtils.logDebug("QUARINEX", "REQ_DEREGISTER_USER API Complete");
        // Dismissed before any branch, so the alert also closes on error, null and failure
        // results.
        AppUtils.dismissAlert();
        if (error != null) {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_USER API Error");
            error.printStackTrace();
        } else if (baseResponse == null) {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_USER API Null");
        } else if ("200".equals(baseResponse.resultCode)) {
            AppUtils.logDebug("QUARINEX", "REQ_DEREGISTER_USER API Success");
            // The Cognito case deletes the user named by CognitoHelper.pendingUsername, while the
            // other two providers use the activity's email as the user name; neither branch
            // finishes the activity here.
            if ("Cognito".equals(activity.userUuid)) {
                CognitoHelper.userPool.getUser(CognitoHelper.pendingUsername).deleteUserInBackground(activity.deleteUserHandler);
            } else if ("Kakao".equals(activity.userUuid) || "Naver".equals(activity.userUuid)) {
                CognitoHelper.userPool.getUser(activity.email).deleteUserInBackground(activity.deleteUserHandler);
            } else {
                Auth.Builder builder = new Auth.Builder();
                builder.setAppClientId("YOUR_APP_CLIENT_ID");
                builder.setAppClientSecret("YOUR_APP_CLIENT_SECRET");
                builder.setAppCognitoWebDomain("accountlinking.auth.example");
                builder.setApplicationContext(activity.appContext);
                builder.setAuthHandler(activity.new AuthCallbackHandler());
                builder.setSignInRedirect("appscheme://com.example.smartiot/auth");
                builder.setSignOutRedirect("appscheme://com.example.smartiot/auth");
                // The identity provider is set only for a non-blank userUuid.
                if (StringUtils.isNotBlank(activity.userUuid)) {
                    builder.setIdentityProvider(activity.userUuid);
                }
                activity.auth = builder.build();

                activity.auth.signOut();
                // Only this branch sets RESULT_OK and finishes, after the sign-out call.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_USER API Fail:" + baseResponse.resultCode);
        }

        AppUtils.logError("QUARINEX", "########## END     :  Mobile API :  REQ_DEREGISTER_USER ");
    }
}
