package app.base;

import app.model.DeviceListResponse;
import com.quarinex.smartiot.activity.SplashActivity;

/**
 * Binds the generic type to DeviceListResponse. The splash activity argument is not stored.
 */
public class DeviceInfoCallback extends c.c.e.y.a_2<DeviceListResponse> {
    public DeviceInfoCallback(SplashActivity splashActivity) {
    }
}
