package calypso.Network;

import calypso.DatabaseConnection;
import calypso.DatabaseException;
import calypso.MainApp;
import calypso.Network.Dialogs.UpgradeDialog;

import java.util.List;
import java.util.Vector;

/**
 * One run of the upgrade window: reads the download list from the store,
 * carries the user's cancel, and hands the tasks' status lines and results
 * to the window. The downloaders name its members in two ways; the second
 * name of each is an alias of the first.
 */
public class ClientSession {
    /** The products of a domain. */
    private static final String PRODUCTS = "SELECT id, host FROM upgrade_product WHERE domain = ?";
    /** The parts of a product. */
    private static final String PARTS = "SELECT part_id FROM upgrade_part WHERE product_id = ?";
    /** The patches of a domain. */
    private static final String PATCHES = "SELECT id, description FROM upgrade_patch WHERE domain = ?";
    /** The file addresses of a patch. */
    private static final String PATCH_FILES = "SELECT address FROM upgrade_patch_file WHERE patch_id = ?";

    private final UpgradeDialog view;
    private final MainApp app;
    /** The log of the running task and how many of its lines the window has. */
    private Vector log;
    private int shown = 0;

    public ClientSession(UpgradeDialog view, MainApp app) {
        this.view = view;
        this.app = app;
        NetworkTask.setCancelled(false);
    }

    /**
     * For each chosen domain that the store knows, a Vector of its rows
     * (row 0 = id, host) and the ids of its parts.
     */
    public Vector getDownloadList(Vector selection) throws DatabaseException {
        Vector list = new Vector();
        DatabaseConnection db = app.getConnection();
        for (int i = 0; i < selection.size(); i++) {
            Vector rows = db.queryRowsPrepared(PRODUCTS, new Object[] {selection.get(i)}, new Vector(List.of("id", "host")));
            if (!rows.isEmpty()) {
                list.add(entry(rows, column(db, PARTS, ((Vector) rows.get(0)).get(0), "part_id")));
            }
        }
        return list;
    }

    /**
     * For each patch of the chosen domains, a Vector of its rows (row 0 = id,
     * description) and the addresses of its files.
     */
    public Vector listPatches(Vector selection) throws DatabaseException {
        Vector list = new Vector();
        DatabaseConnection db = app.getConnection();
        for (int i = 0; i < selection.size(); i++) {
            Vector patches = db.queryRowsPrepared(PATCHES, new Object[] {selection.get(i)}, new Vector(List.of("id", "description")));
            for (int j = 0; j < patches.size(); j++) {
                Vector patch = (Vector) patches.get(j);
                list.add(entry(new Vector(List.of(patch)), column(db, PATCH_FILES, patch.get(0), "address")));
            }
        }
        return list;
    }

    private static Vector entry(Vector rows, Vector values) {
        Vector entry = new Vector(2);
        entry.add(rows);
        entry.add(values);
        return entry;
    }

    /** The named column of the rows that the query gives for one value. */
    private static Vector column(DatabaseConnection db, String sql, Object value, String name) throws DatabaseException {
        Vector values = new Vector();
        Vector rows = db.queryRowsPrepared(sql, new Object[] {value}, new Vector(List.of(name)));
        for (int i = 0; i < rows.size(); i++) {
            values.add(((Vector) rows.get(i)).get(0));
        }
        return values;
    }

    public void cancel() {
        NetworkTask.setCancelled(true);
    }

    public boolean isCancelled() {
        return NetworkTask.isCancelled();
    }

    public boolean isStopped() {
        return isCancelled();
    }

    /** Hands the lines of the log that the window does not have yet to it. */
    public synchronized void updateMessages(Vector log) {
        if (log != this.log) {
            this.log = log;
            shown = 0;
        }
        for (; shown < log.size(); shown++) {
            view.showStatus(log.get(shown).toString());
        }
    }

    public void updateView(Vector log) {
        updateMessages(log);
    }

    public void refresh() {
        view.repaint();
    }

    /** The end of a run: 0 done, 1 cancelled, 2 nothing done or failed. */
    public void reportStatus(Vector log, int result) {
        updateMessages(log);
        view.finished(result);
    }

    public void report(Vector log, int result) {
        reportStatus(log, result);
    }

    /** A run that ended in an exception. */
    public void handleError() {
        view.finished(-1);
    }

    public void fail() {
        handleError();
    }
}
