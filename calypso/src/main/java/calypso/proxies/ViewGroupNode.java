/*
 * Setting the inherited kind makes GroupNode's listRows and listChildren filter on it.
 */
package calypso.proxies;

import calypso.DatabaseContext;

/**
 * The groups of kind 23.
 */
public class ViewGroupNode extends GroupNode {
	public ViewGroupNode(DatabaseContext context) {
		super(context);
		kind = 23;
	}
}
