/*
 * Handles the result of the device registration request for DeviceRegistrationActivity. A "200"
 * result stores the returned device id, model id and product group in preferences and shows the
 * completion dialog. An error or any other result code schedules a retry by posting handler
 * message 5 five seconds later. The activity's status is set to 12 on success and to 11 on a
 * failing code.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.DeviceIdResponse;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class RegisterDeviceCallback implements FutureCallback {
  public RegisterDeviceCallback(final DeviceRegistrationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted(final Exception exception, final Object result) {
    DeviceIdResponse res = (DeviceIdResponse) result;
    AppUtils.logDebug("IOTAPP", "REQ_REGISTER_DEVICE API Complete");
    if (exception != null) {
      AppUtils.logError("IOTAPP", "REQ_REGISTER_DEVICE API Error");
      exception.printStackTrace();

      // After a transport error the retry is posted whenever the handler exists, whatever the
      // value of isRegisterFailed.
      if (activity.handler != null) {
        activity.handler.sendEmptyMessageDelayed(5, 5000);
      }
    } else if (res == null) {
      AppUtils.logError("IOTAPP", "REQ_REGISTER_DEVICE API Null");
    }

    if (exception == null && res != null) {
      if ("200".equals(res.resultCode)) {
        AppUtils.logDebug("IOTAPP", "REQ_REGISTER_DEVICE API Success : " + res.deviceId);

        AppUtils.dismissAlert();

        activity.status = 12;
        // Drops any queued retry so the request is not sent again once a device id has been
        // issued.
        activity.handler.removeMessages(5);

        activity.deviceInfo.deviceId = res.deviceId;

        // Each value is written under its own fixed preference key. The id is copied into
        // deviceInfo first, so the saved value and the in-memory value match.
        AppUtils.setStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", activity.deviceInfo.deviceId);
        AppUtils.setStringPreference(activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", activity.deviceInfo.modelId);
        AppUtils.setStringPreference(activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", activity.deviceInfo.productGroup);
        AppUtils.logDebug("IOTAPP", "Device Id:" + activity.deviceInfo.deviceId + " ModelId:" + activity.deviceInfo.modelId + " ProductGroup:" + activity.deviceInfo.productGroup);

        activity.handler.removeMessages(7);

        AppUtils.showSingleChoiceDialog(activity.activity,
                0, R.string.popup_registration_complete, R.string.ok_continue,
                new DeviceRegistrationDoneClickListener(this), false, false, null);
      } else {
        AppUtils.logDebug("IOTAPP", "REQ_REGISTER_DEVICE API Fail:" + res.resultCode);
        activity.status = 11;

        // A failing result code schedules a retry only while isRegisterFailed is false.
        if (activity.handler != null && !activity.isRegisterFailed) {
          activity.handler.sendEmptyMessageDelayed(5, 5000);
        }
      }
    }

    AppUtils.logError("IOTAPP", "########## END   :  Mobile API :  REQ_REGISTER_DEVICE ");
  }

  public final DeviceRegistrationActivity activity;
}
