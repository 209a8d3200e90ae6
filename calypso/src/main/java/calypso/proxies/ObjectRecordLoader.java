/*
 * Lists the rows of a single record kind by handing that fixed code to the inherited fetchByKind.
 */
package calypso.proxies;

import java.util.Vector;

import calypso.DatabaseContext;
import calypso.RecordLoader;
import calypso.ServiceException;

/**
 * The records of kind 30.
 */
public class ObjectRecordLoader extends RecordLoader {
	public ObjectRecordLoader(DatabaseContext context) {
		super(context);
	}

	public Vector listRows() throws ServiceException {
		return fetchByKind(30);
	}
}
