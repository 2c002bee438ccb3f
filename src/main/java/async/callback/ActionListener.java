package async.callback;

/**
 * Outcome callbacks for an action: onSuccess on completion, onFailure with the cause.
 */
public interface ActionListener
{
    /**
    	@param token The {@link ActionToken} of the action being listened to.
    **/
    void onSuccess( ActionToken token );

    /**
		@param token The {@link ActionToken} of the action being listened to.
		@param exception The exception which caused the action to fail.
     * */
    void onFailure(ActionToken token, Throwable exception);

}
