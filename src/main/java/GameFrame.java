import javax.swing.JFrame;

/**
 * The game's window.
 */
public class GameFrame extends JFrame
{
}
