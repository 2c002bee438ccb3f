package app.base;

import app.model.DeviceIdResponse;
import c.c.e.y.a_2;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceRegistrationResponseHandler extends a_2<DeviceIdResponse> {
  public DeviceRegistrationResponseHandler(final DeviceRegistrationActivity activity) {
  }
}
