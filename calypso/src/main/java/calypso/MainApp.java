/*
 * Holds one database connection and forwards every query, statement, batch and transaction call to
 * it. runQuery and getEntries are aliases of query, which passes the SQL and the wanted column
 * names to queryRows. executeUpdate goes to executeStatement, and setAutoCommit goes to
 * setAutoCommitRetry.
 */
package calypso;

import java.util.Vector;

/**
 * The application's data context: one database connection, opened when first needed,
 * to which every call is forwarded.
 */
public class MainApp implements DatabaseContext, ParentContext, Session, AppComponent
{
	private DatabaseConnection connection;

	/**
	 * Every forwarding method comes through here, so the first call of any of them opens the
	 * connection. If the constructor throws, the field stays null and the next call tries again.
	 */
	public DatabaseConnection getConnection() throws DatabaseException
	{
		if (connection == null) {
			connection = new DatabaseConnection();
		}
		return connection;
	}

	public Vector query(String sql, Vector columns) throws DatabaseException
	{
		return getConnection().queryRows(sql, columns);
	}

	public Vector runQuery(String sql, Vector columns) throws DatabaseException
	{
		return query(sql, columns);
	}

	public Vector getEntries(String sql, Vector columns) throws DatabaseException
	{
		return query(sql, columns);
	}

	public boolean execute(String statement) throws DatabaseException
	{
		return getConnection().execute(statement);
	}

	public boolean executeUpdate(String statement) throws DatabaseException
	{
		return getConnection().executeStatement(statement);
	}

	public boolean executeBatch(Vector statements) throws DatabaseException
	{
		return getConnection().executeBatch(statements);
	}

	public void setAutoCommit(boolean autoCommit) throws DatabaseException
	{
		getConnection().setAutoCommitRetry(autoCommit);
	}

	public void commit() throws DatabaseException
	{
		getConnection().commit();
	}

	public void rollback() throws DatabaseException
	{
		getConnection().rollback();
	}

	public boolean executePrepared(String statement, Object[] parameters) throws DatabaseException
	{
		return getConnection().executePrepared(statement, parameters);
	}
}
