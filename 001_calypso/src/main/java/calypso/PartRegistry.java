package calypso;

import java.util.Vector;

/**
 * The registry of the parts' names in the asset cache.
 * (Issue 7's minimal version: only the member the upgrade download task calls.)
 */
public class PartRegistry
{
	private final DatabaseConnection connection;

	public PartRegistry(DatabaseConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * The id of the part with the given name, 0 when the registry has none.
	 */
	public int getPartId(String name) throws RecordException
	{
		Vector columns = new Vector(1);
		columns.add("id");
		try {
			Vector rows = connection.queryRowsPrepared("SELECT id FROM part_registry WHERE name = ?", new Object[] {name}, columns);
			return rows.isEmpty() ? 0 : Integer.parseInt(((Vector) rows.get(0)).get(0).toString());
		} catch (DatabaseException e) {
			throw new RecordException(e.getMessage());
		}
	}
}
