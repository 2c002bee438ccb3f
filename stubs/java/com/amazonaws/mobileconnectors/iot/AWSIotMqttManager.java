// Stand-in for aws-android-sdk-iot's AWSIotMqttManager (library not served): connects to the InProcessBroker of this JVM
// instead of AWS IoT. Status and message callbacks come on the broker's delivery thread, as the real client's come on a
// background thread.
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;

import java.nio.charset.StandardCharsets;

/**
 * The qos arguments are ignored and the connection is never lost, so unlike the SDK's client the
 * status never becomes ConnectionLost or Reconnecting.
 */
public class AWSIotMqttManager {
    private final String clientId;
    private final String endpoint;
    private volatile boolean connected;

    public AWSIotMqttManager(String clientId, String endpoint) {
        this.clientId = clientId;
        this.endpoint = endpoint;
    }

    /** Reports Connecting, then Connected; the credentials are not used. */
    public void connect(AWSCredentialsProvider credentialsProvider, final AWSIotMqttClientStatusCallback statusCallback) {
        InProcessBroker.post(new Runnable() {
            @Override
            public void run() {
                statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
                connected = true;
                statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
            }
        });
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        checkConnected();
        InProcessBroker.subscribe(this, topic, callback::onMessageArrived);
    }

    public void publishString(String str, String topic, AWSIotMqttQos qos) {
        checkConnected();
        InProcessBroker.publish(topic, str.getBytes(StandardCharsets.UTF_8));
    }

    /** Drops this client's subscriptions; returns true once disconnected. */
    public boolean disconnect() {
        connected = false;
        InProcessBroker.unsubscribeAll(this);
        return true;
    }

    private void checkConnected() {
        if (!connected) {
            throw new AmazonClientException("MQTT client " + clientId + " is not connected to " + endpoint);
        }
    }
}
