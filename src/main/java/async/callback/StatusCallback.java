/*
 * A message callback that is also told of connection state changes and the topic involved.
 */
package async.callback;

public interface StatusCallback extends MessageCallback
{
    void onStatusChanged(boolean connected, String topic);
}
