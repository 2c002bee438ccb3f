package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Schedule list response; the list is null, not empty, when the key is absent, and each entry's
 * transient flags start false.
 */
public class DeviceScheduleResponse extends BaseResponse {
    //
    //      "resultCode": "201",
    //      "resultMessage": "OK",
    //      "tcOptionalYn": "N",
    //      "tcVersion": "20190501",
    //      "privacyOptionalYn": "N",
    //      "privacyVersion": "20190501",
    //      "deviceScheduleInfoList": [
    //        {
    //          "scheduleId": "5d000d27ed5feb",
    //          "hour": 9,
    //          "minute": 40,
    //          "week": "SU,MO,TU,WE,TH,FR,SA",
    //          "controlMsg": "nuruNo=3000013940&Air_On_Off=1&Air_Plasma=1&Air_Mode=0&Air_Speed=3&Air_Timer=0&Air_Timer_remaining=1000",
    //          "useYn": "Y"
    //        }
    //      ],

    @SerializedName("deviceScheduleInfoList")
    public ArrayList<DeviceSchedule> deviceScheduleInfoList;

    public DeviceScheduleResponse() {
        super();
    }
}
