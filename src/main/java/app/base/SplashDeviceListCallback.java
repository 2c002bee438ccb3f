/*
 * Completes the splash-time device list request and decides where the app goes next. An error
 * sends the user straight to AddDeviceActivity. Otherwise the shared QuarinexIoT lists are rebuilt
 * or emptied. If the splash was opened for a push with a non-blank fcmType and at least one device
 * is known, the push type picks a detail screen for the matching device. Every other case is left
 * to the activity's fetchNoticeAndRoute, and only the success-with-devices path saves the lists
 * through DataRepository.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import org.apache.commons.lang3.StringUtils;
import android.content.Intent;

import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.AddDeviceActivity;
import com.quarinex.smartiot.activity.BucketStatusActivity;
import com.quarinex.smartiot.activity.DeviceVersionInfoActivity;
import com.quarinex.smartiot.activity.FilterLifeActivity;
import com.quarinex.smartiot.activity.SplashActivity;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.model.DeviceListResponse;
import app.model.DeviceState;
import app.settings.DataRepository;

import java.util.ArrayList;

/**
 * Handles the device list response during splash. It refreshes the global device lists, then
 * routes by the push type held on the activity.
 */
public class SplashDeviceListCallback implements FutureCallback {
    /**
     * Splash screen that supplies the context, the push fcmType and deviceId, and the fallback
     * fetchNoticeAndRoute.
     */
    public final SplashActivity activity;

    public SplashDeviceListCallback(final SplashActivity act) {
        this.activity = act;
    }

    @Override
    public void onCompleted(Exception error, Object tag) {
        // The cast comes before the error check, so tag is expected to be a DeviceListResponse or
        // null.
        DeviceListResponse response = (DeviceListResponse) tag;
        if (error != null) {
            AppUtils.logError("QUARINEX", "REQ_DEVICE_INFO_LIST API Error");
            error.printStackTrace();
            // No flags are set on this route, and the shared lists are left as they were.
            Intent intent = new Intent(activity.appContext, AddDeviceActivity.class);
            activity.startActivity(intent);
            activity.finish();

        } else {
            // A null response only adds this log line, then takes the failure branch below.
            if (response == null) {
                AppUtils.logError("QUARINEX", "REQ_DEVICE_INFO_LIST API Null");
            }

            // A null response and a non-200 code share one path. Both global lists are emptied and
            // the three stored preferences are reset to empty strings.
            if (response == null || !"200".equals(response.resultCode)) {
                // Example: a code of "500" logs "REQ_DEVICE_INFO_LIST API Fail:500", and a null
                // response logs "Fail:null".
                AppUtils.logError("QUARINEX", "REQ_DEVICE_INFO_LIST API Fail:" + (response != null ? response.resultCode : null));
                if (QuarinexIoT.deviceList != null) {
                    QuarinexIoT.deviceList.clear();
                    QuarinexIoT.airDeviceList.clear();
                } else {
                    // deviceList and airDeviceList are always created or cleared together, so
                    // index i in one matches index i in the other.
                    QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                    QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                }
                AppUtils.setStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                AppUtils.setStringPreference(activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");
                AppUtils.setStringPreference(activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
            } else {
                AppUtils.logDebug("QUARINEX", "REQ_DEVICE_INFO_LIST API Success");

                if (response.deviceInfos != null && response.deviceInfos.size() > 0) {
                    if (QuarinexIoT.deviceList == null) {
                        QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                        QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                    } else if (QuarinexIoT.deviceList.size() > 0) {
                        QuarinexIoT.deviceList.clear();
                        QuarinexIoT.airDeviceList.clear();
                    }

                    // The full reply is logged only on this path, after both lists have been
                    // reset.
                    AppUtils.logDebug("QUARINEX", "REQ_DEVICE_INFO_LIST API Result:" + response.toJson().toString());

                    for (DeviceInfo deviceInfo : response.deviceInfos) {
                        QuarinexIoT.deviceList.add(deviceInfo);

                        // One fresh DeviceState is added per device to keep the two lists
                        // index-aligned.
                        DeviceState device = new DeviceState();
                        QuarinexIoT.airDeviceList.add(device);

                        AppUtils.logError("QUARINEX", "REQ_DEVICE_INFO_LIST API Registered Device:" + deviceInfo.modelId + " " + deviceInfo.mac);
                    }

                    // Saves only after both lists are fully rebuilt.
                    DataRepository.getInstance().saveDeviceInfo();
                } else {
                    // Reached with a "200" code but no devices; it ends in the same empty state as
                    // the failure branch, and neither branch saves.
                    AppUtils.logError("QUARINEX", "REQ_DEVICE_INFO_LIST API Device Info is null!!!!");
                    if (QuarinexIoT.deviceList != null) {
                        QuarinexIoT.deviceList.clear();
                        QuarinexIoT.airDeviceList.clear();
                    } else {
                        QuarinexIoT.deviceList = new ArrayList<DeviceInfo>();
                        QuarinexIoT.airDeviceList = new ArrayList<DeviceState>();
                    }
                    AppUtils.setStringPreference(activity.appContext, "e3e1badf-2e2a-4886-a624-f6a3ca301b9c", "");
                    AppUtils.setStringPreference(activity.appContext, "299a4c03-e5cb-4d13-99ab-05ca94e2c88a", "");
                    AppUtils.setStringPreference(activity.appContext, "06ffb330-ab7a-4291-b942-5618cd8f050e", "");
                }
            }
            // The error branch above routes to AddDeviceActivity. The failure and success paths reach this point,
            // but opening a detail screen needs a non-blank fcmType and at least one device.
            if (StringUtils.isNotBlank(activity.fcmType) &&
                    (QuarinexIoT.deviceList != null & QuarinexIoT.deviceList.size() > 0)) {
                // If no deviceId matches, position stays 0 and the first device is used. If
                // several match, the last one wins.
                int position = 0;
                // Example: stored ids [d1, d2, d3] with activity.deviceId d2 give position 1; with
                // d9, position stays 0.
                for (int i = 0; i < QuarinexIoT.deviceList.size(); i++) {
                    // Each stored deviceId must be non-null because equals is called on it; a null
                    // activity.deviceId matches nothing.
                    if (QuarinexIoT.deviceList.get(i).deviceId.equals(activity.deviceId)) {
                        position = i;
                    }
                }

                // V02, A21 and D10 open version info, filter life and bucket status. Any other
                // type falls back to fetchNoticeAndRoute.
                if (activity.fcmType.equals("V02")) {
                    Intent intent = new Intent(activity.appContext, DeviceVersionInfoActivity.class);
                    // device_id is passed as received, even when nothing matched and position fell
                    // back to 0.
                    intent.putExtra("device_id", activity.deviceId);
                    intent.putExtra("device_position", position);
                    // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target and
                    // drops activities above it. The splash then finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (activity.fcmType.equals("A21")) {
                    // Same extras, flags and finish as the V02 route, with FilterLifeActivity as
                    // the target.
                    Intent intent = new Intent(activity.appContext, FilterLifeActivity.class);
                    intent.putExtra("device_id", activity.deviceId);
                    intent.putExtra("device_position", position);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (activity.fcmType.equals("D10")) {
                    // Same pattern again, this time for the bucket status screen.
                    Intent intent = new Intent(activity.appContext, BucketStatusActivity.class);
                    intent.putExtra("device_id", activity.deviceId);
                    intent.putExtra("device_position", position);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else {    // NON-MATCHED
                    // An unrecognised push type with devices present is routed as if there were no
                    // push.
                    activity.fetchNoticeAndRoute();
                }
            } else {
                // Reached when isNotBlank rejects fcmType (null, empty or whitespace only) or no
                // device is known, which covers every failure path.
                activity.fetchNoticeAndRoute();
            }
        }

        // Logged after every outcome; on the error path it follows the launch of
        // AddDeviceActivity.
        AppUtils.logError("QUARINEX", "########## END   :  Mobile API :  REQ_DEVICE_INFO_LIST ");
    }
}
