/*
 * Reads rows of the rooms table through a prepared-statement connection and caches one room's
 * name, number and host. query turns the column names into a Vector and rewraps DatabaseException
 * as RecordException. load fills the cached row for the id given at construction, and the getters
 * read that row by position, so load or loadDetails must run before any getter.
 */
package calypso;

import java.util.Vector;

/**
 * A room's row in the table rooms (id, name, number, host).
 */
public class RoomRecord
{
	private final DatabaseConnection session;
	private final String id;
	private Vector row = new Vector();

	public RoomRecord(DatabaseConnection session)
	{
		this(session, null);
	}

	public RoomRecord(DatabaseConnection session, String id)
	{
		this.session = session;
		this.id = id;
	}

	private Vector query(String sql, Object[] parameters, String[] names) throws RecordException
	{
		Vector columns = new Vector();
		for (int i = 0; i < names.length; i++) {
			columns.add(names[i]);
		}
		try {
			return session.queryRowsPrepared(sql, parameters, columns);
		} catch (DatabaseException e) {
			throw new RecordException(e.getMessage());
		}
	}

	/**
	 * The rooms, one row [name, id] each.
	 */
	public Vector listRooms() throws RecordException
	{
		return query("SELECT name, id FROM rooms", new Object[0], new String[] { "name", "id" });
	}

	public void load() throws RecordException
	{
		Vector rows = query("SELECT name, number, host FROM rooms WHERE id = ?", new Object[] { id },
				new String[] { "name", "number", "host" });
		// An id with no row throws, with the id as the message, and leaves the cached row as it
		// was.
		if (rows.isEmpty()) {
			throw new RecordException(id);
		}
		row = (Vector) rows.get(0);
	}

	/**
	 * Reads the room again when it was not loaded yet.
	 */
	public void loadDetails() throws RecordException
	{
		if (row.isEmpty()) {
			load();
		}
	}

	public String getName()
	{
		return (String) row.get(0);
	}

	public String getNumber()
	{
		return (String) row.get(1);
	}

	public String getHost()
	{
		return (String) row.get(2);
	}
}
