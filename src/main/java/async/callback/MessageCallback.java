package async.callback;

public interface MessageCallback
{
    void onMessage(String topic, Message m);

    void onError(Throwable t);

    /**
     * Takes a ClientException as a value, apart from the Throwable given to onError.
     */
    void onEvent(ClientException m);
}
