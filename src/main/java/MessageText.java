/**
 * Keeps the texts of the messages shown to the user hidden behind numbers: each text is its number.
 */
public class MessageText
{
    /**
     * @param n - number of the message
     * @return - the message's text, its number.
     */
    public static String get(int n)
    {
        return String.valueOf(n);
    }
}
