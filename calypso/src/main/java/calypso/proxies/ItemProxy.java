package calypso.proxies;

import java.util.Vector;

import calypso.BaseRecord;
import calypso.DatabaseContext;
import calypso.ServiceException;

/**
 * The items of the catalog, or one item by its id.
 */
public class ItemProxy extends BaseRecord {
	public ItemProxy(DatabaseContext context) {
		super(context, null);
	}

	public ItemProxy(DatabaseContext context, int id) {
		super(context, String.valueOf(id));
	}

	public Vector listRows() throws ServiceException {
		return rows("items", null, null, "name", "id");
	}

	public void load() throws ServiceException {
		loadRow("items", "name");
	}
}
