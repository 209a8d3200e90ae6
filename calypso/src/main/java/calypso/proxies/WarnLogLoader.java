package calypso.proxies;

import calypso.DatabaseContext;
import calypso.FolderLoader;

/**
 * The log entries of level 3.
 */
public class WarnLogLoader extends FolderLoader {
	public WarnLogLoader(DatabaseContext context) {
		super(context);
		level = 3;
	}
}
