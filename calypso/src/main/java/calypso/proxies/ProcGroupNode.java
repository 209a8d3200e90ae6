/*
 * Setting the inherited kind makes GroupNode's listRows and listChildren filter on it.
 */
package calypso.proxies;

import calypso.DatabaseContext;

/**
 * The groups of kind 24.
 */
public class ProcGroupNode extends GroupNode {
	public ProcGroupNode(DatabaseContext context) {
		super(context);
		kind = 24;
	}
}
