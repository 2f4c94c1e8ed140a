/**
 * Keeps the code's own lookup strings hidden behind numbers: each text is its number.
 */
public class LookupStrings
{
    /**
     * @param n - number of the string
     * @return - the string's text, its number.
     */
    public static String get(int n)
    {
        return String.valueOf(n);
    }
}
