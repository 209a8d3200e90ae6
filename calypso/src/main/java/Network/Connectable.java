package Network;

/**
 * Something that connects to a host and can be disconnected again.
 */
public interface Connectable
{
	void connect() throws calypso.DatabaseException;

	boolean reconnect() throws calypso.DatabaseException;

	void disconnect() throws calypso.DatabaseException;

	void ping() throws calypso.DatabaseException;
}
