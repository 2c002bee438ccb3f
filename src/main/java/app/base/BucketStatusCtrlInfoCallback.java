/*
 * Handles the reply to the device control info request for the bucket status screen. It closes the
 * open alert and logs errors, null results, missing headers and non-"S100" codes. On an "S100"
 * reply with records, it sets the activity's bucketFull flag from the first record's attrD11 and
 * redraws the status. The callback writes straight into the activity's bucketFull field, so the
 * screen and callback share that state.
 */
package app.base;

import app.dialog.AppUtils;
import app.model.DeviceReportResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.BucketStatusActivity;

public class BucketStatusCtrlInfoCallback implements FutureCallback {
    public final BucketStatusActivity activity;

    public BucketStatusCtrlInfoCallback(BucketStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception exception, Object object) {
        // The cast comes before the exception check; on failure the object is expected to be null,
        // and casting null succeeds.
        final DeviceReportResponse result = (DeviceReportResponse) object;

        AppUtils.logDebug("APPLOG","[Field Test] OPEN_API_REQ_DEVICE_CTRL_INFO API Complete");

        AppUtils.dismissAlert();

        if (exception != null) {
            AppUtils.logError("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API Error");
            exception.printStackTrace();
        }
        else if (result == null) {
            AppUtils.logError("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API result is Null");
        }
        else {
            AppUtils.logDebug("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API result:" + result.toJson().toString());

            if (result.headers != null) {
                if ("S100".equals(result.headers.resultCode)) {
                    AppUtils.logDebug("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API Success");

                    // Only the first record is read. When attrD11 is null, the previous bucketFull
                    // value is kept and still passed to updateBucketStatus.
                    if (result.body.records != null && result.body.records.size() > 0) {
                        if (result.body.records.get(0).attributes.attrD11 != null) {
                            // Any nonzero value counts as full: 2 gives true and 0 gives false.
                            activity.bucketFull = (result.body.records.get(0).attributes.attrD11.intValue() == 0 ? false : true);
                        }

                        activity.updateBucketStatus(activity.bucketFull);
                    }
                }
                else {
                    AppUtils.logError("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API Fail:" + result.headers.resultMessage);
                }
            }
            else {
                AppUtils.logError("APPLOG","OPEN_API_REQ_DEVICE_CTRL_INFO API result header is Null");
            }
        }

        // This runs on every path, including errors and failed result codes.
        AppUtils.logError("APPLOG", "########## END   :  OPEN API :  OPEN_API_REQ_DEVICE_CTRL_INFO " );
    }
}
