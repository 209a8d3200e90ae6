package calypso;

import java.util.Vector;

/**
 * The records of the store, all or those of one kind, or one record by its id.
 */
public class RecordLoader extends BaseRecord {
	public RecordLoader(DatabaseContext context) {
		super(context, null);
	}

	public RecordLoader(DatabaseContext context, String id) {
		super(context, id);
	}

	public Vector listRows() throws ServiceException {
		return rows("records", null, null, "name", "id");
	}

	public Vector fetchByKind(int kind) throws ServiceException {
		return rows("records", "kind", kind, "name", "id");
	}

	public void loadFields() throws ServiceException {
		loadRow("records", "name");
	}
}
