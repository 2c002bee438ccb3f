package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;

// 응답을 BaseResponse로 변환하기 위한 타입 정보입니다.
public class FwUpdateTypeRef extends TypeToken<BaseResponse> {
    /**
     * Carries only the BaseResponse type argument. Nothing is stored.
     */
    public FwUpdateTypeRef(DeviceVersionInfoFragment fragment) {
    }
}
