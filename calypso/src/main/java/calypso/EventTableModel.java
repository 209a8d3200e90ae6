package calypso;

/**
 * The event log as the model of an EventTable, loaded with all events.
 */
public class EventTableModel extends EventLogPanel {
	public EventTableModel(ParentContext parent) {
		super(parent);
		reloadEvents();
	}
}
