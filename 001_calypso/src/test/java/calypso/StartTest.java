package calypso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import calypso.Configuration.ClientConfig;
import calypso.Configuration.ConfigBase;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest
{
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
		assertFalse(shown.isDisplayable());
	}

	@Test
	public void databaseRefusesAndMainAppPassesItOn() throws Exception
	{
		try {
			new DatabaseConnection();
			fail();
		} catch (DatabaseException expected) {
		}
		try {
			new MainApp().query("", new Vector());
			fail();
		} catch (DatabaseException expected) {
		}
	}

	@Test
	public void clientConfigReadsItsFileAndANotPersistentOneLeavesIt() throws Exception
	{
		new ClientConfig().save();
		// every key ClientConfig wrote gets one host name
		File file = new File(home, ".properties");
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			stored.load(in);
		}
		stored.replaceAll((key, value) -> "host.test");
		try (FileOutputStream out = new FileOutputStream(file)) {
			stored.store(out, null);
		}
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
		assertEquals("", Messages.getMessage(123456));
	}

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
