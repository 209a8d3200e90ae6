/*
 * Checked error of the data calls; without arguments its message is null.
 */
package calypso;

public class DatabaseException extends Exception
{
	public DatabaseException()
	{
	}

	public DatabaseException(String message)
	{
		super(message);
	}
}
