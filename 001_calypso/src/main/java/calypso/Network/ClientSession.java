package calypso.Network;

import calypso.DatabaseConnection;
import calypso.DatabaseException;
import calypso.MainApp;
import calypso.Network.Dialogs.UpgradeDialog;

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
        Vector productColumns = new Vector();
        productColumns.add("id");
        productColumns.add("host");
        Vector partColumns = new Vector();
        partColumns.add("part_id");
        for (int i = 0; i < selection.size(); i++) {
            Vector rows = db.queryRowsPrepared(PRODUCTS, new Object[] {selection.get(i)}, productColumns);
            if (rows.isEmpty()) {
                continue;
            }
            Object id = ((Vector) rows.get(0)).get(0);
            Vector parts = new Vector();
            Vector partRows = db.queryRowsPrepared(PARTS, new Object[] {id}, partColumns);
            for (int j = 0; j < partRows.size(); j++) {
                parts.add(((Vector) partRows.get(j)).get(0));
            }
            Vector entry = new Vector(2);
            entry.add(rows);
            entry.add(parts);
            list.add(entry);
        }
        return list;
    }

    public Vector listPatches(Vector selection) throws DatabaseException {
        return getDownloadList(selection);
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
