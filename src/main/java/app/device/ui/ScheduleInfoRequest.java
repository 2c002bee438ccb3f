package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceScheduleResponse;

/**
 * 응답(response)을 DeviceScheduleResponse 타입(type)으로 변환하는데 사용되는 타입 토큰(type token).
 */
public class ScheduleInfoRequest extends TypeToken<DeviceScheduleResponse> {

    /**
     * The fragment argument is never stored or read.
     */
    public ScheduleInfoRequest(ScheduleListFragment f) {
        super();
    }

}
