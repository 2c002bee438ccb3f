/*
 * Lets a Gson-based parser learn the reply type at runtime: the subclass keeps DeviceListResponse
 * in its generic superclass.
 */
package app.base;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceListResponse;
import com.quarinex.smartiot.activity.SplashActivity;

/**
 * Binds the generic type to DeviceListResponse. The splash activity argument is not stored.
 */
public class SplashDeviceListTypeRef extends TypeToken<DeviceListResponse> {
    public SplashDeviceListTypeRef(SplashActivity splashActivity) {
    }
}
