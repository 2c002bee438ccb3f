package app.device.ui;

import com.google.gson.reflect.TypeToken;
import app.model.BaseResponse;

// 푸시 설정 응답을 BaseResponse로 변환하기 위한 타입 정보입니다.
public class PushSettingTypeRef extends TypeToken<BaseResponse> {
    /**
     * Carries only the BaseResponse type argument. The fragment argument is not kept.
     */
    public PushSettingTypeRef(SettingsFragment settingsFragment) {
    }
}
