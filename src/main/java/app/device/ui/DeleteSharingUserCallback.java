/*
 * Handles the reply to a request that removes one user from a device's sharing list. The loading
 * dialog is dismissed first, whatever the outcome. Only a reply whose resultCode is "200" changes
 * the fragment's shared users and refreshes its adapter; errors, null replies and other codes are
 * just logged.
 */
package app.device.ui;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.util.StringUtils;

import com.koushikdutta.async.future.FutureCallback;

public class DeleteSharingUserCallback implements FutureCallback {
    private static final String TAG = "AIRAPP";

    public final DeviceSharingFragment sharingFragment;
    public final String sharingUserId;

    public DeleteSharingUserCallback(DeviceSharingFragment sharingFragment,
                                     String sharingUserId) {
        this.sharingFragment = sharingFragment;
        this.sharingUserId = sharingUserId;
    }

    @Override
    public void onCompleted(Exception exception, Object result) {
        BaseResponse response = (BaseResponse) result;
        AppUtils.logDebug(TAG, "DELETE_DEVICE_SHARING_USER API Complete");

        AppUtils.dismissAlert();

        if (exception != null) {
            AppUtils.logError(TAG, "DELETE_DEVICE_SHARING_USER API Error");
            exception.printStackTrace();
        } else if (response == null) {
            AppUtils.logError(TAG, "DELETE_DEVICE_SHARING_USER API Null");
        } else {
            StringUtils.logResult(response, StringUtils.newBuilder("DELETE_DEVICE_SHARING_USER API Result:"), TAG);

            // Success here is the top-level resultCode "200", not a header code; any other value
            // leaves the list untouched.
            if ("200".equals(response.resultCode)) {
                AppUtils.logDebug(TAG, "DELETE_DEVICE_SHARING_USER API Success");
                // Drops sharingUserId from sharedUsers; notifyDataSetChanged then makes the
                // adapter redraw from the changed data.
                sharingFragment.sharedUsers.remove(sharingUserId);
                sharingFragment.sharingAdapter.notifyDataSetChanged();
            } else {
                StringUtils.appendAndLog(StringUtils.newBuilder("DELETE_DEVICE_SHARING_USER API Fail:"), response.resultCode, TAG);
            }
        }

        AppUtils.logError(TAG, "########## END   :  Mobile API :  DELETE_DEVICE_SHARING_USER ");
    }
}
