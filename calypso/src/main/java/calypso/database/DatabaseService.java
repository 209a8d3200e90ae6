package calypso.database;

import calypso.AppState;
import calypso.DatabaseConnection;

/**
 * Keeps a database connection of its own alive: it checks it each minute, and ends, with the
 * reason on the status line, when the database can't be reached.
 */
public class DatabaseService extends Thread
{
	public DatabaseService()
	{
	}

	public void run()
	{
		try {
			DatabaseConnection connection = new DatabaseConnection();
			while (true) {
				connection.ping();
				Thread.sleep(60000);
			}
		} catch (Exception e) {
			AppState.setStatus(true, e.getMessage());
		}
	}
}
