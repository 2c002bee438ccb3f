/*
 * Holds no state; a parser reads the generic superclass at runtime to build BannerResponse
 * objects.
 */
package app.device.ui;

import app.model.BannerResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing fixes BannerResponse as the Gson parse type; ctrl is ignored.
 */
public class DeviceCtrlBannerTypeRef extends TypeToken<BannerResponse> {
    public DeviceCtrlBannerTypeRef(DeviceCtrlScreen ctrl) {
    }
}
