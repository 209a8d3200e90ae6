/*
 * Loads one subscription's item rows into a cached Vector and answers questions about them: copies
 * of the rows, the names whose state column is "1", "2" or "4", and a two-row table of captions
 * and counts. loadRecord must run first; until then every answer is empty.
 */
package calypso;

import java.util.Vector;

/**
 * The items of one subscription: name, target, start, state (1, 2 or 4) and end each.
 */
public class SubscriptionRecord extends BaseRecord {
	private Vector items = new Vector(0);

	public SubscriptionRecord(AppContext context, String subscription, boolean withItems) {
		super(context, subscription);
	}

	public void loadRecord() throws ServiceException {
		items = rows("subscription_items", "subscription", id, "name", "target", "start", "state", "end");
	}

	public Vector getItems() {
		// Each row is copied as well, so callers can change the result without touching the cached
		// items; the cells themselves are shared.
		Vector copy = new Vector(items.size());
		for (int i = 0; i < items.size(); i++) {
			copy.add(new Vector((Vector) items.get(i)));
		}
		return copy;
	}

	public Vector getPrimaryItems() {
		return namesInState("1");
	}

	public Vector getSecondaryItems() {
		return namesInState("2");
	}

	public Vector getTertiaryItems() {
		return namesInState("4");
	}

	// two columns: a caption and the count of the items in each state
	public Vector toDisplayTable() {
		Vector captions = new Vector(3);
		Vector counts = new Vector(3);
		captions.add(Messages.getMessage(460));
		captions.add(Messages.getMessage(462));
		captions.add(Messages.getMessage(461));
		counts.add(String.valueOf(getPrimaryItems().size()));
		counts.add(String.valueOf(getSecondaryItems().size()));
		counts.add(String.valueOf(getTertiaryItems().size()));
		Vector table = new Vector(2);
		table.add(captions);
		table.add(counts);
		return table;
	}

	private Vector namesInState(String state) {
		Vector names = new Vector(0);
		for (int i = 0; i < items.size(); i++) {
			Vector row = (Vector) items.get(i);
			// The state is compared as text, so a state cell that holds a number rather than a
			// String matches no state.
			if (state.equals(row.get(3))) {
				names.add(row.get(0));
			}
		}
		return names;
	}
}
