package calypso;

import java.util.Vector;

/**
 * Reads the roles a user can be given, as rows of [name, id].
 */
public class CourseSync {
    private AppContext context;

    public CourseSync(AppContext context) {
        this.context = context;
    }

    public Vector listRoles() throws RecordException {
        return GroupStore.readRows(context,
                "SELECT name, id FROM roles ORDER BY name");
    }
}
