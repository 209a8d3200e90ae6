/*
 * Covers start-up and the support layers: launching the main window, the database layer's handling
 * of JDBC failures and of commits, the client and base config files, and message lookup. No
 * database is reachable here, so DatabaseConnection and MainApp refuse outright. For the failure
 * paths, over() builds a DatabaseConnection whose connect does nothing and sets its connection
 * field by reflection to a java.lang.reflect.Proxy JDBC Connection, so each test scripts what the
 * driver returns or throws. The temporary home is kept in a static field so the config test can
 * rewrite the properties file saved there.
 */
package calypso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calypso.Configuration.ClientConfig;
import calypso.Configuration.ConfigBase;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest
{
	/**
	 * Kept so the client config test can open the .properties file written under it.
	 */
	private static File home;

	@BeforeClass
	public static void useTempHome() throws Exception
	{
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
	}

	@Test(timeout = 20000)
	public void mainWindowStartsAndShowsTheDatabaseMessage() throws Exception
	{
		// main returns before the window exists, so the loop below polls Frame.getFrames until a
		// showing MainFrame appears; the test timeout bounds the wait.
		MainFrame.main(new String[0]);
		MainFrame frame = null;
		while (frame == null) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainFrame && f.isShowing()) {
					frame = (MainFrame) f;
				}
			}
		}
		// the refused connection's own (blank) message replaces the empty status line
		while (!frame.getStatusText().equals("")) {
			Thread.sleep(100);
		}
		final MainFrame shown = frame;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		// After dispose on the Swing thread the frame is no longer displayable.
		assertFalse(shown.isDisplayable());
	}

	@Test
	public void databaseRefusesAndMainAppPassesItOn() throws Exception
	{
		try {
			// The constructor fails when the database refuses, so returning normally fails the
			// test.
			new DatabaseConnection();
			fail();
		} catch (DatabaseException expected) {
		}
		try {
			// MainApp passes the refusal on as a DatabaseException rather than giving back an
			// empty result.
			new MainApp().query("", new Vector());
			fail();
		} catch (DatabaseException expected) {
		}
	}

	private static <T> T jdbc(Class<T> type, InvocationHandler handler)
	{
		// A dynamic proxy implementing only the given JDBC interface; every call, toString and
		// close included, goes to the handler.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	// a DatabaseConnection over a stand-in JDBC connection whose calls go to the handler
	private static DatabaseConnection over(InvocationHandler handler) throws Exception
	{
		// The anonymous subclass's connect does nothing, so no database is contacted through it.
		DatabaseConnection db = new DatabaseConnection() {
			public void connect()
			{
			}
		};
		// Looked up on DatabaseConnection rather than on the anonymous subclass, because
		// getDeclaredField does not search superclasses.
		Field connection = DatabaseConnection.class.getDeclaredField("connection");
		connection.setAccessible(true);
		connection.set(db, jdbc(Connection.class, handler));
		return db;
	}

	/** A failure whose error code is not retried is thrown, not taken for an empty result or done work. */
	@Test
	public void failureThatIsNotRetriedIsThrown() throws Exception
	{
		DatabaseConnection db = over((proxy, method, args) -> {
			// SQLState 42000 with vendor code 0; every call on the connection, createStatement and
			// prepareStatement included, throws it.
			throw new SQLException("syntax", "42000", 0);
		});
		// Each public entry point is checked in turn, so a method that caught the failure and
		// returned false, null or zero would fail here.
		assertThrows(DatabaseException.class, () -> db.setAutoCommitRetry(false));
		assertThrows(DatabaseException.class, () -> db.rollback());
		assertThrows(DatabaseException.class, () -> db.queryRows("", new Vector()));
		assertThrows(DatabaseException.class, () -> db.queryRowsPrepared("", new Object[0], new Vector()));
		assertThrows(DatabaseException.class, () -> db.execute(""));
		assertThrows(DatabaseException.class, () -> db.executeStatement(""));
		assertThrows(DatabaseException.class, () -> db.executePrepared("", new Object[0]));
		assertThrows(DatabaseException.class, () -> db.executeBatch(new Vector()));
		// One statement with one empty parameter array, so the batch is not empty and reaches the
		// connection.
		assertThrows(DatabaseException.class,
				() -> db.executeBatchParams(new Vector(Arrays.asList("")), new Vector(Arrays.asList(new Object[][] { {} }))));
	}

	/** Dropping every table commits each drop when auto-commit is off, and only then. */
	@Test
	public void deleteAllTablesCommitsOnlyWithoutAutoCommit() throws Exception
	{
		// One-element arrays act as cells the handler lambda can change.
		boolean[] auto = { true };
		int[] commits = { 0 };
		DatabaseConnection db = over((proxy, method, args) -> {
			switch (method.getName()) {
			case "setAutoCommit":
				auto[0] = (Boolean) args[0];
				return null;
			case "getAutoCommit":
				return auto[0];
			case "commit":
				// As in JDBC, a commit while auto-commit is on throws, so a commit in that mode
				// fails the deleteAllTables call.
				if (auto[0]) {
					throw new SQLException("auto-commit is on");
				}
				commits[0]++;
				return null;
			case "getMetaData":
				// two tables, t1 and t2
				int[] row = { 0 };
				// next answers true twice, then false, and getString gives t1, then t2, for any
				// column; every other call gets null.
				ResultSet tables = jdbc(ResultSet.class,
						(r, m, a) -> m.getName().equals("next") ? ++row[0] <= 2 : m.getName().equals("getString") ? "t" + row[0] : null);
				// Every metadata call, getTables among them, returns that same result set.
				return jdbc(DatabaseMetaData.class, (d, m, a) -> tables);
			default:
				// Any other call, createStatement among them, gets a statement proxy that answers
				// 0 to each call.
				return jdbc(Statement.class, (s, m, a) -> 0);
			}
		});
		db.setAutoCommitRetry(true);
		assertTrue(db.deleteAllTables());
		assertEquals(0, commits[0]);
		db.setAutoCommitRetry(false);
		assertTrue(db.deleteAllTables());
		// Two tables, two commits: one commit for each drop.
		assertEquals(2, commits[0]);
	}

	@Test
	public void clientConfigReadsItsFileAndANotPersistentOneLeavesIt() throws Exception
	{
		// Saving a new ClientConfig writes its default keys to .properties in the temporary home.
		new ClientConfig().save();
		// every key ClientConfig wrote gets one host name
		File file = new File(home, ".properties");
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			stored.load(in);
		}
		// Every key gets the same value, so the test need not know which key holds the host.
		stored.replaceAll((key, value) -> "host.test");
		try (FileOutputStream out = new FileOutputStream(file)) {
			stored.store(out, null);
		}
		// host is static, so it is restored in the finally block for any later test.
		String before = ClientConfig.host;
		try {
			ClientConfig config = new ClientConfig(false);
			assertEquals("host.test", config.getHost());
			// not persistent: a change stays out of the file
			config.setHost("other");
			assertEquals("host.test", new ClientConfig(false).getHost());
		} finally {
			ClientConfig.host = before;
		}
	}

	@Test
	public void configBaseWritesAndReloads()
	{
		Store first = new Store();
		first.load();
		assertEquals("default", first.value);
		first.value = "stored";
		first.save();
		Store second = new Store();
		second.load();
		assertEquals("stored", second.value);
	}

	@Test
	public void missingMessageIsBlank()
	{
		// An unknown message number gives an empty string, not null or an exception.
		assertEquals("", Messages.getMessage(123456));
	}

	/**
	 * ConfigBase drives the three hooks: fillProperties supplies the defaults, loadFromProperties
	 * copies the loaded value into the field and saveToProperties copies it back before writing,
	 * as configBaseWritesAndReloads shows.
	 */
	static class Store extends ConfigBase
	{
		String value;

		Store()
		{
			super("store", "test");
		}

		protected void fillProperties(Properties props)
		{
			props.put("value", "default");
		}

		protected void loadFromProperties()
		{
			value = properties.getProperty("value");
		}

		protected void saveToProperties()
		{
			properties.put("value", value);
		}
	}
}
