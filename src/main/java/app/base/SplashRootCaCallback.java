/*
 * Handles the root CA URL lookup made from the splash screen. On an "S100" header it saves the
 * first URL of the returned list to a preference; otherwise it only logs why nothing was saved.
 * Unlike the other callbacks, the END marker is logged on every path.
 */
package app.base;

import app.dialog.AppUtils;
import app.model.CaUrlResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashRootCaCallback implements FutureCallback {
  public SplashRootCaCallback(final SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted(final Exception exception, final Object result) {
    CaUrlResponse res = (CaUrlResponse) result;

    String FUNC_TAG = "OPEN_API_REQ_IOT_ROOT_CA_URL";

    if (exception != null) {
      AppUtils.logError("IOTAPP", FUNC_TAG + " API Error");
      exception.printStackTrace();
    } else if (res == null) {
      AppUtils.logError("IOTAPP", FUNC_TAG + " API result is Null");
    } else {
      AppUtils.logDebug("IOTAPP", FUNC_TAG + " API result:" + res.toJson().toString());

      if (res.headers != null) {
        if ("S100".equals(res.headers.resultCode)) {
          AppUtils.logDebug("IOTAPP", FUNC_TAG + " API Success:"
                  + (res.body != null && res.body.caUrl != null && res.body.caUrl.size() > 0 ? res.body.caUrl.get(0) : null));
          if (res.body != null) {
            if (res.body.caUrl != null && res.body.caUrl.size() > 0) {
              // Only index 0 is kept. Further URLs are ignored, and an empty list leaves the
              // stored value unchanged.
              AppUtils.setStringPreference(activity.appContext, "799ec9ee-01cd-4b21-beff-ec02a003118b", res.body.caUrl.get(0));
            }
          }
        } else {
          AppUtils.logDebug("IOTAPP", FUNC_TAG + " API Fail:" + res.headers.resultMessage);
        }
      } else {
        AppUtils.logError("IOTAPP", FUNC_TAG + " API result header is Null");
      }
    }

    AppUtils.logError("IOTAPP", "########## END :  OPEN API :  " + FUNC_TAG + " ");
  }

  public final SplashActivity activity;
}
