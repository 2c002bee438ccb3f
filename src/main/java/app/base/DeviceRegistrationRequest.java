package app.base;

import app.model.BaseResponse;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

/**
 * Subclassed only to fix the BaseResponse type argument; the activity is ignored.
 */
public class DeviceRegistrationRequest extends c.c.e.y.a_2<BaseResponse> {
    public DeviceRegistrationRequest(DeviceRegistrationActivity activity) {
    }
}
