/*
 * Loads the rows of the table events through an AppContext query and keeps those where some cell
 * contains the filter text and whose time lies inside the optional bounds, wrapping each kept row
 * in a LogEvent. All rows are fetched first and the filtering happens in memory.
 */
package calypso.LogEvents;

import java.util.Arrays;
import java.util.Vector;

import calypso.AppContext;
import calypso.DatabaseException;
import calypso.LogEvents.Events.LogEvent;

/**
 * Reads the event log of the store: all events, or those holding a filter text and
 * lying between two dates ("" leaves a bound open).
 */
public class EventLoader {
	private static final String[] COLUMNS = { "time", "level", "source", "text" };

	private AppContext context;
	private String filter = "";
	private String start = "";
	private String end = "";

	public EventLoader() {
	}

	public EventLoader(AppContext context, boolean all) {
		this.context = context;
	}

	public EventLoader(AppContext context, boolean all, String start, String end) {
		this(context, "", start, end);
	}

	public EventLoader(AppContext context, String filter) {
		this(context, filter, "", "");
	}

	public EventLoader(AppContext context, String filter, String start, String end) {
		this.context = context;
		this.filter = filter;
		this.start = start;
		this.end = end;
	}

	// the names of the columns of an event
	public Vector getColumnNames() {
		return new Vector(Arrays.asList(COLUMNS));
	}

	public Vector getEntries() throws DatabaseException {
		Vector events = new Vector(0);
		Vector rows = context.query("SELECT " + String.join(", ", COLUMNS) + " FROM events", getColumnNames());
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.get(i);
			String time = String.valueOf(row.get(0));
			boolean found = false;
			for (int j = 0; j < row.size(); j++) {
				// A row passes when the text form of any of its cells contains filter; e.g. filter
				// "disk" keeps a row whose text is "disk full", and the empty filter matches any
				// cell.
				found |= String.valueOf(row.get(j)).contains(filter);
			}
			// Bounds are inclusive and compared as text, so a time equal to start or end is kept,
			// and "10" sorts before "9".
			if (found && (start.isEmpty() || time.compareTo(start) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)) {
				events.add(new LogEvent(row));
			}
		}
		return events;
	}
}
