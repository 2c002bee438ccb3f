/*
 * Captures the CaUrlResponse type for Gson through TypeToken for the splash screen; the activity
 * is not kept.
 */
package app.base;

import app.model.CaUrlResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.SplashActivity;

public class SplashResponseHandler extends TypeToken<CaUrlResponse> {
  public SplashResponseHandler(final SplashActivity activity) {
  }
}
