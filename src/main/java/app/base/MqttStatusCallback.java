/*
 * Client status callback for AWS IoT MQTT, driving subscription setup for DeviceMainActivity. On
 * any status change with a non-empty device list, it resets subscribedDeviceIds. When the status
 * is Connected, it subscribes each device's event and presence topics and publishes a request on
 * the event topic. It then schedules handler messages 10 and 11, which MqttMessageTask cancels
 * once every device has acknowledged.
 */
package app.base;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.quarinex.smartiot.QuarinexIoT;
import com.quarinex.smartiot.activity.DeviceMainActivity;

import app.dialog.AppUtils;
import app.model.DeviceInfo;
import app.util.StringUtils;


import java.util.ArrayList;

public class MqttStatusCallback implements AWSIotMqttClientStatusCallback {

    public final DeviceMainActivity activity;

    public MqttStatusCallback(DeviceMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable) {
        AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("MQTT Status = ").append(String.valueOf(status)).toString());

        if (throwable != null) {
            AppUtils.logErrorWithStack("IOT_APP", "Connection error.", throwable);
        }

        // With no devices there is nothing to subscribe, and no timeout messages are scheduled
        // either.
        if (QuarinexIoT.deviceList == null || QuarinexIoT.deviceList.size() == 0) {
            return;
        }

        // Resets acknowledgements on every status change, including a reconnect, so
        // MqttMessageTask counts from zero again.
        activity.subscribedDeviceIds = new ArrayList<String>();

        //connect
        for (DeviceInfo deviceInfo : QuarinexIoT.deviceList) {
            // Compares the status by its enum name, so only the Connected state subscribes or
            // publishes.
            if ("Connected".equals(status.toString())) {
                // Devices without an awsIotModelId get no subscriptions and no request message.
                if (StringUtils.isNotBlank(deviceInfo.awsIotModelId)) {
                    AppUtils.logDebug("IOT_APP", StringUtils.newBuilder("Event Topic:Quarinex/Event/").append(deviceInfo.productGroup).append("/").append(deviceInfo.awsIotModelId).append("/").append(deviceInfo.deviceId).toString());
                    StringUtils.appendAndLog(new StringBuilder().append("Presence Topic:$aws/events/presence/+/"), deviceInfo.deviceId, "IOT_APP");

                    // The event topic is built from product group, model id and device id. For
                    // example, group "G", model "M" and device "D" give "Quarinex/Event/G/M/D".
                    activity.subscribeTopic(StringUtils.newBuilder("Quarinex/Event/").append(deviceInfo.productGroup).append("/").append(deviceInfo.awsIotModelId).append("/").append(deviceInfo.deviceId).toString());
                    // The MQTT "+" wildcard matches any one level, so presence events for this
                    // device id arrive whatever the middle segment is.
                    activity.subscribeTopic(StringUtils.newBuilder("$aws/events/presence/+/").append(deviceInfo.deviceId).toString());

                    String sendDataJson = activity.makeRequestMessage(deviceInfo.deviceId);

                    // The request is published on the same event topic that was just subscribed.
                    activity.publishMessage(sendDataJson, StringUtils.newBuilder("Quarinex/Event/").append(deviceInfo.productGroup).append("/").append(deviceInfo.awsIotModelId).append("/").append(deviceInfo.deviceId).toString());
                }

            }
        }

        // Scheduled on every status change while devices exist, not only on Connected. Message 11
        // fires after 60000 ms and message 10 after 3000 ms, unless MqttMessageTask removes them
        // first.
        activity.handler.sendEmptyMessageDelayed(11, 60000);
        activity.handler.sendEmptyMessageDelayed(10, 3000);
    }
}
