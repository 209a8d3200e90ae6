package calypso;

import java.util.Vector;

/**
 * Plain reads and writes on the database.
 */
public interface DatabaseAccess
{
	Vector queryRows(String statement, Vector columns) throws DatabaseException;

	boolean execute(String statement) throws DatabaseException;

	boolean executeStatement(String statement) throws DatabaseException;
}
