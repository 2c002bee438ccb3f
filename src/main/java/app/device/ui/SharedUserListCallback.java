/*
 * Handles the shared-user list response for the sharing fragment. It closes the loading alert
 * before checking anything. On result code "200" it appends each returned email to
 * host.sharedUsers and refreshes the adapter. An error, a null response or any other code is only
 * logged.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.EmailListResponse;

public class SharedUserListCallback implements FutureCallback {

    public final DeviceSharingFragment host;

    public SharedUserListCallback(DeviceSharingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onCompleted(Exception ex, Object data) {
        EmailListResponse resp = (EmailListResponse) data;
        AppUtils.logDebug("AIRHOME", "REQ_DEVICE_SHARING_USER_LIST API Complete");

        // Close Loading
        AppUtils.dismissAlert();
        if (ex != null) {
            AppUtils.logError("AIRHOME", "REQ_DEVICE_SHARING_USER_LIST API Error");
            ex.printStackTrace();
        } else {
            if (resp == null) {
                AppUtils.logError("AIRHOME", "REQ_DEVICE_SHARING_USER_LIST API Null");
            } else {
                AppUtils.logDebug("AIRHOME", "REQ_DEVICE_SHARING_USER_LIST API Result:" + resp.toJson().toString());

                if ("200".equals(resp.resultCode)) {
                    AppUtils.logDebug("AIRHOME", "REQ_DEVICE_SHARING_USER_LIST API Success");
                    // Emails are appended to whatever the list already holds; this callback never
                    // clears it.
                    for (String userEmail : resp.emails) {
                        host.sharedUsers.add(userEmail);
                    }
                    // The list was changed directly, not through the adapter, so the adapter must
                    // be told to redraw.
                    host.sharingAdapter.notifyDataSetChanged();
                } else {
                    AppUtils.logDebug("AIRHOME", "REQ_DEVICE_SHARING_USER_LIST API Fail:" + resp.toJson().toString());
                }
            }
        }
        AppUtils.logError("AIRHOME", "########## END   :  Mobile API :  REQ_DEVICE_SHARING_USER_LIST ");
    }
}
