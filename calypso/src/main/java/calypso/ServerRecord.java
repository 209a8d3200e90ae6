/*
 * Keeps one server's column values in fields and writes them to the servers table under the id
 * given at construction; it also lists servers through the same connection. Setters only change
 * fields, and nothing reaches the database until save, which looks for the id and then updates or
 * inserts. The listing methods rewrap DatabaseException as RecordException, while save and
 * getAddresses let it through.
 */
package calypso;

import java.util.List;
import java.util.Vector;

/** A server's row in the local database (table servers). */
public class ServerRecord
{
	/**
	 * The order must match the first nine entries of values in save, since both statements bind
	 * their parameters by position.
	 */
	private static final String COLUMNS = "description, flags, type, pages, stamp, title, width, state, retries";

	private DatabaseConnection session;
	private String key = "";
	private String description = "";
	private int flags;
	private int type;
	private byte[] pages = new byte[0];
	private long timestamp;
	private String title = "";
	private int width;
	private int state;
	private int retries;

	public ServerRecord(DatabaseConnection session)
	{
		this.session = session;
	}

	public ServerRecord(DatabaseConnection session, String key)
	{
		this(session);
		this.key = key;
	}

	/** @return	the registered servers, rows [id, address, title] */
	public Vector listServers() throws RecordException
	{
		return list("SELECT id, address, title FROM servers WHERE id IS NOT NULL", "id", "address", "title");
	}

	/** @return	all the servers, rows [address, title] */
	public Vector listAllServers() throws RecordException
	{
		return list("SELECT address, title FROM servers", "address", "title");
	}

	private Vector list(String sql, String... columns) throws RecordException
	{
		try
		{
			return session.queryRowsPrepared(sql, new Object[0], new Vector(List.of(columns)));
		}
		catch (DatabaseException e)
		{
			throw new RecordException(e.getMessage());
		}
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setPages(byte[] pages)
	{
		this.pages = pages;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	/** Sets the server's state. */
	public void setState(int state)
	{
		this.state = state;
	}

	public void setRetries(int retries)
	{
		this.retries = retries;
	}

	public String getKey()
	{
		return key;
	}

	/** Inserts the row, or updates it when the server's id is there already. */
	public boolean save() throws DatabaseException
	{
		// key comes last so that it binds to the WHERE id = ? of the update and to the trailing id
		// column of the insert.
		Object[] values = { description, flags, type, pages, timestamp, title, width, state, retries, key };
		Vector found = session.queryRowsPrepared("SELECT id FROM servers WHERE id = ?", new Object[] { key }, new Vector(List.of("id")));
		if (found.size() > 0)
		{
			// The replace puts = ? after every name but the last, giving description = ?, flags =
			// ?, ..., retries, and the appended = ? completes retries = ?.
			return session.executePrepared("UPDATE servers SET " + COLUMNS.replace(",", " = ?,") + " = ? WHERE id = ?", values);
		}
		return session.executePrepared("INSERT INTO servers (" + COLUMNS + ", id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
	}

	/** @return	the addresses the server has in the database */
	public List getAddresses() throws DatabaseException
	{
		Vector addresses = new Vector(0);
		// Each row holds one address, so the value is taken from position 0 of every row.
		Vector rows = session.queryRowsPrepared("SELECT address FROM servers WHERE id = ?", new Object[] { key }, new Vector(List.of("address")));
		for (int i = 0; i < rows.size(); i++)
		{
			addresses.add(((Vector) rows.get(i)).get(0));
		}
		return addresses;
	}
}
