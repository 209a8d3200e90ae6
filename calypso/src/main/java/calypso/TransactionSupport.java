/*
 * Declares transaction control on the connection: switching auto-commit, commit and rollback, and
 * start and end calls that throw SQLException.
 */
package calypso;

import java.sql.SQLException;

/**
 * Transactions on the database.
 */
public interface TransactionSupport
{
	void setAutoCommitRetry(boolean autoCommit) throws DatabaseException;

	void commit() throws DatabaseException;

	void rollback() throws DatabaseException;

	void startTransaction() throws SQLException;

	void endTransaction() throws SQLException;
}
