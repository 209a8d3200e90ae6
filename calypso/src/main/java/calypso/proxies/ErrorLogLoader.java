package calypso.proxies;

import calypso.DatabaseContext;
import calypso.FolderLoader;

/**
 * The log entries of level 2.
 */
public class ErrorLogLoader extends FolderLoader {
	public ErrorLogLoader(DatabaseContext context) {
		super(context);
		level = 2;
	}
}
