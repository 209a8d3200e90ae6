package calypso.database;

import calypso.AppState;
import calypso.DatabaseConnection;

import javax.swing.JFrame;

/**
 * Checks that the session answers, then has the views reload; a failure goes to the status line.
 */
public class DatabaseSync extends Thread
{
	private final DatabaseConnection session;

	public DatabaseSync(JFrame owner, DatabaseConnection session)
	{
		this.session = session;
	}

	public void run()
	{
		try {
			session.ping();
			AppState.setHostsChanged(true);
			AppState.setServicesChanged(true);
		} catch (Exception e) {
			AppState.setStatus(true, String.valueOf(e.getMessage()));
		}
	}
}
