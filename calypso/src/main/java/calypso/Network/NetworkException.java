/*
 * Checked exception thrown by socket exchanges, with or without a message.
 */
package calypso.Network;

public class NetworkException extends Exception
{
	public NetworkException()
	{
	}

	public NetworkException(String message)
	{
		super(message);
	}
}
