package calypso.proxies;

import java.util.Hashtable;
import java.util.Vector;

import calypso.BaseRecord;
import calypso.DatabaseContext;
import calypso.ServiceException;

/**
 * The records of a kind in the catalogs, those of one catalog when it is given;
 * remembers the name of each record it has read.
 */
public class ProxyCatalog extends BaseRecord {
	private static Hashtable<String, String> names = new Hashtable<String, String>();

	public ProxyCatalog(DatabaseContext context) {
		super(context, null);
	}

	public ProxyCatalog(DatabaseContext context, int catalogId) {
		super(context, String.valueOf(catalogId));
	}

	public Vector loadItems(int kind) throws ServiceException {
		Vector items = new Vector(0);
		Vector found = rows("records", "kind", kind, "name", "id", "catalog_id");
		for (int i = 0; i < found.size(); i++) {
			Vector row = (Vector) found.get(i);
			names.put((String) row.get(1), (String) row.get(0));
			if (id == null || id.equals(row.get(2))) {
				items.add(row);
			}
		}
		return items;
	}

	// the name read for the record of this id, else the id itself
	public static String lookup(long serial) {
		String name = names.get(String.valueOf(serial));
		return name == null ? String.valueOf(serial) : name;
	}
}
