import java.util.Hashtable;

/**
 * The ids of the protocol's message and value names.
 */
public class ProtocolTable
{
    private Hashtable ids = new Hashtable();
    private Hashtable names = new Hashtable();
    
    /**
     * Reads a definition "hash;first id;NAME;...;NAME;;structures:enums", numbering the names
     * from the first id on.
     * 
     * @param definition - the protocol definition
     * @return - the table of its names.
     */
    public static ProtocolTable parse(String definition)
    {
        ProtocolTable table = new ProtocolTable();
        String[] parts = definition.split(";");
        int id = Integer.parseInt(parts[1]);
        for(int i = 2; i < parts.length && parts[i].length() > 0; i++, id++)
        {
            table.ids.put(parts[i], Integer.valueOf(id));
            table.names.put(Integer.valueOf(id), parts[i]);
        }
        return table;
    }
    
    /**
     * @param name - name of a message or value
     * @return - its id.
     */
    public int getId(String name)
    {
        return ((Integer)ids.get(name)).intValue();
    }
    
    /**
     * @param id - id of a message or value
     * @return - its name, or null if there is none.
     */
    public String getName(int id)
    {
        return (String)names.get(Integer.valueOf(id));
    }
}
