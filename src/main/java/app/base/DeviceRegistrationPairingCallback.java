/*
 * Handles the reply to the pairing-registration request by steering the activity's handler. An
 * exception, a null result or a missing header queues message 4 after a delay. A header result
 * code of S100 sets the activity status to 9, drops pending message 4 and queues message 5 with no
 * delay. Any other code queues message 4 after 2000 ms, but only while isRegisterFailed is false.
 * Each branch checks handler for null first, so nothing is queued and status is not changed when
 * handler is null.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceRegistrationPairingCallback implements FutureCallback {
    public final DeviceRegistrationActivity activity;

    @Override
    public void onCompleted(Exception e, Object result) {
        long delayTime;
        // The cast runs before the exception check, so result must be a BaseResponse or null.
        BaseResponse baseResponse = (BaseResponse) result;
        if (e != null) {
            AppUtils.logDebug("SMARTHOME", "OPEN_API_REGISTER_PAIRING API Error");
            e.printStackTrace();
            if (this.activity.handler != null) {
                // Exceptions wait 5000 ms before message 4, longer than the 2000 ms used for the
                // other failures.
                this.activity.handler.sendEmptyMessageDelayed(4, 5000);
            }
        } else if (baseResponse == null) {
            AppUtils.logError("SMARTHOME", "OPEN_API_REGISTER_PAIRING API result is Null");
            if (this.activity.handler != null) {
                this.activity.handler.sendEmptyMessageDelayed(4, 2000);
            }
        } else {
            AppUtils.logDebug("SMARTHOME", new StringBuilder("OPEN_API_REGISTER_PAIRING API result : ").append(baseResponse.toJson().toString()).toString());
            if (baseResponse.headers != null) {
                if ("S100".equals(baseResponse.headers.resultCode)) {
                    AppUtils.logDebug("SMARTHOME", "OPEN_API_REGISTER_PAIRING API Success");
                    delayTime = 0;
                    if (this.activity.handler != null) {
                        // status is set only when a handler exists, so success with a null handler
                        // leaves status unchanged.
                        this.activity.status = 9;
                        // Removing queued message 4 keeps an earlier delayed message 4 from firing
                        // after success.
                        this.activity.handler.removeMessages(4);
                        this.activity.handler.sendEmptyMessageDelayed(5, delayTime);
                    }
                } else {
                    AppUtils.logDebug("SMARTHOME", new StringBuilder("OPEN_API_REGISTER_PAIRING API Fail : ").append(baseResponse.headers.resultMessage).toString());
                    delayTime = 2000;
                    if (this.activity.handler != null && !this.activity.isRegisterFailed) {
                        this.activity.handler.sendEmptyMessageDelayed(4, delayTime);
                    }
                }
            } else {
                AppUtils.logError("SMARTHOME", "OPEN_API_REGISTER_PAIRING API result header is Null");
                if (this.activity.handler != null) {
                    this.activity.handler.sendEmptyMessageDelayed(4, 2000);
                }
            }
        }
        AppUtils.logError("SMARTHOME", "########## END   :  OPEN API :  OPEN_API_REGISTER_PAIRING ");
    }

    public DeviceRegistrationPairingCallback(DeviceRegistrationActivity activity) {
        this.activity = activity;
    }
}
