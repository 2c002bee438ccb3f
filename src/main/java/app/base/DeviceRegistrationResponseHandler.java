/*
 * Captures the DeviceIdResponse type for Gson through TypeToken; the activity argument is accepted
 * but not kept.
 */
package app.base;

import app.model.DeviceIdResponse;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceRegistrationResponseHandler extends TypeToken<DeviceIdResponse> {
  public DeviceRegistrationResponseHandler(final DeviceRegistrationActivity activity) {
  }
}
