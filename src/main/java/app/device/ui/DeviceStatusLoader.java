package app.device.ui;

import app.model.BannerListResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing fixes BannerListResponse as the Gson parse type; ctrl is ignored.
 */
public class DeviceStatusLoader extends TypeToken<BannerListResponse> {
    public DeviceStatusLoader(DeviceCtrlScreen ctrl) {
    }
}
