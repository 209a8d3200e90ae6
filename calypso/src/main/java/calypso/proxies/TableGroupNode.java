/*
 * Setting the inherited kind makes GroupNode's listRows and listChildren filter on it.
 */
package calypso.proxies;

import calypso.DatabaseContext;

/**
 * The groups of kind 22.
 */
public class TableGroupNode extends GroupNode {
	public TableGroupNode(DatabaseContext context) {
		super(context);
		kind = 22;
	}
}
