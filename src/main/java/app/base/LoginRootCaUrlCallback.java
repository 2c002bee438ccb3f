/*
 * Handles the reply to the root CA URL request. When the header result code is S100 and the body
 * holds a non-empty caUrl list, the first URL is saved as a string preference in the activity's
 * app context. Exceptions, null results, missing headers and other codes are only logged and leave
 * any stored value as it was.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.CaUrlList;
import app.model.CaUrlResponse;
import com.quarinex.smartiot.activity.LoginActivity;

public class LoginRootCaUrlCallback implements FutureCallback {
    public final LoginActivity activity;

    @Override
    public void onCompleted(Exception e, Object result) {
        CaUrlResponse wrapper = (CaUrlResponse) result;
        AppUtils.logDebug("SMARTHOME", "OPEN_API_REQ_IOT_ROOT_CA_URL API Complete");
        if (e != null) {
            AppUtils.logError("SMARTHOME", "OPEN_API_REQ_IOT_ROOT_CA_URL API Error");
            e.printStackTrace();
        } else if (wrapper == null) {
            AppUtils.logError("SMARTHOME", "OPEN_API_REQ_IOT_ROOT_CA_URL API result is Null");
        } else {
            AppUtils.logDebug("SMARTHOME", new StringBuilder("OPEN_API_REQ_IOT_ROOT_CA_URL API result:").append(wrapper.toJson().toString()).toString());
            if (wrapper.headers != null) {
                if ("S100".equals(wrapper.headers.resultCode)) {
                    AppUtils.logDebug("SMARTHOME", new StringBuilder("OPEN_API_REQ_IOT_ROOT_CA_URL API Success:")
                            .append(wrapper.body != null && wrapper.body.caUrl != null && wrapper.body.caUrl.size() > 0 ? wrapper.body.caUrl.get(0) : null).toString());
                    CaUrlList urlList = wrapper.body;
                    if (urlList != null && urlList.caUrl != null && wrapper.body.caUrl.size() > 0) {
                        // Only the first entry is kept; any later entries in caUrl are ignored.
                        AppUtils.setStringPreference(this.activity.appContext, "799ec9ee-01cd-4b21-beff-ec02a003118b", wrapper.body.caUrl.get(0));
                    }
                } else {
                    AppUtils.logDebug("SMARTHOME", new StringBuilder("OPEN_API_REQ_IOT_ROOT_CA_URL API Fail:").append(wrapper.headers.resultMessage).toString());
                }
            } else {
                AppUtils.logError("SMARTHOME", "OPEN_API_REQ_IOT_ROOT_CA_URL API result header is Null");
            }
        }
        AppUtils.logError("SMARTHOME", "########## END     :  OPEN API :  OPEN_API_REQ_IOT_ROOT_CA_URL ");
    }

    public LoginRootCaUrlCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
