/*
 * Runs when the main screen's device list request completes, and only a "200" result changes
 * anything. On that result the shared lists are refilled or emptied, saved through DataRepository
 * and shown again on the screen. MQTT is set up again while the activity is alive, and a local
 * "update_device_info_list" broadcast goes out. Errors, null replies and other codes only log, and
 * the previous lists stay as they were.
 */
package app.base;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.model.DeviceState;
import app.settings.DataRepository;
import com.koushikdutta.async.future.FutureCallback;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.DeviceMainActivity;

import java.util.ArrayList;

/**
 * Rebuilds the global device lists from the server reply, saves them, refreshes the main screen
 * and broadcasts the change.
 */
public class MainDeviceListCallback implements FutureCallback {
    /**
     * Main screen used for its context, its list refresh and its MQTT setup.
     */
    public final DeviceMainActivity activity;

    public MainDeviceListCallback(DeviceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception error, Object object) {
        // The cast comes before the error check, so object is expected to be a DeviceListResponse
        // or null.
        final DeviceListResponse result = (DeviceListResponse) object;

        if (error != null) {
            AppUtils.logError("APPLOG","REQ_DEVICE_INFO_LIST API Error");
            error.printStackTrace();
        }
        else if (result == null) {
            AppUtils.logError("APPLOG","REQ_DEVICE_INFO_LIST API Null");
        }
        else if ("200".equals(result.resultCode)) {
            AppUtils.logDebug("APPLOG","REQ_DEVICE_INFO_LIST API Success:" + result.toJson().toString());

            if (result.deviceInfos != null && result.deviceInfos.size() > 0) {
                // deviceList and airDeviceList stay the same length and index. Each device gets a
                // fresh DeviceState, so state is reset on every refresh.
                if (QuarinexIoT.deviceList == null) {
                    QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                    QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                } else if (QuarinexIoT.deviceList.size() > 0) {
                    QuarinexIoT.deviceList.clear();
                    QuarinexIoT.airDeviceList.clear();
                }

                // Example: two devices leave both lists at size 2, and index 0 of airDeviceList
                // holds the state for the first device.
                for (DeviceInfo device : result.deviceInfos) {
                    QuarinexIoT.deviceList.add(device);
                    DeviceState state = new DeviceState();
                    QuarinexIoT.airDeviceList.add(state);
                }
            }
            else {
                // A null or empty device list still counts as success. Both lists are emptied and
                // three stored preferences are reset to empty strings.
                AppUtils.logError("APPLOG","REQ_DEVICE_INFO_LIST API Device Info is null!!!!");

                if (QuarinexIoT.deviceList == null) {
                    QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                    QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                } else {
                    QuarinexIoT.deviceList.clear();
                    QuarinexIoT.airDeviceList.clear();
                }

                AppUtils.setStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                AppUtils.setStringPreference(activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");
                AppUtils.setStringPreference(activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
            }

            // The returned instance is not used; saveDeviceInfo is then called through the class.
            DataRepository.getInstance();
            DataRepository.saveDeviceInfo();

            // The refresh and the "update_device_info_list" broadcast run after the save, so
            // listeners see the new lists; the new list's devices are subscribed again.
            DeviceMainActivity.refreshDeviceList(activity);
            // MQTT setup is skipped once the activity is finishing, but the broadcast below is
            // still sent.
            if (!activity.isFinishing()) {
                activity.onInitMQTT();
            }

            Intent intent = new Intent("update_device_info_list");
            // LocalBroadcastManager delivers only to receivers registered in this app process for
            // the same action.
            LocalBroadcastManager.getInstance(activity.appContext).sendBroadcast(intent);
        }
        else {
            // The shared lists and stored preferences keep their previous contents here.
            AppUtils.logError("APPLOG", "REQ_DEVICE_INFO_LIST API Fail:" + result.resultCode);
        }

        AppUtils.logError("APPLOG", "########## END  :  Mobile API :  REQ_DEVICE_INFO_LIST " );
    }
}
