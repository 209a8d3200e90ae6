package calypso;

import java.util.Collection;
import java.util.Vector;

/**
 * A user account being written: its name and password, and the groups,
 * members, roles, owners and admins chosen for it. The selected vectors hold
 * indexes into the matching id vectors.
 * (Minimal version of issue 4's class: the members CreateUserDialog calls.)
 */
public class PartRegistry {
    static final String LINK =
            "INSERT INTO user_links (user_id, kind, item_id) VALUES (?, ?, ?)";
    private AppContext context;
    private calypso.Network.Authenticator authenticator;
    public DatabaseConnection connection;
    /** stays true until the user's row exists */
    public boolean aborted = true;
    private String userName;
    private String password;
    private Vector groups = new Vector(0);
    private Vector groupIds = new Vector(0);
    private Vector members = new Vector(0);
    private Vector memberIds = new Vector(0);
    private Vector roles = new Vector(0);
    private Vector roleIds = new Vector(0);
    private Vector owners = new Vector(0);
    private Vector admins = new Vector(0);
    private Vector pending = new Vector(0);
    private int id = 0;

    public PartRegistry(AppContext context,
                        calypso.Network.Authenticator authenticator) {
        this.context = context;
        this.authenticator = authenticator;
    }

    public Vector listUsers() throws RecordException {
        return GroupStore.readRows(context, "SELECT name, id FROM users");
    }

    public void setUserName(String name) { userName = name; }
    public void setPassword(String password) { this.password = password; }
    public void setSelectedGroups(Vector v) { groups = v; }
    public void setGroupIds(Vector v) { groupIds = v; }
    public void setSelectedMembers(Vector v) { members = v; }
    public void setMemberIds(Vector v) { memberIds = v; }
    public void setSelectedRoles(Vector v) { roles = v; }
    public void setRoleIds(Vector v) { roleIds = v; }
    public void setSelectedOwners(Vector v) { owners = v; }
    public void setSelectedAdmins(Vector v) { admins = v; }

    /**
     * writes the user's row through the application's connection and
     * reads back its id.
     */
    public boolean store() throws RecordException {
        try {
            connection = ((MainApp) context).getConnection();
            connection.executePrepared(
                    "INSERT INTO users (name, password) VALUES (?, ?)",
                    new Object[]{userName, password});
            Vector columns = new Vector(1);
            columns.add("id");
            Vector rows = connection.queryRowsPrepared(
                    "SELECT id FROM users WHERE name = ?",
                    new Object[]{userName}, columns);
            if (rows.size() != 1) {
                return false;
            }
            id = Integer.parseInt(((Vector) rows.get(0)).get(0).toString());
            aborted = false;
            return true;
        } catch (DatabaseException e) {
            throw new RecordException(e.getMessage());
        }
    }

    /**
     * links the user to the chosen groups (kind 2), members (3), roles (4),
     * owners (5) and admins (6); each linked id becomes a pending item.
     */
    public boolean storeLinks() throws RecordException {
        Vector[][] kinds = {{groups, groupIds}, {members, memberIds},
                {roles, roleIds}, {owners, memberIds}, {admins, memberIds}};
        for (int k = 0; k < kinds.length; k++) {
            for (int i = 0; i < kinds[k][0].size(); i++) {
                int index = ((Integer) kinds[k][0].get(i)).intValue();
                Object item = kinds[k][1].get(index);
                if (!link(k + 2, item)) {
                    return false;
                }
                pending.add(item);
            }
        }
        return true;
    }

    public Collection getPendingItems() {
        return pending;
    }

    /**
     * links the user to the first value of each entry of selection.
     */
    public boolean linkSelection(int kind, Vector selection)
            throws RecordException {
        for (int i = 0; i < selection.size(); i++) {
            if (!link(kind, ((Vector) selection.get(i)).get(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * stores the settings state of the user for each selected entry,
     * when the settings were edited.
     */
    public boolean saveSettings(Vector selection, boolean dirty,
                                boolean changed) throws RecordException {
        if (!dirty && !changed) {
            return true;
        }
        return linkSelection(7, selection);
    }

    public int getId() {
        return id;
    }

    private boolean link(int kind, Object item) throws RecordException {
        try {
            return connection.executePrepared(LINK,
                    new Object[]{Integer.valueOf(id), Integer.valueOf(kind), item});
        } catch (DatabaseException e) {
            throw new RecordException(e.getMessage());
        }
    }
}
