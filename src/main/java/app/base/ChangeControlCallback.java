/*
 * Logs the result of the change-control request: a transport error, a missing response, a missing
 * header, or the header's result code, where "S100" counts as success. The constructor does not
 * keep the activity, so nothing on screen changes here.
 */
package app.base;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.MyUnitActivity;

public class ChangeControlCallback implements FutureCallback {
  public ChangeControlCallback(final MyUnitActivity activity) {
  }

  @Override
  public void onCompleted(final Exception exception, final Object result) {
    BaseResponse res = (BaseResponse) result;

    String FUNC_TAG = "OPEN_API_CHANGE_CONTROL";
    AppUtils.logDebug("IOTAPP", FUNC_TAG + " API Complete");

    // The END marker below is logged only after an exception or a response with headers; a null
    // response or a null header returns before reaching it.
    if (exception != null) {
      AppUtils.logError("IOTAPP", FUNC_TAG + " API Error");
      exception.printStackTrace();
    } else if (res == null) {
      AppUtils.logError("IOTAPP", FUNC_TAG + " API result is Null");
      return;
    } else {
      AppUtils.logDebug("IOTAPP", FUNC_TAG + " API result:" + res);

      if (res.headers != null) {
        String log;
        if ("S100".equals(res.headers.resultCode)) {
          log = FUNC_TAG + " API Success";
        } else {
          log = FUNC_TAG + " API Fail:" + res.headers.resultMessage;
        }
        AppUtils.logDebug("IOTAPP", log);
      } else {
        AppUtils.logError("IOTAPP", FUNC_TAG + " API result header is Null");
        return;
      }
    }

    AppUtils.logError("IOTAPP", "########## END   :  OPEN API :  " + FUNC_TAG);
  }
}
