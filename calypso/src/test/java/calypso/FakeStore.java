package calypso;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A store for tests: the rows of each table by column name, behind a connection that needs no
 * database. A query answers the named columns of the rows of the table after FROM whose columns
 * before "= ?" hold the parameters; an insert with named columns adds a row, with the next id
 * when it names none. Other statements and batches change nothing.
 */
public class FakeStore extends MainApp
{
	private final Map<String, Vector<Map<String, String>>> tables = new HashMap<>();

	// adds a row to a table from pairs of column name and value
	public FakeStore row(String table, String... pairs)
	{
		Map<String, String> row = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		table(table).add(row);
		return this;
	}

	public Vector<Map<String, String>> table(String name)
	{
		return tables.computeIfAbsent(name, t -> new Vector<>());
	}

	public DatabaseConnection getConnection() throws DatabaseException
	{
		return new DatabaseConnection() {
			public void connect()
			{
			}

			public Vector queryRows(String sql, Vector columns)
			{
				return select(sql, new Object[0], columns);
			}

			public Vector queryRowsPrepared(String sql, Object[] values, Vector columns)
			{
				return select(sql, values, columns);
			}

			public boolean executePrepared(String sql, Object[] values)
			{
				insert(sql, values);
				return true;
			}

			public boolean executeBatch(Vector batch)
			{
				return true;
			}
		};
	}

	private Vector select(String sql, Object[] values, Vector columns)
	{
		String[] parts = (sql + " WHERE ").split(" FROM | WHERE ");
		Matcher keys = Pattern.compile("(\\w+) = \\?").matcher(parts.length > 2 ? parts[2] : "");
		Map<String, String> wanted = new HashMap<>();
		for (int i = 0; keys.find(); i++) {
			wanted.put(keys.group(1), String.valueOf(values[i]));
		}
		Vector result = new Vector();
		for (Map<String, String> row : table(parts[1])) {
			if (row.entrySet().containsAll(wanted.entrySet())) {
				Vector picked = new Vector();
				for (Object column : columns) {
					picked.add(row.get(column));
				}
				result.add(picked);
			}
		}
		return result;
	}

	private void insert(String sql, Object[] values)
	{
		Matcher insert = Pattern.compile("INSERT INTO (\\w+) \\(([^)]*)\\) VALUES").matcher(sql);
		if (!insert.find()) {
			return;
		}
		Vector<Map<String, String>> rows = table(insert.group(1));
		Map<String, String> row = new HashMap<>();
		row.put("id", String.valueOf(rows.size() + 1));
		String[] names = insert.group(2).split(", ");
		for (int i = 0; i < names.length; i++) {
			row.put(names[i], String.valueOf(values[i]));
		}
		rows.add(row);
	}
}
