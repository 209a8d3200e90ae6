package calypso;

import java.util.Vector;

/**
 * Reads the user groups from the database, as rows of [name, id].
 */
public class GroupStore {
    private AppContext context;

    public GroupStore(AppContext context) {
        this.context = context;
    }

    public Vector listGroups() throws RecordException {
        return readRows(context,
                "SELECT name, id FROM user_groups ORDER BY name");
    }

    /**
     * runs a query whose rows are [name, id]; a database that can't be
     * reached gives no rows, so that the lists stay empty.
     */
    static Vector readRows(AppContext context, String sql) {
        Vector columns = new Vector(2);
        columns.add("name");
        columns.add("id");
        try {
            return context.query(sql, columns);
        } catch (DatabaseException e) {
            if (AppState.isOfflineMode()) {
                System.err.println(e.getMessage());
            }
            return new Vector(0);
        }
    }
}
