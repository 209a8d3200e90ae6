package calypso;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A store for tests: the rows of each table by column name; a query answers the named columns
 * of the table after FROM.
 */
class FakeStore extends MainApp
{
	private final Map<String, Vector<Map<String, String>>> tables = new HashMap<>();

	// adds a row to a table from pairs of column name and value
	FakeStore row(String table, String... pairs)
	{
		Map<String, String> row = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		tables.computeIfAbsent(table, t -> new Vector<>()).add(row);
		return this;
	}

	public Vector query(String sql, Vector columns)
	{
		Vector result = new Vector();
		int from = sql.indexOf(" FROM ");
		for (Map<String, String> row : tables.getOrDefault(from < 0 ? "" : sql.substring(from + 6), new Vector<>())) {
			Vector values = new Vector();
			for (Object column : columns) {
				values.add(row.get(column));
			}
			result.add(values);
		}
		return result;
	}
}
