package app.base;

import com.quarinex.smartiot.activity.LoginActivity;

import app.model.DeviceListResponse;
import c.c.e.y.a_2;

/**
 * Parameterized with DeviceListResponse. The activity argument is not kept.
 */
public class LoginResponseHandler2 extends a_2<DeviceListResponse> {

    public LoginResponseHandler2(LoginActivity activity) {
    }
}
