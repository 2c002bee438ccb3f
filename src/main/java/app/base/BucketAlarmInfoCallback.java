/*
 * Handles the reply to a request for the water bucket alarm setting. It first closes the progress
 * alert, then logs the outcome, and on a "200" result sets the activity's alarm switch from the
 * response's fullWaterBucketAlarm flag. A network error, a null result or any other result code is
 * only logged, so the switch keeps its previous state.
 */
package app.base;

import com.quarinex.smartiot.activity.BucketStatusAlarmActivity;

import app.dialog.AppUtils;
import app.model.FullWaterBucketResponse;
import com.koushikdutta.async.future.FutureCallback;

public class BucketAlarmInfoCallback implements FutureCallback {

    /**
     * Screen whose alertSettingSwitch is set when the reply succeeds.
     */
    public final BucketStatusAlarmActivity activity;

    public BucketAlarmInfoCallback(BucketStatusAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // The cast expects the request to be parsed as FullWaterBucketResponse; a null result
        // passes the cast and is handled by the null branch below.
        FullWaterBucketResponse response = (FullWaterBucketResponse) result;

        AppUtils.logDebug("ACME", "REQ_GET_WATER_BUCKET_ALARM_INFO API Complete");

        // Dismissed before branching so the alert closes on every outcome, errors included.
        AppUtils.dismissAlert();
        // 결과 처리를 합니다.
        if (e != null) {
            // 서버와의 통신 문제로 에러가 발생하였습니다.
            AppUtils.logError("ACME", "REQ_GET_WATER_BUCKET_ALARM_INFO API Error");
            e.printStackTrace();
        } else {

            if (response == null) {
                // 서버와의 통신은 완료되었지만 결과가 없습니다.
                AppUtils.logError("ACME", "REQ_GET_WATER_BUCKET_ALARM_INFO API Null");
            } else {
                // 결과가 있습니다.
                if ("200".equals(response.resultCode)) {
                    // 결과값이 정상일 때 처리하는 부분입니다.
                    AppUtils.logDebug("ACME", "REQ_GET_WATER_BUCKET_ALARM_INFO API Success");

                    // A missing flag counts as 0 and unchecks the switch; any nonzero value, for
                    // example 1 or 2, checks it.
                    int alarmFlag = 0;
                    try {
                        alarmFlag = response.fullWaterBucketAlarm != null ? response.fullWaterBucketAlarm : 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // 알람 스위치 상태를 갱신합니다.
                    AppUtils.logInfo("ACME", "updateControl() " + alarmFlag);
                    activity.alertSettingSwitch.setChecked(alarmFlag != 0);
                } else {
                    // 결과값에 이상이 있을 때 처리하는 부분입니다.
                    AppUtils.logError("ACME", "REQ_GET_WATER_BUCKET_ALARM_INFO API Fail:" + response.resultCode);
                }
            }
        }

        AppUtils.logError("ACME", "########## END :  Mobile API :  REQ_GET_WATER_BUCKET_ALARM_INFO ");

    }
}
