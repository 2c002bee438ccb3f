/*
 * Handles the reply to a schedule delete request made from a ScheduleListFragment. It closes the
 * loading alert and logs an error, a null reply, a success or a failure. Only on a result code of
 * "200" does it hand a RemoveDeletedSchedulesTask to the fragment's activity, so the deleted
 * entries are dropped from the list on the UI thread.
 */
package app.device.ui;

import com.koushikdutta.async.future.FutureCallback;
import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.util.StringUtils;

/**
 * API 콜(api call)이 완료(complete)되었을 때 스케줄(schedules)을 삭제(remove)하는 콜백(callback).
 */
public class DeleteScheduleCallback implements FutureCallback {

    /**
     * Fragment whose schedule list, views and activity the success path changes;
     * RemoveDeletedSchedulesTask reaches all of them through this field.
     */
    public final ScheduleListFragment fragment;

    public DeleteScheduleCallback(ScheduleListFragment f) {
        fragment = f;
    }

    /**
     * API 콜(api call) 결과(result)가 있을 때 호출(invoke)되는 콜백(callback) 메소드(method).
     * 
     * @param e 예외(execption)의 객체(object)
     * @param result 삭제 요청의 응답(response)의 객체(object)
     */
    @Override
    public void onCompleted(Exception e, Object result) {
        // A null result casts to null and ends up in the null branch below.
        BaseResponse response = (BaseResponse) result;
        AppUtils.logDebug("IOTAPP", "DELETE_DEVICE_SCHEDULE_INFO API Complete");
        // Dismissed before the outcome is checked, so the loading dialog closes on an error, a
        // null reply and a failure as well.
        AppUtils.dismissAlert();

        if (e != null) {
            AppUtils.logError("IOTAPP", "DELETE_DEVICE_SCHEDULE_INFO API Error");
            e.printStackTrace();
        } else {
            if (response == null) {
                AppUtils.logError("IOTAPP", "DELETE_DEVICE_SCHEDULE_INFO API Null");
            } else if ("200".equals(response.resultCode)) {
                // Success.
                StringUtils.logResult(response,
                        new StringBuilder("DELETE_DEVICE_SCHEDULE_INFO API Success:"),
                        "IOTAPP");

                // Removal is posted to the UI thread because it edits the list and toggles views;
                // for any code other than "200" the list stays as it is.
                fragment.activity.runOnUiThread(new RemoveDeletedSchedulesTask(this));
            } else {
                // Fail.
                StringUtils.appendAndLog(
                        new StringBuilder("DELETE_DEVICE_SCHEDULE_INFO API Fail:"),
                        response.resultCode, "IOTAPP");
            }
        }

        AppUtils.logError("IOTAPP",
                "########## END :  Mobile API :  DELETE_DEVICE_SCHEDULE_INFO ");
    }

}
