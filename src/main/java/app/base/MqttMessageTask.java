/*
 * Runnable that handles one incoming MQTT message for DeviceMainActivity. It decodes the payload
 * as UTF-8, finds the device whose id appears in the topic, and parses the body as JSON. When the
 * message's apiNo is "A000", it records that device as subscribed (once per device), broadcasts
 * device_subscribe_complete, and cancels the handler messages 10 and 11 that MqttStatusCallback
 * scheduled once all devices have reported. Every other message is broadcast as
 * device_control_info_update with the raw text.
 */
package app.base;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.DeviceMainActivity;

import app.dialog.AppUtils;
import app.model.DeviceInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.lang3.StringUtils;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class MqttMessageTask implements Runnable {

    public final String topic;
    public final byte[] payload;
    public final DeviceMainActivity.MqttMessageListener owner;

    public MqttMessageTask(DeviceMainActivity.MqttMessageListener owner, byte[] payload, String topic) {
        this.owner = owner;
        this.payload = payload;
        this.topic = topic;
    }

    @Override
    public void run() {
        try {
            String message = new String(this.payload, "UTF-8");
            AppUtils.logDebug("IOT_APP", "Topic = " + this.topic);

            String deviceId = "";

            // Matches by substring over every device, so the last device whose id appears in the
            // topic wins. A blank topic or no match leaves deviceId empty.
            for (DeviceInfo item : QuarinexIoT.deviceList) {
                if (StringUtils.isNotBlank(this.topic)) {
                    if (this.topic.contains(item.deviceId)) {
                        deviceId = item.deviceId;
                    }
                }
            }

            // An empty or blank payload ends the task here, before any parsing or broadcast.
            if (StringUtils.isBlank(message)) {
                return;
            }

            JsonElement obj = JsonParser.parseReader(new StringReader(message));

            if (obj != null) {
                String mApiNo = null;
                // The top level must be a JSON object. A missing "values" member leaves mApiNo
                // null, and the message is then broadcast as a control update.
                JsonObject item = ((JsonObject) obj).getAsJsonObject("values");
                if (item != null) {
                    mApiNo = item.get("apiNo").getAsString();
                }

                AppUtils.logDebug("IOT_APP", "apiNo = " + mApiNo);
                AppUtils.logDebug("IOT_APP", "deviceId = " + deviceId);
                AppUtils.logDebug("IOT_APP", "message = " + message);
                if (StringUtils.isNotBlank(mApiNo) && mApiNo.equals("A000")) {
                    if (StringUtils.isNotBlank(deviceId)) {
                        // The contains check keeps each device counted only once, which the size
                        // comparison below relies on.
                        if (!this.owner.activity.subscribedDeviceIds.contains(deviceId)) {
                            this.owner.activity.subscribedDeviceIds.add(deviceId);

                            Intent devIntent = new Intent("device_subscribe_complete");
                            devIntent.putExtra("device_id", deviceId);
                            LocalBroadcastManager.getInstance(this.owner.activity.appContext).sendBroadcast(devIntent);
                        }
                    }

                    // Once every registered device has reported, stop the pending timeout messages
                    if (QuarinexIoT.deviceList.size() == this.owner.activity.subscribedDeviceIds.size()) {
                        this.owner.activity.subscribeCompleted = true;
                        this.owner.activity.handler.removeMessages(10);
                        this.owner.activity.handler.removeMessages(11);
                    }
                } else {
                    // deviceId may be empty here when no device id matched the topic; receivers
                    // get the full raw message either way.
                    Intent devIntent = new Intent("device_control_info_update");
                    devIntent.putExtra("device_id", deviceId);
                    devIntent.putExtra("device_info_update_msg", message);
                    LocalBroadcastManager.getInstance(this.owner.activity.appContext).sendBroadcast(devIntent);
                }
            }

        } catch (UnsupportedEncodingException e) {
            AppUtils.logError("IOT_APP", "[DeviceMainActivity] [onMqttSubscribe()] [onMessageArrived()] _ Message encoding error : " + e);
        }
    }
}
