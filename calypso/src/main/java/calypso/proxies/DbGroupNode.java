package calypso.proxies;

import calypso.DatabaseContext;

/**
 * The groups of kind 21.
 */
public class DbGroupNode extends GroupNode {
	public DbGroupNode(DatabaseContext context) {
		super(context);
		kind = 21;
	}
}
