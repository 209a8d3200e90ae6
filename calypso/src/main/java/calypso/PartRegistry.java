package calypso;

import java.util.Collection;
import java.util.Vector;

import calypso.Network.Authenticator;

/**
 * The parts and users of the store: lists them, and saves a new user with its links.
 */
public class PartRegistry
{
	public AppContext connection;
	private DatabaseConnection database;
	private int id;
	private String userName = "";
	private String password = "";
	private Vector selectedGroups = new Vector(0);
	private Vector groupIds = new Vector(0);
	private Vector memberIds = new Vector(0);
	private Vector selectedMembers = new Vector(0);
	private Vector selectedRoles = new Vector(0);
	private Vector roleIds = new Vector(0);
	private Vector selectedOwners = new Vector(0);
	private Vector selectedAdmins = new Vector(0);

	public PartRegistry(AppContext connection)
	{
		this.connection = connection;
	}

	public PartRegistry(AppContext connection, Authenticator authenticator)
	{
		this.connection = connection;
	}

	public PartRegistry(DatabaseConnection database)
	{
		this.database = database;
	}

	// rows of name and id
	public Vector getParts() throws RecordException
	{
		return query("SELECT name, id FROM parts");
	}

	// the id of the part of that name, 0 when there is none
	public int getPartId(String name) throws RecordException
	{
		return idOf(getParts(), name);
	}

	// rows of name and id
	public Vector listUsers() throws RecordException
	{
		return query("SELECT name, id FROM users");
	}

	public void setUserName(String userName) { this.userName = userName; }

	public void setPassword(String password) { this.password = password; }

	public void setSelectedGroups(Vector groups) { selectedGroups = groups; }

	public void setGroupIds(Vector ids) { groupIds = ids; }

	public void setMemberIds(Vector ids) { memberIds = ids; }

	public void setSelectedMembers(Vector members) { selectedMembers = members; }

	public void setSelectedRoles(Vector roles) { selectedRoles = roles; }

	public void setRoleIds(Vector ids) { roleIds = ids; }

	public void setSelectedOwners(Vector owners) { selectedOwners = owners; }

	public void setSelectedAdmins(Vector admins) { selectedAdmins = admins; }

	public int getId()
	{
		return id;
	}

	// inserts the user; false unless its row is there
	public boolean store() throws RecordException
	{
		execute("INSERT INTO users (name, password) VALUES (?, ?)", userName, password);
		id = idOf(listUsers(), userName);
		return id != 0;
	}

	// links the user to its chosen groups, members and roles (by id) and owners and admins (by name)
	public boolean storeLinks() throws RecordException
	{
		boolean done = link(0, chosen(selectedGroups, groupIds)) & link(1, chosen(selectedMembers, memberIds))
				& link(2, chosen(selectedRoles, roleIds));
		return done & link(3, chosen(selectedOwners, memberIds)) & link(4, chosen(selectedAdmins, memberIds));
	}

	// the ids that a selection's indexes point at
	private static Vector chosen(Vector indexes, Vector ids)
	{
		Vector chosen = new Vector(indexes.size());
		for (int i = 0; i < indexes.size(); i++) {
			chosen.add(ids.get(((Number) indexes.get(i)).intValue()));
		}
		return chosen;
	}

	// the groups the user is still to be linked with
	public Collection getPendingItems()
	{
		return selectedGroups;
	}

	// links the user to the first value of each pair of a selection
	public boolean linkSelection(int kind, Vector selection) throws RecordException
	{
		Vector targets = new Vector(selection.size());
		for (int i = 0; i < selection.size(); i++) {
			targets.add(((Vector) selection.get(i)).get(0));
		}
		return link(5 + kind, targets);
	}

	// stores the selection as the user's settings when the settings were edited
	public boolean saveSettings(Vector selection, boolean dirty, boolean changed) throws RecordException
	{
		return !(dirty || changed) || linkSelection(10, selection);
	}

	private boolean link(int kind, Vector targets) throws RecordException
	{
		boolean done = true;
		for (int i = 0; i < targets.size(); i++) {
			done &= execute("INSERT INTO user_links (user_id, kind, target) VALUES (?, ?, ?)", id, kind, targets.get(i));
		}
		return done;
	}

	private static int idOf(Vector rows, String name)
	{
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.get(i);
			if (String.valueOf(row.get(0)).equals(name)) {
				return Integer.parseInt(String.valueOf(row.get(1)));
			}
		}
		return 0;
	}

	private Vector query(String sql) throws RecordException
	{
		Vector columns = new Vector(2);
		columns.add("name");
		columns.add("id");
		try {
			return database != null ? database.query(sql, columns) : connection.query(sql, columns);
		} catch (DatabaseException e) {
			throw new RecordException(e.getMessage());
		}
	}

	private boolean execute(String sql, Object... values) throws RecordException
	{
		try {
			return database != null ? database.executePrepared(sql, values) : connection.executePrepared(sql, values);
		} catch (DatabaseException e) {
			throw new RecordException(e.getMessage());
		}
	}
}
