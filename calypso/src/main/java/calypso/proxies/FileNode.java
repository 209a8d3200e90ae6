package calypso.proxies;

import java.util.Vector;

import calypso.BaseRecord;
import calypso.DatabaseContext;
import calypso.ServiceException;

/**
 * The files of the category: the primary ones (kind 1) and the media (kind 2), or one file by its id.
 */
public class FileNode extends BaseRecord {
	public FileNode(DatabaseContext context) {
		super(context, null);
	}

	public FileNode(DatabaseContext context, int id) {
		super(context, String.valueOf(id));
	}

	public Vector listPrimaryRows() throws ServiceException {
		return rows("files", "kind", 1, "name", "id");
	}

	public Vector listRows() throws ServiceException {
		return rows("files", "kind", 2, "name", "id");
	}

	public void load() throws ServiceException {
		loadRow("files", "name");
	}
}
