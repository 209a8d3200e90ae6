/*
 * Lists the rows of a single record kind by handing that fixed code to the inherited fetchByKind.
 */
package calypso.proxies;

import java.util.Vector;

import calypso.DatabaseContext;
import calypso.RecordLoader;
import calypso.ServiceException;

/**
 * The records of kind 33.
 */
public class IndexRecordLoader extends RecordLoader {
	public IndexRecordLoader(DatabaseContext context) {
		super(context);
	}

	public Vector listRows() throws ServiceException {
		return fetchByKind(33);
	}
}
