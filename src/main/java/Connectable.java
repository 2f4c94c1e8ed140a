/**
 * A handler that uses a ProtocolSession.
 */
public interface Connectable
{
}
