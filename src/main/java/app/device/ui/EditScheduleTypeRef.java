/*
 * Holds no state; a Gson-based parser reads DeviceListResponse from this class's generic
 * superclass at runtime.
 */
package app.device.ui;

import app.model.DeviceListResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing fixes DeviceListResponse as the Gson parse type; scheduleCtrl is ignored.
 */
public class EditScheduleTypeRef extends TypeToken<DeviceListResponse> {
    public EditScheduleTypeRef(SetScheduleFragment scheduleCtrl) {
    }
}
