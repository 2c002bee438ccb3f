/*
 * Handles the completion of a firmware update request made from DeviceVersionInfoFragment. It
 * dismisses the loading dialog, then on a headers resultCode of "S100" hides the fragment's update
 * button and goes back through the fragment's activity; errors, null responses and other codes are
 * only logged.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import android.view.View;

import app.dialog.AppUtils;
import app.model.BaseResponse;

public class FwUpdateCallback implements FutureCallback {
    /**
     * Holds the fragment, not an activity; its own activity field is what onBackPressed is called
     * on.
     */
    public final DeviceVersionInfoFragment activity;
    public FwUpdateCallback(DeviceVersionInfoFragment activity) {
        this.activity = activity;
    }
    @Override
    public void onCompleted(Exception error, Object o) {
        // A null result casts to null, which the error and null checks below handle.
        final BaseResponse response = (BaseResponse)o;
        AppUtils.logDebug("APPLOG", "OPEN_API_REQ_FW_UPDATE API Complete");
        AppUtils.dismissAlert();

        if(error != null) {    // Error
            AppUtils.logError("APPLOG", "OPEN_API_REQ_FW_UPDATE API Error");
            error.printStackTrace();

        } else {
            if (response == null)
                AppUtils.logError("APPLOG", "OPEN_API_REQ_FW_UPDATE API Null");
            else if (response.headers != null && "S100".equals(response.headers.resultCode)) {
                // Success needs non-null headers carrying "S100"; on failure the body-level
                // resultCode is what gets logged.
                AppUtils.logDebug("APPLOG", "OPEN_API_REQ_FW_UPDATE API Success");
                activity.mUpdateButton.setVisibility(View.GONE);
                activity.activity.onBackPressed();
            } else {
                // Error
                AppUtils.logError("APPLOG", "OPEN_API_REQ_FW_UPDATE API Fail:" + response.resultCode);

            }
        }
        AppUtils.logError("APPLOG", "########## END  :  OPEN API :  OPEN_API_REQ_FW_UPDATE ");
    }
}
