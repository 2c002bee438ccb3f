/*
 * Gson TypeToken subclass capturing the DeviceListResponse type at runtime.
 */
package app.device.ui;

import app.model.DeviceListResponse;

import com.google.gson.reflect.TypeToken;

public class DeviceInfoResponseHandler extends TypeToken<DeviceListResponse> {
    public DeviceInfoResponseHandler(DeviceSettingFragment owner) {
    }
}
