/*
 * Gson type token that names DeviceListResponse as the parse target. The fragment argument is
 * unused.
 */
package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceListResponse;

public class ScheduleTypeRef extends TypeToken<DeviceListResponse> {

    public ScheduleTypeRef(ScheduleListFragment fragment) {

    }
}
