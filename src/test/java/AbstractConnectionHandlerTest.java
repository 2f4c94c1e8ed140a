/*
 * Tests the connection handler against the loopback game server stub. Before each test a server
 * starts on a free port that accepts only user alice with password secret. Handlers built by
 * handler() carry that port and a password in their settings. The tests check the login result,
 * the sharing of one session through the client's variable table, and when that session closes;
 * after each test the server is closed and every frame disposed.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AbstractConnectionHandlerTest
{
    static class Handler extends AbstractConnectionHandler
    {
        public GameTable createTable(ConnectionWorker connectionWorker, boolean[] flags, boolean[] arg)
        {
            return null;
        }
    }
    
    private ServerSocket server;
    /**
     * One client serves every handler in a test, so a session stored under key() by one handler is
     * seen by the next.
     */
    private NetworkClient client = new NetworkClient("localhost", "alice");
    
    @Before
    public void startServer() throws Exception
    {
        server = GameServer.listen(new String[]{"0", "alice=secret"});
    }
    
    @After
    public void stopServer() throws Exception
    {
        server.close();
        // Disposes the GameFrame and TimedMessageFrame windows the tests opened, so none outlive
        // their test.
        for(Frame frame : Frame.getFrames())
            frame.dispose();
    }
    
    private Handler handler(String password)
    {
        Hashtable settings = new Hashtable();
        // The port is stored as text, with the password under the second key.
        settings.put(LookupStrings.get(107783), "" + server.getLocalPort());
        settings.put(LookupStrings.get(160618), password);
        Handler handler = new Handler();
        handler.init("table", client, new GameFrame(), null, settings);
        return handler;
    }
    
    private String key()
    {
        // The same text for every handler on this server; for port 5000 it is "1615875000", the
        // variable where the session is expected.
        return LookupStrings.get(161587) + server.getLocalPort();
    }
    
    @Test
    public void timedMessageFrameShowsAtOnceOrWhenItsTimerFires() throws Exception
    {
        // A delay of 0 shows the frame at once, while a 100 ms delay keeps it hidden until the
        // one-second sleep has passed.
        assertTrue(new AbstractConnectionHandler.TimedMessageFrame("t", "x", 0).isVisible());
        AbstractConnectionHandler.TimedMessageFrame frame = new AbstractConnectionHandler.TimedMessageFrame("t", "x", 100);
        assertFalse(frame.isVisible());
        Thread.sleep(1000);
        assertTrue(frame.isVisible());
    }
    
    @Test
    public void rightPasswordConnectsAndSharesTheSession()
    {
        Handler first = handler("secret");
        assertTrue(first.connect());
        assertSame(first.connection, client.getVariable(key()));
        Handler second = handler("secret");
        assertTrue(second.connect());
        assertSame(first.connection, second.connection);
    }
    
    @Test
    public void wrongPasswordDisposesTheFrameAndClosesTheSession()
    {
        Handler handler = handler("wrong");
        // pack makes the frame displayable, so the later check shows that a failed connect
        // disposed it.
        handler.getFrame().pack();
        assertFalse(handler.connect());
        assertFalse(handler.getFrame().isDisplayable());
        assertTrue(handler.connection.isClosed());
    }
    
    @Test
    public void noServerOnThePortGivesFalse() throws Exception
    {
        // a socket that never accepted closes at once, so nothing listens on its port
        server.close();
        server = new ServerSocket(0);
        server.close();
        assertFalse(handler("secret").connect());
    }
    
    @Test
    public void anotherUsersSessionIsStoppedAndReplaced()
    {
        // Bob's worker never sends, so the stub never answers and receive only gets null, which
        // skips the null protocol table.
        ProtocolSession other = new ProtocolSession(client, null, "bob", server.getLocalPort());
        other.setWorker(new ConnectionWorker(null, "localhost", new int[]{server.getLocalPort()}, other));
        other.getWorker().start();
        assertTrue(client.setVariable(key(), other));
        Handler handler = handler("secret");
        assertTrue(handler.connect());
        assertTrue(other.isClosed());
        assertNotSame(other, client.getVariable(key()));
    }
    
    @Test
    public void variablesKeepAUsableValue()
    {
        // Without a worker the session counts as closed, so getVariable hides it while
        // peekVariable still returns it and a later set may replace it.
        ProtocolSession closed = new ProtocolSession(client, null, "alice", 1);
        assertTrue(client.setVariable("a", closed));
        assertNull(client.getVariable("a"));
        assertSame(closed, client.peekVariable("a"));
        assertTrue(client.setVariable("a", "x"));
        // Storing the same value again succeeds, while a different one is refused as long as "x"
        // is stored.
        assertTrue(client.setVariable("a", "x"));
        assertFalse(client.setVariable("a", "y"));
        assertEquals("x", client.getVariable("a"));
    }
    
    @Test
    public void releasingTheLastHandlerClosesTheSession()
    {
        Handler first = handler("secret");
        Handler second = handler("secret");
        assertTrue(first.connect());
        assertTrue(second.connect());
        first.release();
        // The session stays open while the second handler still uses it.
        assertFalse(first.connection.isClosed());
        second.release();
        assertTrue(first.connection.isClosed());
    }
}
