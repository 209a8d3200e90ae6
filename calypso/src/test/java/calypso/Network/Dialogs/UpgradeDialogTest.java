package calypso.Network.Dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import calypso.MainApp;
import calypso.tools.FakeContext;
import com.Ostermiller.util.Browser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class UpgradeDialogTest
{
	private static File home;
	private UpgradeDialog dialog;

	@BeforeClass
	public static void setHome() throws Exception
	{
		home = Files.createTempDirectory("upgrades").toFile();
		System.setProperty("user.home", home.getPath());
	}

	@Before
	public void open() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> dialog = new UpgradeDialog(null, new MainApp()));
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	/** Lets the window apply what the tasks handed it. */
	private static void settle() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Starts a run as the Start button does; its tasks find nothing on the host's server port. */
	private void start(String product) throws Exception
	{
		FakeContext.assumeServerPortClosed();
		dialog.folderField.setText(home.getPath());
		dialog.itemsField.setText("a, b");
		dialog.productField.setText(product);
		dialog.hostField.setText("127.0.0.1");
		SwingUtilities.invokeAndWait(() -> dialog.start());
	}

	/** Waits for the end of the run. */
	private void await() throws Exception
	{
		for (settle(); !dialog.startButton.isEnabled(); settle()) {
			Thread.sleep(100);
		}
	}

	/** Both downloaders stop at their blank progress pattern and end in their error path. */
	@Test(timeout = 20000)
	public void startEndsInTheDownloadersErrorPath() throws Exception
	{
		start("");
		await();
		assertEquals("Error", dialog.statusLabel.getText());
	}

	/** The product field takes digits only, so that Start can read it as a number. */
	@Test(timeout = 10000)
	public void productFieldRefusesALetter() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			dialog.productField.setText("12");
			dialog.productField.replaceSelection("x");
		});
		assertEquals("12", dialog.productField.getText());
	}

	/** The upgrade task waits for its host until the user cancels, then reports its failure. */
	@Test(timeout = 30000)
	public void cancelStopsTheUpgradeTask() throws Exception
	{
		Files.write(new File(home, "package.bin").toPath(), new byte[] {1});
		start("5");
		// the line of the failed probe: the task now waits for its host
		while (!dialog.lines.getText().contains(" 00000005")) {
			Thread.sleep(50);
		}
		dialog.cancel();
		await();
		assertEquals("Failed", dialog.statusLabel.getText());
	}

	@Test(timeout = 10000)
	public void statusLinesAreAppliedByTheirFirstCharacter() throws Exception
	{
		String[] lines = {"@working", "#state", "$40", "*70", "^12", "`errors", "plain"};
		for (String line : lines) {
			SwingUtilities.invokeAndWait(new StatusMessageTask(dialog, line));
		}
		settle();
		assertEquals("working", dialog.progressLabel.getText());
		assertEquals("state", dialog.statusLabel.getText());
		assertEquals(40, dialog.fileProgressBar.getValue());
		assertEquals(70, dialog.totalProgressBar.getValue());
		assertEquals("working\n 12\nerrors\nplain\n", dialog.lines.getText());
		dialog.finished(0);
		settle();
		assertEquals("state", dialog.statusLabel.getText());
	}

	@Test(timeout = 10000)
	public void helpHandsTheAddressToTheBrowser() throws Exception
	{
		Browser.exec = new String[] {"none {0}"};
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			SwingUtilities.invokeAndWait(new StartTask(dialog));
		} finally {
			System.setErr(old);
		}
		// the browser takes this system's commands and refuses the blank address; the refusal is printed
		assertArrayEquals(Browser.defaultCommands(), Browser.exec);
		try {
			Browser.displayURL("");
			fail();
		} catch (IOException refused) {
			assertEquals(refused + System.lineSeparator(), err.toString());
		}
	}
}
