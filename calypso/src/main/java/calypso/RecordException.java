/*
 * Checked exception with an optional message, into which record classes rewrap database errors.
 */
package calypso;

public class RecordException extends Exception
{
	public RecordException()
	{
	}

	public RecordException(String message)
	{
		super(message);
	}
}
