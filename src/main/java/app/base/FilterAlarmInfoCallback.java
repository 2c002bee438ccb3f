/*
 * Handles the reply to a request for the filter alarm period in months. After dismissing the
 * progress alert, it reads filterUsageAlarm from a "200" response and writes it to the activity in
 * three places: currentAlarmMonth, the period label and the alarm switch. Errors, a null reply and
 * any other result code are only logged and leave the screen unchanged.
 */
package app.base;

import com.quarinex.smartiot.R;
import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

import app.dialog.AppUtils;
import app.model.FilterAlarmResponse;
import com.koushikdutta.async.future.FutureCallback;

public class FilterAlarmInfoCallback implements FutureCallback {
    public final FilterLifeAlarmActivity activity;

    public FilterAlarmInfoCallback(FilterLifeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        FilterAlarmResponse response = (FilterAlarmResponse) result;

        AppUtils.logDebug("ACME", "REQ_GET_FILTER_ALARM_INFO API Complete");

        AppUtils.dismissAlert();
        // 결과 처리를 합니다.
        if (e != null) {
            // 서버와의 통신 문제로 에러가 발생하였습니다.
            AppUtils.logError("ACME", "REQ_GET_FILTER_ALARM_INFO API Error");
            e.printStackTrace();
        } else {

            if (response == null) {
                // 서버와의 통신은 완료되었지만 결과가 없습니다.
                AppUtils.logError("ACME", "REQ_GET_FILTER_ALARM_INFO API Null");
            } else {
                // 결과가 있습니다.
                if ("200".equals(response.resultCode)) {
                    // 결과값이 정상일 때 처리하는 부분입니다.
                    AppUtils.logDebug("ACME", "REQ_GET_FILTER_ALARM_INFO API Success");

                    int alarmMonth = 0;
                    try {
                        // A missing value becomes 0, which the branch below treats as no alarm.
                        alarmMonth = response.filterUsageAlarm != null ? response.filterUsageAlarm : 0;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // 알람 개월 수와 스위치 상태를 갱신합니다.
                    AppUtils.logInfo("ACME", "updateControl(month) " + alarmMonth);
                    String monthText;
                    boolean checked;
                    // A positive count shows as the number, a space and the localized month unit,
                    // so 3 becomes "3 " plus that string, and checks the switch. A count of 0 or
                    // less clears the label and unchecks it.
                    if (alarmMonth > 0) {
                        monthText = alarmMonth + " " + activity.appContext.getString(R.string.filter_alarm_unit_month);
                        checked = true;
                    } else {
                        monthText = "";
                        checked = false;
                    }
                    // Stored before setChecked so that a checked-change listener reading
                    // currentAlarmMonth, as FilterAlarmSwitchListener does, sees the new value.
                    activity.currentAlarmMonth = alarmMonth;
                    activity.periodText.setText(monthText);
                    activity.alertSettingSwitch.setChecked(checked);
                } else {
                    // 결과값에 이상이 있을 때 처리하는 부분입니다.
                    AppUtils.logError("ACME", "REQ_GET_FILTER_ALARM_INFO API Fail:" + response.resultCode);
                }
            }
        }

        AppUtils.logError("ACME", "########## END :  Mobile API :  REQ_GET_FILTER_ALARM_INFO ");
    }
}
