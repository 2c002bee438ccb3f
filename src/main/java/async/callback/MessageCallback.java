/*
 * Receives incoming messages with their topic, errors, and client events delivered as
 * ClientException tokens.
 */
package async.callback;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MessageCallback
{
    void onMessage(String topic, MqttMessage m);

    void onError(Throwable t);

    void onEvent(ClientException m);
}
