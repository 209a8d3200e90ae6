/*
 * Access to the data that panels and dialogs share: query takes SQL plus the names of the columns
 * to read, and callers treat each result row as a Vector of those columns.
 */
package calypso;

import java.util.Vector;

/**
 * The data context that panels and dialogs read and write through.
 */
public interface AppContext
{
	Vector query(String sql, Vector columns) throws DatabaseException;

	Vector getEntries(String sql, Vector columns) throws DatabaseException;

	boolean execute(String statement) throws DatabaseException;

	boolean executeUpdate(String statement) throws DatabaseException;

	boolean executeBatch(Vector statements) throws DatabaseException;

	void setAutoCommit(boolean autoCommit) throws DatabaseException;

	void commit() throws DatabaseException;

	void rollback() throws DatabaseException;

	/**
	 * Hands the whole list to executeBatch, so an implementation that defines executeBatch gets
	 * this method too.
	 */
	default boolean executeAll(Vector statements) throws DatabaseException
	{
		return executeBatch(statements);
	}

	boolean executePrepared(String statement, Object[] parameters) throws DatabaseException;
}
