import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Carries a session's messages to and from the game server, one message a line, "id;value;...".
 */
public class ConnectionWorker implements Runnable
{
    private ProtocolTable protocol;
    private String host;
    private int[] ports;
    private ProtocolSession session;
    private Socket socket;
    private PrintWriter out;
    private volatile boolean running = false;
    
    /**
     * @param protocol - Protocol definitions
     * @param host - host of the game server
     * @param ports - the ports to try, in order
     * @param session - the session that takes the server's messages
     */
    public ConnectionWorker(ProtocolTable protocol, String host, int[] ports, ProtocolSession session)
    {
        this.protocol = protocol;
        this.host = host;
        this.ports = ports;
        this.session = session;
    }
    
    /**
     * Connects on the first port that accepts, then reads the server's messages on a daemon thread.
     */
    public void start()
    {
        for(int i = 0; i < ports.length && out == null; i++)
        {
            try
            {
                socket = new Socket(host, ports[i]);
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            }
            catch(IOException e)
            {
                // this port does not accept, try the next one
            }
        }
        if(out == null)
            return;
        running = true;
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }
    
    public void run()
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while(running && (line = in.readLine()) != null)
                session.receive(line.split(";", -1));
        }
        catch(IOException e)
        {
            // the connection was closed
        }
        finally
        {
            stop();
            session.receive(null);
        }
    }
    
    /**
     * Ends the connection and the thread.
     */
    public void stop()
    {
        running = false;
        try
        {
            if(socket != null)
                socket.close();
        }
        catch(IOException e)
        {
            // already closed
        }
    }
    
    /**
     * @return - true while connected and running.
     */
    public boolean isRunning()
    {
        return running;
    }
    
    /**
     * @param name - name of the message
     * @param values - the message's values
     */
    public void send(String name, String[] values)
    {
        StringBuffer message = new StringBuffer().append(protocol.getId(name));
        for(int i = 0; i < values.length; i++)
            message.append(';').append(values[i]);
        if(out != null)
            out.println(message);
    }
}
