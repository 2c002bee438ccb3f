package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceListResponse;

// Type token for the schedule response.
public class AddScheduleTypeRef extends TypeToken<DeviceListResponse> {
    /**
     * The screen argument is not kept; the class carries only the generic type.
     */
    public AddScheduleTypeRef(SetScheduleFragment screen) {
    }
}
