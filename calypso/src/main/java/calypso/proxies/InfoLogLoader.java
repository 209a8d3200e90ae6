package calypso.proxies;

import calypso.DatabaseContext;
import calypso.FolderLoader;

/**
 * The log entries of level 4.
 */
public class InfoLogLoader extends FolderLoader {
	public InfoLogLoader(DatabaseContext context) {
		super(context);
		level = 4;
	}
}
