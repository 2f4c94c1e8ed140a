import java.util.Hashtable;

/**
 * The client that the handlers share, with a table of variables that they leave for each other.
 */
public class NetworkClient
{
    private String host;
    private String userName;
    private Hashtable variables = new Hashtable();
    
    /**
     * @param host - host of the game server
     * @param userName - name of the user
     */
    public NetworkClient(String host, String userName)
    {
        this.host = host;
        this.userName = userName;
    }
    
    public String getHost()
    {
        return host;
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    /**
     * @param key - name of the variable
     * @return - the stored value, or null while it is a closed ProtocolSession.
     */
    public synchronized Object getVariable(String key)
    {
        Object value = variables.get(key);
        if(value instanceof ProtocolSession && ((ProtocolSession)value).isClosed())
            return null;
        return value;
    }
    
    /**
     * @param key - name of the variable
     * @return - the stored value as it is, a closed session too.
     */
    public synchronized Object peekVariable(String key)
    {
        return variables.get(key);
    }
    
    /**
     * Stores the value, unless the key holds another one that getVariable returns.
     * 
     * @param key - name of the variable
     * @param value - the value to store
     * @return - true if the value was stored, false if the other one was kept.
     */
    public synchronized boolean setVariable(String key, Object value)
    {
        Object old = getVariable(key);
        if(old != null && old != value)
            return false;
        variables.put(key, value);
        return true;
    }
}
