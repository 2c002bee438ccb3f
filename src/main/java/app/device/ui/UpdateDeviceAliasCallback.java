/*
 * Applies the reply to a device alias update made from a DeviceSettingFragment. Only on result
 * code "200" does it store alias in the fragment's deviceInfo, call Common.assignRoomNames, put
 * newAlias into the room name text, and send a local "request_device_info_list" broadcast. Errors,
 * null replies and other codes are only logged, and nothing changes.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.settings.Common;
import app.util.StringUtils;

/**
 * API 콜(api call)이 완료(complete)되었을 때 기기 설명(device alias)을 업데이트하는 콜백(callback).
 */
public class UpdateDeviceAliasCallback implements FutureCallback {

    public final DeviceSettingFragment fragment;
    /**
     * Value written to deviceInfo.deviceAlias on success.
     */
    public final String alias;
    /**
     * Text shown in roomNameTv on success; it is held apart from alias, so the stored value and
     * the displayed one can differ.
     */
    public final String newAlias;

    public UpdateDeviceAliasCallback(DeviceSettingFragment f, String a, String n) {
        fragment = f;
        alias = a;
        newAlias = n;
    }

    /**
     * API 콜(api call)의 결과(result)가 있을 때 호출(invoke)되는 콜백(callback) 메소드(method).
     * 
     * @param e 예외(execption)의 객체(object)
     * @param result 응답(response)의 객체(object)
     */
    @Override
    public void onCompleted(Exception e, Object result) {
        // A null result casts to null and reaches the null branch below.
        BaseResponse response = (BaseResponse) result;
        AppUtils.logDebug("IOTAPP", "UPDATE_DEVICE_ALIAS API Complete");

        if (e != null) {
            AppUtils.logError("IOTAPP", "UPDATE_DEVICE_ALIAS API Error");
            e.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("IOTAPP", "UPDATE_DEVICE_ALIAS API Null");
            } else if ("200".equals(response.resultCode)) {
                // Success.
                AppUtils.logDebug("IOTAPP", "UPDATE_DEVICE_ALIAS API Success");
                // The model is updated before assignRoomNames runs and before the broadcast is
                // sent, so both follow this step.
                fragment.deviceInfo.deviceAlias = alias;
                Common.assignRoomNames();
                fragment.roomNameTv.setText(newAlias);
                Intent intent = new Intent("request_device_info_list");
                // LocalBroadcastManager delivers only to receivers in this app's process that are
                // registered for this action.
                LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(intent);
            } else {
                // Fail.
                StringUtils.appendAndLog(
                        new StringBuilder("UPDATE_DEVICE_ALIAS API Fail:"),
                        response.resultCode, "IOTAPP");
            }
        }
        AppUtils.logError("IOTAPP",
                "########## END  :  Mobile API :  UPDATE_DEVICE_ALIAS ");
    }

}
