/*
 * Handles the reply to saving the filter alarm period. It closes the progress alert, and only when
 * the result code is "200" does it hand RESULT_OK back to the caller and finish the activity. A
 * communication error, a null reply or another code is logged, and the activity remains open.
 */
package app.base;

import android.app.Activity;

import com.quarinex.smartiot.activity.FilterLifeAlarmActivity;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.model.FilterAlarmResponse;
import com.koushikdutta.async.future.FutureCallback;

public class FilterAlarmSetCallback implements FutureCallback {

    public final FilterLifeAlarmActivity activity;

    public FilterAlarmSetCallback(FilterLifeAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // Only resultCode from BaseResponse is needed, even though the result is cast to
        // FilterAlarmResponse.
        BaseResponse response = (FilterAlarmResponse) result;

        AppUtils.logDebug("ACME", "REQ_SET_FILTER_ALARM_INFO API Complete");
        AppUtils.dismissAlert();
        // 결과 처리를 합니다.
        if (e != null) {
            // 서버와의 통신 문제로 에러가 발생하였습니다.
            AppUtils.logError("ACME", "REQ_SET_FILTER_ALARM_INFO API Error");
            e.printStackTrace();
        } else {

            if (response == null) {
                // 서버와의 통신은 완료되었지만 결과가 없습니다.
                AppUtils.logError("ACME", "REQ_SET_FILTER_ALARM_INFO API Null");
            } else {
                // 결과가 있습니다.
                if ("200".equals(response.resultCode)) {
                    // 결과값이 정상일 때 처리하는 부분입니다.
                    AppUtils.logDebug("ACME", "REQ_SET_FILTER_ALARM_INFO API Success");

                    // setResult has to come before finish(), because the result delivered to the
                    // caller is the one set when the activity finishes.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();

                } else {
                    // 결과값에 이상이 있을 때 처리하는 부분입니다.
                    AppUtils.logError("ACME", "REQ_SET_FILTER_ALARM_INFO API Fail:" + response.resultCode);
                }
            }
        }

        AppUtils.logError("ACME", "########## END :  Mobile API :  REQ_SET_FILTER_ALARM_INFO ");
    }
}
