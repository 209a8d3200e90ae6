package calypso;

import java.util.Vector;

/**
 * A host's row in the table hosts: its serial, then the values set on it, in the order they were
 * set (names, addresses, versions, type, port, owner, location, status).
 */
public class HostRecord
{
	private final DatabaseConnection session;
	private final String serial;
	private final Vector values = new Vector();

	public HostRecord(DatabaseConnection session)
	{
		this(session, null);
	}

	public HostRecord(DatabaseConnection session, String serial)
	{
		this.session = session;
		this.serial = serial;
	}

	/**
	 * The serials of the known hosts, one row each.
	 */
	public Vector listServices() throws RecordException
	{
		Vector columns = new Vector();
		columns.add("serial");
		try {
			return session.queryRowsPrepared("SELECT serial FROM hosts", new Object[0], columns);
		} catch (DatabaseException e) {
			throw new RecordException(e.getMessage());
		}
	}

	/**
	 * Fails unless the table hosts can be read.
	 */
	public void verify(boolean strict) throws RecordException
	{
		listServices();
	}

	public void setName(String name)
	{
		values.add(name);
	}

	public void setHost(String host)
	{
		values.add(host);
	}

	public void setAttribute(Object attribute)
	{
		values.add(String.valueOf(attribute));
	}

	public void setProperty(Object property)
	{
		values.add(String.valueOf(property));
	}

	public void setStatus(int status)
	{
		values.add(Integer.valueOf(status));
	}

	/**
	 * Replaces the host's row with its serial and the values set.
	 */
	public void save() throws RecordException
	{
		StringBuffer marks = new StringBuffer("?");
		for (int i = 0; i < values.size(); i++) {
			marks.append(", ?");
		}
		Vector row = new Vector(values);
		row.add(0, serial);
		try {
			session.executePrepared("DELETE FROM hosts WHERE serial = ?", new Object[] { serial });
			session.executePrepared("INSERT INTO hosts VALUES (" + marks + ")", row.toArray());
		} catch (DatabaseException e) {
			throw new RecordException(e.getMessage());
		}
	}
}
