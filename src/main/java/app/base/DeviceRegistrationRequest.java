/*
 * Gson type token capturing BaseResponse for response parsing; the activity argument is unused.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;
import com.quarinex.smartiot.activity.DeviceRegistrationActivity;

public class DeviceRegistrationRequest extends TypeToken<BaseResponse> {
    public DeviceRegistrationRequest(DeviceRegistrationActivity activity) {
    }
}
