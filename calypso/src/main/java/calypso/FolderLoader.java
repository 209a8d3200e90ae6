package calypso;

import java.util.Vector;

/**
 * The log entries of the store, all or those of one level, or one entry by its id.
 */
public class FolderLoader extends BaseRecord {
	protected Integer level;

	public FolderLoader(DatabaseContext context) {
		super(context, null);
	}

	public FolderLoader(DatabaseContext context, String id) {
		super(context, id);
	}

	public Vector listRows() throws ServiceException {
		return rows("logs", level == null ? null : "level", level, "name", "id");
	}

	public Vector fetchDetails() throws ServiceException {
		return rows("log_details", level == null ? null : "level", level, "name", "id");
	}

	public Vector fetchHistory() throws ServiceException {
		return rows("log_history", null, null, "name", "id");
	}

	public void loadFields() throws ServiceException {
		loadRow("logs", "name");
	}
}
