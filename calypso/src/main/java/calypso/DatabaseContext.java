package calypso;

import java.util.Vector;

/**
 * The data context under the name the navigation tree uses.
 */
public interface DatabaseContext extends AppContext
{
	Vector runQuery(String sql, Vector columns) throws DatabaseException;
}
