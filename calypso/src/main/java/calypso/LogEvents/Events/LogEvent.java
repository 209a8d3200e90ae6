package calypso.LogEvents.Events;

import java.util.List;

/**
 * One event of the log: its values in the order of the loader's columns.
 */
public class LogEvent {
	private final List values;

	public LogEvent(List values) {
		this.values = values;
	}

	public List getValues() {
		return values;
	}
}
