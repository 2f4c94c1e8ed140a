/**
 * A game table, as a handler creates it.
 */
public class GameTable
{
}
