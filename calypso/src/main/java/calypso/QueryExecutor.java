/*
 * Declares a connection's statement operations: prepared row queries naming the columns wanted,
 * prepared and batched execution, and an attempt that answers success without throwing.
 */
package calypso;

import java.util.Vector;

/**
 * Prepared and batched statements.
 */
public interface QueryExecutor
{
	Vector queryRowsPrepared(String statement, Object[] parameters, Vector columns) throws DatabaseException;

	boolean executePrepared(String statement, Object[] parameters) throws DatabaseException;

	boolean executeBatch(Vector statements) throws DatabaseException;

	boolean executeBatchParams(Vector statements, Vector prepared) throws DatabaseException;

	boolean tryExecute(String statement);
}
