/*
 * Handles the response to the device-list request made from the login-selection screen. Every call
 * dismisses the shared alert. On an error or a null result it only logs, and the screen stays
 * open. On result code "200" with devices, it rebuilds the global deviceList and airDeviceList,
 * saves them and moves to DeviceMainActivity. When the list is empty, or the code is not "200", it
 * empties both lists, blanks three stored preferences and moves to AddDeviceActivity. In these
 * cases the login screen is then finished.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;

import android.content.Intent;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.model.DeviceState;
import app.settings.DataRepository;
import app.util.StringUtils;

import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AddDeviceActivity;
import com.quarinex.smartiot.activity.DeviceMainActivity;
import com.quarinex.smartiot.activity.SelectLoginActivity;

import java.util.ArrayList;

public class DeviceInfoListCallback implements FutureCallback {
    public final SelectLoginActivity activity;

    public DeviceInfoListCallback(SelectLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // The result must be a DeviceListResponse or null; any other type makes this cast throw
        // ClassCastException.
        DeviceListResponse res = (DeviceListResponse) result;

        AppUtils.logDebug("IOT_APP", "REQ_DEVICE_INFO_LIST API Complete");

        AppUtils.dismissAlert();

        if (e != null) {
            AppUtils.logError("IOT_APP", "REQ_DEVICE_INFO_LIST API Error");
            e.printStackTrace();
        } else if (res == null) {
            AppUtils.logError("IOT_APP", "REQ_DEVICE_INFO_LIST API Null");
        } else {
            Intent intent;

            // resultCode is compared as a string, so a null or numeric-looking code other than
            // "200" takes the failure branch.
            if ("200".equals(res.resultCode)) {
                AppUtils.logDebug("IOT_APP", "REQ_DEVICE_INFO_LIST API Success");

                if ((res.deviceInfos != null) && (res.deviceInfos.size() > 0)) {
                    // 모바일 기기 내 디바이스 리스트로 저장
                    if (QuarinexIoT.deviceList == null) {
                        QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                        QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                    } else if (QuarinexIoT.deviceList.size() > 0) {
                        QuarinexIoT.deviceList.clear();
                        QuarinexIoT.airDeviceList.clear();
                    }

                    // Adds one fresh DeviceState for each device. For example, three devices in
                    // the response give three entries in each list.
                    for (DeviceInfo item : res.deviceInfos) {
                        QuarinexIoT.deviceList.add(item);
                        DeviceState airDevice = new DeviceState();
                        QuarinexIoT.airDeviceList.add(airDevice);
                    }

                    // 업무 화면으로 이동
                    intent = new Intent(this.activity.appContext, DeviceMainActivity.class);
                    // If DeviceMainActivity is already in the task, the activities above it are
                    // cleared and that instance is reused instead of a new one being created.
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    AppUtils.logError("IOT_APP", "REQ_DEVICE_INFO_LIST API Device Info is null!!!!");

                    intent = new Intent(this.activity.appContext, AddDeviceActivity.class);
                    intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP);
                    if (QuarinexIoT.deviceList == null) {
                        QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                        QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                    } else {
                        QuarinexIoT.deviceList.clear();
                        QuarinexIoT.airDeviceList.clear();
                    }

                    // These three preferences are blanked whenever there are no usable devices,
                    // the same as in the failure branch below.
                    AppUtils.setStringPreference(this.activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                    AppUtils.setStringPreference(this.activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");

                    AppUtils.setStringPreference(this.activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
                }
                // The device list is saved on both "200" paths, including the empty one, but not
                // when the request fails.
                DataRepository.getInstance();
                DataRepository.saveDeviceInfo();

            } else {
                AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("REQ_DEVICE_INFO_LIST API Fail:").append(res.resultCode).toString());

                intent = new Intent(this.activity.appContext, AddDeviceActivity.class);
                intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP);
                if (QuarinexIoT.deviceList == null) {
                    QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                    QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                } else {
                    QuarinexIoT.deviceList.clear();
                    QuarinexIoT.airDeviceList.clear();
                }

                AppUtils.setStringPreference(this.activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                AppUtils.setStringPreference(this.activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");

                AppUtils.setStringPreference(this.activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
            }

            // The next screen is started before this one finishes, so pressing back from it does
            // not return to the login screen.
            this.activity.startActivity(intent);
            this.activity.finish();
        }

        // Logged on every path, including the error and null cases.
        AppUtils.logError("IOT_APP", "########## END       :  Mobile API :  REQ_DEVICE_INFO_LIST ");
    }
}
