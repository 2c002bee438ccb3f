package async.callback;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Outcome callbacks for an action: onSuccess on completion, onFailure with the cause.
 */
public interface ActionListener
{
    /**
    	@param token The {@link IMqttToken} of the action being listened to.
    **/
    void onSuccess( IMqttToken token );

    /**
		@param token The {@link IMqttToken} of the action being listened to.
		@param exception The exception which caused the action to fail.
     * */
    void onFailure(IMqttToken token, Throwable exception);

}
