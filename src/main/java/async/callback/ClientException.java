package async.callback;

public class ClientException extends TokenBase implements ActionToken
{
    /**
     * Carries no reason; the string constructor supplies one.
     */
    public ClientException()
    {
    
    }


    public ClientException(String reason)
    {
        super(reason);
    }

}
