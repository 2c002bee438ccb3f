/*
 * Handles the root CA URL reply for the login selection screen. On an "S100" reply with at least
 * one URL, it saves the first URL as a string preference through the activity's app context. Every
 * other outcome is only logged and leaves any stored value unchanged. This callback does not
 * dismiss an alert.
 */
package app.base;

import app.dialog.AppUtils;
import app.model.CaUrlResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.SelectLoginActivity;

public class RootCaUrlCallback implements FutureCallback {
    public final SelectLoginActivity activity;

    public RootCaUrlCallback(SelectLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        // The cast comes before the exception check; a failed request is expected to deliver null,
        // which casts without error.
        final CaUrlResponse result = (CaUrlResponse) object;

        AppUtils.logDebug("APPLOG","OPEN_API_REQ_IOT_ROOT_CA_URL API Complete");

        if (exception != null) {
            AppUtils.logError("APPLOG","OPEN_API_REQ_IOT_ROOT_CA_URL API Error");
            exception.printStackTrace();
        }
        else if (result == null) {
            AppUtils.logError("APPLOG","OPEN_API_REQ_IOT_ROOT_CA_URL API result is Null");
        }
        else {
            AppUtils.logDebug("APPLOG", "OPEN_API_REQ_IOT_ROOT_CA_URL API result:" + result.toJson().toString());

            if (result.headers != null) {
                if ("S100".equals(result.headers.resultCode)) {
                    // The success line is logged at error level and prints null when the body
                    // holds no URL.
                    AppUtils.logError("APPLOG", "OPEN_API_REQ_IOT_ROOT_CA_URL API Success:"
                            + (result.body != null && result.body.caUrl != null && result.body.caUrl.size() > 0 ? result.body.caUrl.get(0) : null));

                    if (result.body != null && result.body.caUrl != null && result.body.caUrl.size() > 0) {
                        // Only the first entry is saved; any further URLs are ignored, and an
                        // earlier value under this fixed key is overwritten.
                        AppUtils.setStringPreference(activity.appContext, "799ec9ee-01cd-4b21-beff-ec02a003118b", result.body.caUrl.get(0));
                    }
                }
                else {
                    AppUtils.logError("APPLOG", "OPEN_API_REQ_IOT_ROOT_CA_URL API Fail:" + result.headers.resultMessage);
                }
            }
            else {
                AppUtils.logError("APPLOG", "OPEN_API_REQ_IOT_ROOT_CA_URL API result header is Null");
            }
        }

        // This runs on every path, including errors and failed result codes.
        AppUtils.logError("APPLOG", "########## END   :  OPEN API :  OPEN_API_REQ_IOT_ROOT_CA_URL " );
    }
}
