import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

public abstract class AbstractConnectionHandler implements Connectable
{
    protected ProtocolSession connection = null;
    protected String name;
    protected NetworkClient client;
    protected GameFrame frame;
    protected ProtocolTable protocol;
    protected Hashtable settings;
    protected String gameKey;
    
    /**
     * Stores the objects needed by this handler.
     * 
     * @param name - Table name
     * @param client - NetworkClient object
     * @param frame - GameFrame instance
     * @param protocol - Protocol definitions
     * @param settings - Initialization settings of the game.
     * @return - always true.
     */
    public boolean init( String name, NetworkClient client, GameFrame frame, ProtocolTable protocol, Hashtable settings )
    {     
        this.name = name;
        this.client = client;
        this.frame = frame;
        this.protocol = protocol;
        this.settings = settings;
        // The setting must be a String or null; any other type throws ClassCastException. settings
        // itself must be non-null.
        gameKey = (String)settings.get(LookupStrings.get(161833)); 
        
        return true;
    }
    
    /**
     * Estabilishes a connection with the server.
     * 
     * @return - true if the connection was established, false otherwise.
     */
    protected boolean connect()
    {
        // The lock is the concrete subclass's Class object, so handlers of the same subclass
        // serialise connect(). Handlers of different subclasses do not block each other. The
        // recursive connect() below re-enters this lock on the same thread.
        synchronized(getClass())
        {
            //find the connection. if none is usable, fetch the one stored in the client
            if(connection == null || connection.isClosed())
            { 
                // The client variable key is the looked-up prefix plus readIntSetting(). The get,
                // peek and set calls in this method must all build the same key, or a stored
                // session is never found again.
                connection = (ProtocolSession)client.getVariable(LookupStrings.get(161587) + readIntSetting());
            }
            
            //if the session does not match the client, stop its worker
            if(connection != null && !connection.belongsTo(client.getUserName()))
            {
                ConnectionWorker worker = connection.getWorker();
                if(worker != null)
                    worker.stop();
            }
        
            //double check we got a connection yet
            if(connection == null || connection.isClosed())
            {
                //stop the worker of any other session stored under the same key
                Object obj =client.peekVariable(LookupStrings.get(161587) + readIntSetting());//get protocol session
                // A null or non-session value fails instanceof and is skipped.
                if(obj instanceof ProtocolSession)
                {
                    ConnectionWorker worker = ((ProtocolSession)obj).getWorker();
                    if(worker != null)
                        worker.stop();
                }

                //no usable protocol session exists, so create one and link it to our client
                ProtocolTable protocolTable = ProtocolTable.parse("1281045530;20;PROTOCOL_HASH;CONFIRM_PROTOCOL_HASH;PROTOCOL_CONFIRMED;PROTOCOL_DATA;CHANGE_PROTOCOL;CHANNEL_NAME;TEXT;IMAGE;USER_NAME;RED;GREEN;BLUE;COLOR;TOP_FADE_FROM;MIDDLE_FADE_TO;BOTTOM_SOLID;SPECULAR_SHADING;LOGGIN_RESULT;LOGGIN_PROCESSED;WIDTH;HEIGHT;POS_X;POS_Y;SCALE;ROTATE;OPACITY;POSITION;DIMENSIONS;COMPONENT_ID;Z_INDEX;TRANSPARENT_COLOR;TIME_MILLIS;GAME_ID;MONEY_AMOUNT;PASSWORD;LONG;INT;STRING;FLOAT;CLICK_MSG;SIMPLE_POKER_BUTTON;CUSTOM_BUTTON;BASE_COMPONENT;GROUP_MEMBERS;GROUP;REFERENCE_DIMENSIONS;TEXT_LABEL;FILL_TEXT_LABEL;ZIMAGE;ROOM_INIT;POKER_STYLE_PRESETS;POKER_BUTTONS_INIT;POKER_INIT;MENU_BUTTON_SETTING;PRE_SELECT_CONTROL_BUTTON_SETTING;FOLD_BUTTON_SETTING;CHECK_BUTTON_SETTING;BET_BUTTON_SETTING;BET_SLIDER_SETTING;BET_SLIDER_ADJUST_BUTTONS_SETTING;BET_SLIDER_INTERVAL_BUTTONS_SETTING;CHAT_SETTING;MENU_BUTTONS;FOLD_BUTTON;CHECK_BUTTON;CALL_BUTTON;BET_BUTTON;RAISE_BUTTON;POKER_BUTTON_SETTING;FRAME_COLOR;INPUT_BOX_BACKGROUND_COLOR;CHAT_AREA_BACKGROUND_COLOR;MAX_DIMENSIONS;HOVER_IMAGE;CLICK_IMAGE;LEFT_CLICK_FUNCTION;ANIMATE_COMPONENT;DELAYED_REMOVE_COMPONENT;SOUND;PIE_CUTOUT;TURN_CHANGES;ADD_TO_TEXT_LOG;BET_TYPE;MONEY_TYPE;CALL_AMOUNT;CALL_DISPLAY_AMOUNT;MIN_BET_AMOUNT;SELECTED_BET_AMOUNT;FIRST_BET_TAB_AMOUNT;MAX_BET_AMOUNT;MAX_IS_ALLIN;CLICK_BET_INCREMENT;CONTROLLER_ID;TIMEOUT_SOUND;DIRECT_CONTROLS;REMOVE_CONTROLS;SIT_OUT_CHECK_BOX;SIT_OUT_CONTROLS;CHECK_BOX_STATE;ENABLE_MSG;DISABLE_MSG;VISIBLE_STATE;REGULAR_BUTTON;CHECK_BOX_BUTTON;OUT_OF_TURN_CONTROLS;FULL_BUTTON_SETTINGS;OUT_OF_GAME_FLEXFRAME;FINISH_ANIMATION_FIRST;MAIN_COMPONENT;ADDITIONAL_COMPONENTS;ANIMATION_STEP;ANIMATION_FLAG_AND_ARG;ANIMATION_FLAG;ANIMATION_FLAG_ARG;FILENAME;PLAY_OFFSET;ANGLE_ANIMATION;START_ANGLE;END_ANGLE;ANGLE;ADD_HAND_CARDS_IMGS1;ADD_HAND_CARDS_IMGS2;SORT_INDEX;ADD_HAND_CARDS;REMOVE_ALL_HAND_CARDS;SET_ACTIVE_CARDS;JOIN_ROOM;LEAVE_ROOM;LOGIN;LOGOUT;LONG_CONTROLLER;INT_CONTROLLER;FLOAT_CONTROLLER;STRING_CONTROLLER;VOID_CONTROLLER;;5;;20;;;9;;23;;9;;9;;9;;9;;2;;2;;2;;29;30;31;;32;;32;;32;;33;34;35;;0;;37;;3;;3;;3;;3;;6;;6;;2;;41;42;43;44;45;;39;40;;3;;3;;32;45;;4;;9;;5;;9;;5;;4;;9;;6;;9;;26;59;;26;;48;46;49;;11;48;12;;62;63;;47;;62;50;92;;48;26;;62;27;93;94;95;;52;25;65;11;66;12;11;67;12;11;68;12;11;64;12;;73;74;75;76;77;78;79;80;81;;82;83;84;85;86;87;;52;70;71;;88;;88;;88;;88;;88;;88;;88;;88;;88;;39;89;90;91;;11;60;12;;60;;60;;61;;61;;61;;36;;32;;50;;50;;47;;27;;27;;59;;128;129;11;130;12;;48;51;127;;48;134;135;;48;11;136;12;;52;11;66;12;11;67;12;11;68;12;11;64;12;11;96;12;11;97;12;11;98;12;11;99;12;;52;26;;0;;0;;53;;53;;53;;53;;53;;53;;1;;53;;5;;98;;52;102;103;104;105;106;107;108;109;110;111;112;113;;52;;57;118;119;120;121;;52;11;116;12;;0;;59;;59;;0;;125;59;;125;119;120;118;;52;11;66;12;11;67;12;11;122;12;11;123;12;;62;26;36;47;;52;26;;1;;48;;11;48;12;;51;46;11;131;12;;132;133;;0;;4;;9;;51;;137;138;51;;139;;139;;6;;11;68;12;;11;68;12;;3;;52;140;141;11;142;12;11;51;12;;52;;52;11;142;12;;52;;52;;28;54;;;112;55;;112;56;;112;58;;112;57;;112;;:LOGGED_IN;NOT_LOGGED;;MULTIPLES;POT_PARTS;;CHIPS;KNUDDELS;PLAYMONEY;;CHECKED;UNCHECKED;;ALWAYS;WHEN_OPENED;;SPEED_UP_FROM_ZERO;SLOW_DOWN_TO_ZERO;;;");
                connection = new ProtocolSession(client, protocolTable, client.getUserName(), readIntSetting());
                
                //open a new conneciton with the server using the connection worker
                ConnectionWorker connectionWorker = new ConnectionWorker(protocolTable, client.getHost(), new int[]{readIntSetting()}, connection);
                connection.setWorker(connectionWorker);
                connectionWorker.start();
                
                //this shows a loading note if the login takes longer than 2 seconds
                TimedMessageFrame messageFrame = new TimedMessageFrame(MessageText.get(120), MessageText.get(121), 2000);
                
                boolean loggedIn = connection.login((String)settings.get(LookupStrings.get(160618)));
                
                //connection attempt is over now, close that window
                messageFrame.visible = false;
                messageFrame.dispose();
                
                //if the login failed then show an error message then close everything
                if(!loggedIn)
                {
                    // A time of 0 shows the error at once with no timer, and it stays until the
                    // user closes it.
                    new TimedMessageFrame(MessageText.get(120), MessageText.get(122), 0);
                    frame.dispose();
                    // The handler is released after the frame is disposed, so no game window
                    // remains tied to a failed session.
                    release();
                    
                    return false;
                }
                
                //If all is fine, we store the session in the client
                connection.register(gameKey, this);
                if(client.setVariable(LookupStrings.get(161587) + readIntSetting(), connection))
                    return true;
                
                //the session was not stored, scan again to see if we have one
                return connect();
            }
        }
        
        connection.register(gameKey, this);
        return true;
    }
    
    /**
     * 
     * @return - the id.
     */
    protected int readIntSetting()
    {
        // This re-parses the setting on every call. A missing setting throws NullPointerException,
        // and a non-numeric value throws NumberFormatException.
        return Integer.parseInt( settings.get(LookupStrings.get(107783)).toString() );
    }
    
    /**
     * Unregisters this handler from the connection.
     *
     */
    public void release()
    {
        // This is a no-op when connect() never produced a session. gameKey is the key used for
        // unregistering.
        if(connection != null)
            connection.unregister(gameKey, this );
    }
    
    public String getName()
    {
        return name;
    }
    
    public GameFrame getFrame()
    {
        return frame;
    }
    
    public NetworkClient getClient()
    {
        return client;
    }
    
    public abstract GameTable createTable(ConnectionWorker connectionWorker, boolean[] flags, boolean[] arg);
    
    public static class TimedMessageFrame extends JFrame implements ActionListener
    {
        boolean visible = true;
        
        public TimedMessageFrame(String title, String text, int time)
        {
            setTitle(title);
            setSize(250, 200);
            
            JPanel panel = new JPanel();
            JTextArea textArea = new JTextArea();
            panel.setLayout(new GridLayout(1, 1));
            textArea.setEditable(false);
            textArea.setLineWrap(true);
            textArea.setText(text);
            panel.add(textArea);
            setContentPane(panel);
            
            // A manual close disposes the frame, but a pending timer can still call setVisible on
            // it.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            
            if(time == 0)
            {
                setVisible(true);
                return;
            }
            
            Timer timer = new Timer(time, this);
            // The timer fires once, so visibility is set exactly once after the delay.
            timer.setRepeats(false);
            timer.start();
        }
                
        public void actionPerformed(ActionEvent e)
        {
            setVisible(visible);
        }
    }
}
