package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;

/**
 * 응답(response)을 BaseResponse 타입(type)으로 변환하는데 사용되는 타입 토큰(type token).
 */
public class UpdateDeviceAliasRequest extends TypeToken<BaseResponse> {

    /**
     * The fragment argument is never stored or read.
     */
    public UpdateDeviceAliasRequest(DeviceSettingFragment f) {
        super();
    }

}
