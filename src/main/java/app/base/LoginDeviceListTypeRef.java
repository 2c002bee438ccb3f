/*
 * Gson type token that keeps DeviceListResponse at runtime, so JSON can be parsed into that model.
 */
package app.base;

import com.quarinex.smartiot.activity.LoginActivity;

import app.model.DeviceListResponse;
import com.google.gson.reflect.TypeToken;

/**
 * Parameterized with DeviceListResponse. The activity argument is not kept.
 */
public class LoginDeviceListTypeRef extends TypeToken<DeviceListResponse> {

    public LoginDeviceListTypeRef(LoginActivity activity) {
    }
}
