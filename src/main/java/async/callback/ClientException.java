/*
 * MQTT token used as a client event, created either empty or with a string passed straight to the
 * MqttToken constructor.
 */
package async.callback;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttToken;

public class ClientException extends MqttToken implements IMqttToken
{
    public ClientException()
    {
    
    }


    public ClientException(String reason)
    {
        super(reason);
    }

}
