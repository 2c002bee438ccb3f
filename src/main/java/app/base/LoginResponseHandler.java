/*
 * Captures the CaUrlResponse type for Gson through TypeToken; the activity is not kept.
 */
package app.base;

import app.model.CaUrlResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.LoginActivity;

public class LoginResponseHandler extends TypeToken<CaUrlResponse> {
  public LoginResponseHandler(final LoginActivity activity) {
  }
}
