package calypso;

import java.util.Collections;
import java.util.Vector;

/**
 * Base of the records of the store: the rows of one table, read through the context.
 */
public class BaseRecord {
	public static boolean singlePass;

	protected AppContext context;
	protected String id;
	protected String name = "";

	protected BaseRecord(AppContext context, String id) {
		this.context = context;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	// the columns of the table's rows whose column key holds value; all rows when key is null
	protected Vector rows(String table, String key, Object value, String... columns) throws ServiceException {
		Vector<String> names = new Vector<String>();
		Collections.addAll(names, columns);
		if (key != null) {
			names.add(key);
		}
		Vector result = new Vector();
		try {
			Vector found = context.query("SELECT " + String.join(", ", names) + " FROM " + table, names);
			for (int i = 0; i < found.size(); i++) {
				Vector row = (Vector) found.get(i);
				Collections.replaceAll(row, null, "");
				if (key == null || String.valueOf(value).equals(row.remove(columns.length))) {
					result.add(row);
				}
			}
		} catch (DatabaseException e) {
			throw new ServiceException(e.getMessage());
		}
		return result;
	}

	// loads the row of this record's id: the name first, then the other columns
	protected Vector loadRow(String table, String... columns) throws ServiceException {
		Vector found = rows(table, "id", id, columns);
		if (found.isEmpty()) {
			throw new ServiceException(table + " " + id);
		}
		Vector row = (Vector) found.get(0);
		name = (String) row.get(0);
		return row;
	}
}
