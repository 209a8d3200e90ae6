package calypso.proxies;

import calypso.DatabaseContext;
import calypso.FolderLoader;

/**
 * The log entries of level 1.
 */
public class LastLogLoader extends FolderLoader {
	public LastLogLoader(DatabaseContext context) {
		super(context);
		level = 1;
	}
}
