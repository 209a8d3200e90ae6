/*
 * Reads proxies through BaseRecord's rows and loadRow helpers: listRows and listAll return name
 * and id rows, while load reads one proxy's row and then its members.
 */
package calypso.proxies;

import java.util.Vector;

import calypso.AppContext;
import calypso.BaseRecord;
import calypso.ServiceException;

/**
 * The proxies of the list, or one proxy by its id with its members.
 */
public class ProxyEntry extends BaseRecord {
	private Vector members = new Vector(0);

	public ProxyEntry(AppContext context) {
		super(context, null);
	}

	public ProxyEntry(AppContext context, int id) {
		super(context, String.valueOf(id));
	}

	public Vector listRows() throws ServiceException {
		return rows("proxies", null, null, "name", "id");
	}

	public Vector listAll() throws ServiceException {
		return listRows();
	}

	public void load() throws ServiceException {
		loadRow("proxies", "name");
		// Runs after loadRow and filters on the id given to the constructor; until load runs,
		// members is an empty Vector.
		members = rows("proxy_members", "proxy_id", id, "member");
	}

	public Vector getMembers() {
		return members;
	}
}
