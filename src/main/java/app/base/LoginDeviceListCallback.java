/*
 * Turns the device list received after login into the shared QuarinexIoT.deviceList and
 * airDeviceList, which must stay the same length with one DeviceState per DeviceInfo. A "200"
 * reply with devices refills both lists and saves them. An empty list or a failed code empties
 * them and blanks three stored preference values; on the failure case the lists are not saved. The
 * progress alert closes first, and the chosen Intent starts right after the login screen is
 * finished.
 */
package app.base;

import android.content.Intent;

import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AddDeviceActivity;
import com.quarinex.smartiot.activity.DeviceMainActivity;
import com.quarinex.smartiot.activity.LoginActivity;

import java.util.ArrayList;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.model.DeviceState;
import app.settings.DataRepository;
import com.koushikdutta.async.future.FutureCallback;

/**
 * 기기 정보 콜백
 */
public class LoginDeviceListCallback implements FutureCallback {
    /**
     * Login screen that supplies the context for intents and preferences; it is finished once any
     * non-null response arrives.
     */
    public final LoginActivity activity;

    public LoginDeviceListCallback(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the device list after login. Any non-null response finishes this activity. It then
     * opens DeviceMainActivity for a non-empty list, or AddDeviceActivity for an empty list or a
     * non-200 code. An error or a null response only logs, and the screen stays.
     */
    @Override
    public void onCompleted(Exception e, Object result) {

        // Stays unassigned on the error and null paths, which never start an activity.
        Intent intent;
        // The cast comes before the error check, so result is expected to be a DeviceListResponse
        // or null.
        DeviceListResponse response = (DeviceListResponse) result;

        AppUtils.logDebug("ACME", "REQ_DEVICE_INFO_LIST API Complete");

        // Dismissed before any branch, so the alert closes on every outcome.
        AppUtils.dismissAlert();
        // 결과 처리를 합니다.
        if (e != null) {
            // 서버와의 통신 문제로 에러가 발생하였습니다.
            AppUtils.logError("ACME", "REQ_DEVICE_INFO_LIST API Error");
            // No retry and no screen change follow an exception.
            e.printStackTrace();
        } else {

            // A reply with no body is only logged, and the shared lists stay untouched.
            if (response == null) {
                // 서버와의 통신은 완료되었지만 결과가 없습니다.
                AppUtils.logError("ACME", "REQ_DEVICE_INFO_LIST API Null");
            } else {
                // 결과가 있습니다.
                if ("200".equals(response.resultCode)) {
                    // 결과값이 정상일 때 처리하는 부분입니다.
                    AppUtils.logDebug("ACME", "REQ_DEVICE_INFO_LIST API Success");

                    // A null deviceInfos is handled like an empty one and leads to
                    // AddDeviceActivity.
                    if (response.deviceInfos != null && response.deviceInfos.size() > 0) {

                        // deviceList and airDeviceList are created and cleared together. Each
                        // DeviceInfo gets one new DeviceState at the same index, so the two lists
                        // stay the same length.
                        if (QuarinexIoT.deviceList == null) {
                            QuarinexIoT.deviceList = new ArrayList<>();
                            QuarinexIoT.airDeviceList = new ArrayList<>();
                        } else if (QuarinexIoT.deviceList.size() > 0) {
                            QuarinexIoT.deviceList.clear();
                            QuarinexIoT.airDeviceList.clear();
                        }

                        // Example: three DeviceInfo entries leave both lists at size 3, each with
                        // a newly built state.
                        for (DeviceInfo dInfo : response.deviceInfos) {
                            QuarinexIoT.deviceList.add(dInfo);
                            DeviceState mDeviceState = new DeviceState();
                            QuarinexIoT.airDeviceList.add(mDeviceState);
                        }

                        intent = new Intent(activity.appContext, DeviceMainActivity.class);
                        // With SINGLE_TOP, CLEAR_TOP reuses an existing instance of the target in
                        // the stack and removes the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        // 로그인해서 처음 받는 기기 정보 인데 리스트가 비어있다.
                        AppUtils.logError("ACME", "REQ_DEVICE_INFO_LIST API Device Info is null!!!!");
                        // Add Device 화면으로 이동
                        intent = new Intent(activity.appContext, AddDeviceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Unlike the success branch, both lists are cleared even when they are
                        // already empty.
                        if (QuarinexIoT.deviceList == null) {
                            QuarinexIoT.deviceList = new ArrayList<>();
                            QuarinexIoT.airDeviceList = new ArrayList<>();
                        } else {
                            QuarinexIoT.deviceList.clear();
                            QuarinexIoT.airDeviceList.clear();
                        }
                        // These three stored values are reset to empty when the account has no
                        // devices.
                        AppUtils.setStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                        AppUtils.setStringPreference(activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");
                        AppUtils.setStringPreference(activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
                    }
                    // Persisted only on a 200 result, after the lists are filled or emptied. The
                    // non-200 branch clears the lists without saving them.
                    DataRepository.saveDeviceInfo();
                    DataRepository.saveDeviceInfo();
                } else {
                    // 결과값에 이상이 있을 때 처리하는 부분입니다.
                    AppUtils.logDebug("ACME", "REQ_DEVICE_INFO_LIST API Fail:" + response.resultCode);
                    // Add Device 화면으로 이동
                    intent = new Intent(activity.appContext, AddDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    if (QuarinexIoT.deviceList == null) {
                        QuarinexIoT.deviceList = new ArrayList<>();
                        QuarinexIoT.airDeviceList = new ArrayList<>();
                    } else {
                        QuarinexIoT.deviceList.clear();
                        QuarinexIoT.airDeviceList.clear();
                    }
                    AppUtils.setStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                    AppUtils.setStringPreference(activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");
                    AppUtils.setStringPreference(activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
                }

                // intent is always assigned here, because every branch under a non-null response
                // sets it.
                activity.finish();
                // finish only asks the system to close this activity, so the start on this line
                // still launches the chosen screen.
                activity.startActivity(intent);
            }
        }

        // Logged on every outcome, including error and null, where the login screen stays open.
        AppUtils.logError("ACME", "########## END :  Mobile API :  REQ_DEVICE_INFO_LIST ");

    }
}
