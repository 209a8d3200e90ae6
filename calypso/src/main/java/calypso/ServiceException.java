/*
 * Checked exception with an optional message, thrown by row loading and rewrapped by
 * RecordSession.
 */
package calypso;

public class ServiceException extends Exception
{
	public ServiceException()
	{
	}

	public ServiceException(String message)
	{
		super(message);
	}
}
