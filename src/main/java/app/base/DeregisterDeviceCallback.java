/*
 * Handles a device-deregistration reply for the unit screen. On a "200" code it removes the entry
 * at the stored position from the shared device and state lists, reassigns room names, refreshes
 * the pager, broadcasts "device_deregister_complete" and marks the activity's result as changed.
 * It then closes the screen if no devices remain, or switches to the single-device layout when
 * exactly one remains, filling banner, model image, location and air quality from that device.
 * Errors and non-200 codes are only logged.
 */
package app.base;

import com.koushikdutta.async.future.FutureCallback;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.AppUtils;
import app.model.BaseResponse;
import app.model.DeviceInfo;
import app.model.DeviceState;
import app.settings.Common;
import app.util.StringUtils;
import com.quarinex.smartiot.R;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.MyUnitActivity;

public class DeregisterDeviceCallback implements FutureCallback {
    public final MyUnitActivity activity;
    /**
     * Index into both QuarinexIoT.deviceList and QuarinexIoT.airDeviceList; it is used only after
     * the server replies, so it must still point at the same device in both lists by then.
     */
    public final int position;

    public DeregisterDeviceCallback(MyUnitActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onCompleted(Exception e, Object data) {
        BaseResponse result = (BaseResponse)data;

        AppUtils.logDebug("QUARINEX", "REQ_DEREGISTER_DEVICE API Complete");
        // Dismissed before any branching, so the progress alert closes on every outcome, errors
        // included.
        AppUtils.dismissAlert();

        if (e != null) {
            AppUtils.logError("QUARINEX", "REQ_DEREGISTER_DEVICE API Error");
            e.printStackTrace();
        } else {
            if (result != null) {
                if ("200".equals(result.resultCode)) {
                    AppUtils.logDebug("QUARINEX", "REQ_DEREGISTER_DEVICE API Success");
                    StringUtils.appendAndLog(new StringBuilder().append("Deregister Position:"), position, "QUARINEX");

                    // Both lists are trimmed at the same index to keep device info and device
                    // state paired; with position 2 and three devices, the third entry leaves both
                    // lists.
                    QuarinexIoT.deviceList.remove(position);
                    QuarinexIoT.airDeviceList.remove(position);
                    Common.assignRoomNames();
                    activity.pagerAdapter.notifyDataSetChanged();

                    LocalBroadcastManager.getInstance(activity.appContext).sendBroadcast(new Intent("device_deregister_complete"));

                    // Set before the screen may finish below, so the flag is already in place on
                    // the empty-list path.
                    activity.resultChanged = true;

                    if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0) {
                        activity.finish();
                    } else {
                        // Reached whenever at least one device remains; control state goes back to
                        // index 0.
                        activity.updateControlState(0);

                        // Exactly one device left swaps the pager for the single-device layout;
                        // two or more keep the pager and show the page indicator again.
                        if (QuarinexIoT.deviceList != null && QuarinexIoT.deviceList.size() == 1) {
                            activity.viewPager.setVisibility(View.GONE);
                            activity.indoorSingleLayout.setVisibility(View.VISIBLE);

                            DeviceInfo deviceInfo = QuarinexIoT.deviceList.get(0);
                            DeviceState deviceState = QuarinexIoT.airDeviceList.get(0);

                            // Banner, image and text updates need a non-blank room cache; without
                            // one, only the page indicator is hidden.
                            if (deviceInfo != null && isNotBlank(deviceInfo.cache)) {
                                // Banner size follows the filter flag: a device without filter
                                // support gets the big room art, others the small one, and rooms
                                // that are none of living room, bedroom or office always get the
                                // small universal banner.
                                boolean isBigImages = !deviceInfo.isFilterAllowed();
                                if (Common.isLivingRoom(deviceInfo.cache)) {
                                    activity.aqiImage.setImageResource(isBigImages? R.drawable.banner_main_bg_big_living : R.drawable.banner_main_bg_small_living);
                                } else if (Common.isBedroom(deviceInfo.cache)) {
                                    activity.aqiImage.setImageResource(isBigImages? R.drawable.banner_main_bg_big_room : R.drawable.banner_main_bg_small_room);
                                } else if (Common.isOffice(deviceInfo.cache)) {
                                    activity.aqiImage.setImageResource(isBigImages? R.drawable.banner_main_bg_big_office : R.drawable.banner_main_bg_small_office);
                                } else {
                                    activity.aqiImage.setImageResource(R.drawable.banner_main_bg_small_universal);
                                }

                                // update air device image
                                boolean isBigDevice = !deviceInfo.isSensorAllowed();
                                String modelId = deviceInfo.modelId;
                                // The sensor flag picks both the target view and the "B_B" or
                                // "B_S" image variant, and only the chosen view is made visible.
                                Common.loadDeviceImage(isBigDevice ? activity.largeModelImage : activity.smallModelImage, modelId, isBigDevice ? "B_B" : "B_S", 0);
                                activity.largeModelImage.setVisibility(isBigDevice? View.VISIBLE : View.GONE);
                                activity.smallModelImage.setVisibility(isBigDevice? View.GONE : View.VISIBLE);

                                String location = Common.translateRoomName(deviceInfo.cache);

                                activity.aqiLocationText.setText(location);
                                int numberOfAQI = Common.countSensorReadings(modelId);
                                activity.setAirQualityLevel(deviceState.aqi, numberOfAQI);
                            }

                            activity.pageIndicator.setVisibility(View.GONE);
                        } else {
                            activity.pageIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    StringUtils.appendAndLog(StringUtils.newBuilder("REQ_DEREGISTER_DEVICE API Fail:"), result.resultCode, "QUARINEX");
                }
                AppUtils.logError("QUARINEX", "########## END   :  Mobile API :  REQ_DEREGISTER_DEVICE");
                // Returning here skips the trailing log below, so a non-null result logs its end
                // marker only once.
                return;
            } else {
                AppUtils.logError("QUARINEX", "REQ_DEREGISTER_DEVICE API Result Null");
            }
        }

        AppUtils.logError("QUARINEX", "########## END   :  Mobile API :  REQ_DEREGISTER_DEVICE ");
    }
}
