package calypso;

import java.util.Vector;

/**
 * The member history of the store: member, id and role of each entry.
 */
public class RecordSession extends BaseRecord {
	private Vector entries = new Vector(0);

	public RecordSession(AppContext context) {
		super(context, null);
	}

	// rows of member name and id; the roles stay with the entries
	public Vector queryHistory() throws RecordException {
		try {
			entries = rows("member_history", null, null, "name", "id", "role");
		} catch (ServiceException e) {
			throw new RecordException(e.getMessage());
		}
		return entries;
	}

	public Vector getEntries() {
		return entries;
	}

	// the role of the first entry
	public String getRoleName() {
		return entries.isEmpty() ? "" : (String) ((Vector) entries.get(0)).get(2);
	}
}
