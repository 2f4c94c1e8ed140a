/*
 * Stand-in for the game server, which these machines lack; it is not the real server. It listens on
 * loopback only and answers each LOGIN (148;user;password) with LOGGIN_RESULT (37): LOGGED_IN when
 * the password is the one given for that user, else NOT_LOGGED.
 * Run: java stubs/GameServer.java PORT USER=PASSWORD...
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class GameServer implements Runnable
{
    private Hashtable passwords;
    private Socket socket;
    
    public GameServer(Hashtable passwords, Socket socket)
    {
        this.passwords = passwords;
        this.socket = socket;
    }
    
    public static void main(String[] args) throws IOException
    {
        System.out.println("listening on " + listen(args).getLocalPort());
    }
    
    /**
     * Listens on loopback and serves each connection on a thread of its own.
     * 
     * @param args - the port (0 for any free one), then USER=PASSWORD pairs
     * @return - the listening socket; closing it stops the server.
     */
    public static ServerSocket listen(String[] args) throws IOException
    {
        final Hashtable passwords = new Hashtable();
        for(int i = 1; i < args.length; i++)
        {
            String[] pair = args[i].split("=", 2);
            passwords.put(pair[0], pair[1]);
        }
        final ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        new Thread()
        {
            public void run()
            {
                try
                {
                    while(true)
                        new Thread(new GameServer(passwords, server.accept())).start();
                }
                catch(IOException e)
                {
                    // the server was closed
                }
            }
        }.start();
        return server;
    }
    
    public void run()
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while((line = in.readLine()) != null)
            {
                String[] message = line.split(";", -1);
                if(message[0].equals("148") && message.length > 2)
                {
                    String result = message[2].equals(passwords.get(message[1])) ? "LOGGED_IN" : "NOT_LOGGED";
                    System.out.println("login " + message[1] + ": " + result);
                    out.println("37;" + result);
                }
            }
            socket.close();
        }
        catch(IOException e)
        {
            // the client went away
        }
        System.out.println("connection closed");
    }
}
