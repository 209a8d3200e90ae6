/*
 * Declares checks for whether a table or a column exists, and the removal of every table.
 */
package calypso;

import java.sql.SQLException;

/**
 * Questions about the database's tables.
 */
public interface SchemaInspector
{
	boolean tableExists(String table);

	boolean columnExists(String table, String column);

	boolean deleteAllTables() throws SQLException, DatabaseException;
}
