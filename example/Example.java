import java.util.Hashtable;

/**
 * The caller's part: a handler that connects to the game server and releases the connection.
 * Run: java -cp target/classes example/Example.java HOST PORT USER PASSWORD
 */
public class Example extends AbstractConnectionHandler
{
    public GameTable createTable(ConnectionWorker connectionWorker, boolean[] flags, boolean[] arg)
    {
        return null;
    }
    
    public static void main(String[] args)
    {
        Hashtable settings = new Hashtable();
        settings.put(LookupStrings.get(107783), args[1]);
        settings.put(LookupStrings.get(160618), args[3]);
        Example handler = new Example();
        handler.init("example", new NetworkClient(args[0], args[2]), new GameFrame(), null, settings);
        boolean connected = handler.connect();
        System.out.println("connected: " + connected);
        if(connected)
            handler.release();
    }
}
