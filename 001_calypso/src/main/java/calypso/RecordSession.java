package calypso;

import java.util.Vector;

/**
 * Reads the known members, as rows of [name, id].
 * (Minimal version of issue 4's class: the members CreateUserDialog calls.)
 */
public class RecordSession {
    private AppContext context;

    public RecordSession(AppContext context) {
        this.context = context;
    }

    public Vector queryHistory() throws RecordException {
        return GroupStore.readRows(context,
                "SELECT name, id FROM members ORDER BY name");
    }
}
