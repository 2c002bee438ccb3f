// Stand-in for aws-android-sdk-iot's AWSIotMqttNewMessageCallback (library not served): receives a subscribed topic's messages.
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {
    void onMessageArrived(String topic, byte[] data);
}
