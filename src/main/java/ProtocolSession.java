import java.util.HashMap;
import java.util.HashSet;

/**
 * A user's connection to the game server, shared by the handlers that use it.
 */
public class ProtocolSession
{
    private ProtocolTable protocol;
    private String userName;
    private ConnectionWorker worker;
    // handler sets by game key; a HashMap, since the key may be null
    private HashMap handlers = new HashMap();
    private String loginResult;
    
    /**
     * @param client - the client the session is stored in
     * @param protocol - Protocol definitions
     * @param userName - name of the session's user
     * @param id - the game server's port
     */
    public ProtocolSession(NetworkClient client, ProtocolTable protocol, String userName, int id)
    {
        this.protocol = protocol;
        this.userName = userName;
    }
    
    public ConnectionWorker getWorker()
    {
        return worker;
    }
    
    public void setWorker(ConnectionWorker worker)
    {
        this.worker = worker;
    }
    
    /**
     * @param userName - name of a user
     * @return - true if this is that user's session.
     */
    public boolean belongsTo(String userName)
    {
        return this.userName.equals(userName);
    }
    
    /**
     * @return - true unless the worker is connected and running.
     */
    public boolean isClosed()
    {
        return worker == null || !worker.isRunning();
    }
    
    /**
     * Logs the user in and waits for the server's answer.
     * 
     * @param password - the user's password
     * @return - true if the user is logged in, false if not or the connection ended first.
     */
    public synchronized boolean login(String password)
    {
        loginResult = null;
        worker.send("LOGIN", new String[]{userName, password});
        try
        {
            while(loginResult == null && !isClosed())
                wait();
        }
        catch(InterruptedException e)
        {
            return false;
        }
        return "LOGGED_IN".equals(loginResult);
    }
    
    /**
     * Takes a message from the server.
     * 
     * @param message - the message's id and values, or null when the connection has ended
     */
    public synchronized void receive(String[] message)
    {
        if(message != null && "LOGGIN_RESULT".equals(protocol.getName(Integer.parseInt(message[0]))))
            loginResult = message[1];
        notifyAll();
    }
    
    /**
     * @param key - game key of the handler
     * @param handler - a handler that uses this session
     */
    public synchronized void register(String key, Connectable handler)
    {
        HashSet set = (HashSet)handlers.get(key);
        if(set == null)
            handlers.put(key, set = new HashSet());
        set.add(handler);
    }
    
    /**
     * Removes the handler; when no handler is left, the session is closed.
     * 
     * @param key - game key of the handler
     * @param handler - the handler to remove
     */
    public synchronized void unregister(String key, Connectable handler)
    {
        HashSet set = (HashSet)handlers.get(key);
        if(set != null && set.remove(handler) && set.isEmpty())
            handlers.remove(key);
        if(handlers.isEmpty() && worker != null)
            worker.stop();
    }
}
