package async.callback;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Single method, so a lambda can implement it.
 */
public interface MessageListener
{
    /****
     * @param topic topic of the message
     * @param m message to operate on
     */
    void onMessage(String topic, MqttMessage m);
}
