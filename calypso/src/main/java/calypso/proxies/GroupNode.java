package calypso.proxies;

import java.util.Vector;

import calypso.BaseRecord;
import calypso.DatabaseContext;
import calypso.ServiceException;

/**
 * The groups of the store, all or those of one kind, or one group by its id.
 */
public class GroupNode extends BaseRecord {
	protected Integer kind;
	private String label = "";

	public GroupNode(DatabaseContext context) {
		super(context, null);
	}

	public GroupNode(DatabaseContext context, String id) {
		super(context, id);
	}

	public Vector listRows() throws ServiceException {
		return rows("groups", kind == null ? null : "kind", kind, "name", "id");
	}

	public Vector listChildren() throws ServiceException {
		return rows("group_details", kind == null ? null : "kind", kind, "name", "id");
	}

	// whether the group has entries of its own
	public boolean isLinked(String groupId) throws ServiceException {
		return !rows("group_entries", "group_id", groupId, "id").isEmpty();
	}

	public void load() throws ServiceException {
		label = (String) loadRow("groups", "name", "label").get(1);
	}

	public String getLabel() {
		return label;
	}
}
