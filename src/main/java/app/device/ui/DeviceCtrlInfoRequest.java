package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.DeviceReportResponse;

/**
 * 응답(response)을 DeviceReportResponse 타입(type)으로 변환하는데 사용되는 타입 토큰(type token).
 */
public class DeviceCtrlInfoRequest extends TypeToken<DeviceReportResponse> {

    /**
     * The fragment argument is never stored or read.
     */
    public DeviceCtrlInfoRequest(DeviceGroupType2MainFragment f) {
        super();
    }

}
