/*
 * Drives the server dialogs of the main window from the test thread. Each test builds and shows a
 * fresh MainFrame on the event thread, clicks a menu item by its label, picks up the opened dialog
 * with FakeContext.shown, and presses its buttons. It then checks the message boxes that
 * FakeContext.closeMessage closes. The dialogs are modal, so clicks are queued with invokeLater
 * and the test thread stays free to wait, while field writes and reads that must finish first go
 * through invokeAndWait. After each test every window is disposed.
 */
package calypso.Network.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import calypso.DatabaseConnection;
import calypso.MainApp;
import calypso.MainFrame;
import calypso.Network.Protocol.ProtocolRequest;
import calypso.Network.Protocol.ProtocolTest;
import calypso.Utilities.Utils;
import calypso.tools.FakeContext;

public class ServerDialogsTest
{
	private MainFrame frame;

	@BeforeClass
	public static void useTempHome() throws Exception
	{
		// Runs once for the class, before any window is built, so files the application writes
		// under the home folder land in a fresh temporary folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@Before
	public void openMainWindow() throws Exception
	{
		// invokeAndWait makes sure the frame exists and is showing before the test body reads the
		// frame field from the test thread.
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame(new MainApp());
			frame.setVisible(true);
		});
	}

	@After
	public void closeWindows() throws Exception
	{
		// Disposing every Window, not only the frame, also closes dialogs and message boxes that a
		// failed test left open.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
			{
				w.dispose();
			}
		});
	}

	/** Clicks a menu item of the main window; the modal dialog it opens runs on. */
	private void choose(String label)
	{
		JMenuBar bar = frame.getJMenuBar();
		// Every menu is scanned and every item whose text equals the label is clicked. If none
		// matches, nothing is clicked and the later wait for the dialog ends only by the test's
		// timeout.
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
			{
				JMenuItem item = bar.getMenu(i).getItem(j);
				// getItem returns null for separators, hence the null check before reading the
				// text.
				if (item != null && item.getText().equals(label))
				{
					// Queued rather than run with invokeAndWait: doClick opens a modal dialog
					// whose event loop would keep the caller blocked until the dialog closes.
					SwingUtilities.invokeLater(item::doClick);
				}
			}
		}
	}

	/**
	 * Queued for the same reason as menu clicks: a button may open a modal message box.
	 */
	private static void click(javax.swing.AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	@Test(timeout = 30000)
	public void serverDialogRefusesAddressesByItsRules() throws Exception
	{
		choose("Server");
		ServerDialog dialog = FakeContext.shown(ServerDialog.class, w -> true);
		SwingUtilities.invokeAndWait(() -> dialog.addressField.setText("10.0.0.1"));
		assertEquals("10.0.0.1", dialog.addressField.getText());
		click(dialog.sendButton);
		// The address is refused with an error box before any probe starts.
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// refused before the Authenticator: the dialog was not disabled for a probe
		assertTrue(dialog.isEnabled());
		SwingUtilities.invokeAndWait(() -> dialog.addressField.setText(""));
		click(dialog.sendButton);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		click(dialog.helpButton);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		click(dialog.closeButton);
		// The close click is only queued, so the test polls until the dialog is gone; the
		// 30-second timeout bounds the wait.
		while (dialog.isShowing())
		{
			Thread.sleep(50);
		}
		assertFalse(Utils.checkKey(""));
		assertFalse(Utils.activateServer("1"));
	}

	@Test(timeout = 30000)
	public void serverAddDialogSubmitsAndHandlesReplies() throws Exception
	{
		FakeContext.assumeServerPortClosed();
		choose("Add server");
		ServerAddDialog dialog = FakeContext.shown(ServerAddDialog.class, w -> true);
		SwingUtilities.invokeAndWait(() -> dialog.hostField.setText("127.0.0.1"));
		click(dialog.submitButton);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());

		// the task's reply: none (nothing listens), a refusal of the new server, then entries
		new Thread(new SubmitTask(dialog, "127.0.0.1", "name")).start();
		// The task runs on its own thread, gets no answer from the closed port, and reports an
		// error box.
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// A reply carrying status 20 and no rows, which handleReply turns into an error box.
		byte[] refused = ProtocolTest.reply(20);
		SwingUtilities.invokeLater(() -> dialog.handleReply(refused, "127.0.0.1", "name"));
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		byte[] entries = ProtocolTest.reply(0, new String[] { "1", "2" });
		// A session whose statements all succeed, so the reply's rows can be saved without a
		// database.
		dialog.session = saving();
		// invokeAndWait is usable here only because a successful save opens no modal box;
		// afterwards the host field is cleared and enabled again.
		SwingUtilities.invokeAndWait(() -> {
			dialog.hostField.setText("127.0.0.1");
			dialog.handleReply(entries, "127.0.0.1", "name");
		});
		assertEquals("", dialog.hostField.getText());
		assertTrue(dialog.hostField.isEnabled());

		click(dialog.helpButton);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// The listener is called directly with a null event, and that is enough to close the
		// dialog.
		SwingUtilities.invokeAndWait(() -> new CancelListener(dialog).actionPerformed(null));
		assertFalse(dialog.isShowing());
	}

	@Test(timeout = 30000)
	public void serverAddDialogReportsAFailedSave() throws Exception
	{
		choose("Add server");
		ServerAddDialog dialog = FakeContext.shown(ServerAddDialog.class, w -> true);
		byte[] entries = ProtocolTest.reply(0, new String[] { "1", "2" });
		// invokeLater, because the failing save opens a modal error box that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> {
			dialog.hostField.setText("127.0.0.1");
			dialog.handleReply(entries, "127.0.0.1", "name");
		});
		// no database: the save fails, the user is told and the typed host stays
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		assertEquals("127.0.0.1", dialog.hostField.getText());
	}

	/** A connection whose statements succeed. */
	private static DatabaseConnection saving() throws Exception
	{
		// Every statement method reports success and connect and endTransaction do nothing, so no
		// database is needed.
		return new DatabaseConnection()
		{
			public void connect()
			{
			}

			public boolean execute(String sql)
			{
				return true;
			}

			public boolean executeStatement(String sql)
			{
				return true;
			}

			public boolean executeBatchParams(Vector sql, Vector values)
			{
				return true;
			}

			public void endTransaction()
			{
			}
		};
	}

	@Test(timeout = 30000)
	public void resultsDialogReportsSortsAndSends() throws Exception
	{
		FakeContext.assumeServerPortClosed();
		choose("Pending");
		// Choosing Pending first shows an information box; the results dialog appears among the
		// frame's owned windows only after it closes.
		assertEquals(JOptionPane.INFORMATION_MESSAGE, FakeContext.closeMessage().getMessageType());
		ResultsDialog dialog = null;
		while (dialog == null)
		{
			for (Window w : frame.getOwnedWindows())
			{
				// Keeps the last ResultsDialog found among the owned windows; the loop polls every
				// 50 ms until one exists.
				dialog = w instanceof ResultsDialog ? (ResultsDialog) w : dialog;
			}
			Thread.sleep(50);
		}
		ResultsDialog results = dialog;
		SwingUtilities.invokeAndWait(() -> {
			// One column, "id", with rows a, c, b in that order.
			results.table.setModel(new DefaultTableModel(new Vector(List.of(new Vector(List.of("a")), new Vector(List.of("c")), new Vector(List.of("b")))), new Vector(List.of("id"))));
			results.sortState.add("");
			// A header click at x 0 targets column 0. With one entry already in sortState, the
			// rows end as c, b, a, as the two checks below expect.
			new HeaderMouseListener(results).mouseClicked(new MouseEvent(results.table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		assertEquals("c", results.table.getValueAt(0, 0));
		assertEquals("a", results.table.getValueAt(2, 0));

		// nothing answers the request: the dialog gets no reply, and is told the thread is done
		ResultsDialog.setThreadDone(results, false);
		// Run on the test thread: type 19, the bytes of a request with id 1 and value "5", and a
		// 1000 ms timeout to loopback, where nothing answers.
		new RequestSender(results, 19, new ProtocolRequest(1L, new Vector(List.of("5"))).toBytes(), 1000, "127.0.0.1").run();
		assertTrue((Boolean) field(results, "threadDone"));
		assertNull(field(results, "responseData"));
	}

	@Test(timeout = 30000)
	public void pendingRowMovesWholeOrNotAtAll() throws Exception
	{
		NetworkSetupDialogTest.Session session = new NetworkSetupDialogTest.Session();
		session.failAt = 3;
		ResultsDialog[] dialog = new ResultsDialog[1];
		// The constructor shows a modal message, so it is queued and closeMessage closes the box;
		// the one-slot array lets the lambda hand the dialog back.
		SwingUtilities.invokeLater(() -> dialog[0] = new ResultsDialog(frame, session, ResultsDialog.MODE_PENDING));
		FakeContext.closeMessage();
		// the blank layout leaves the table empty: two pending rows, both selected
		SwingUtilities.invokeAndWait(() -> {
			dialog[0].table.setModel(new DefaultTableModel(new Vector(List.of(new Vector(List.of("1a")), new Vector(List.of("1b")))), new Vector(List.of("id"))));
			dialog[0].table.selectAll();
			dialog[0].sortState.add("");
			// Moves the two selected rows, each inside its own transaction as the recorded calls
			// show.
			dialog[0].onAction(null);
		});
		// the first row's third statement fails: its first two are undone; the second row moves whole
		assertEquals(List.of("auto false", "execute", "execute", "execute", "rollback", "auto true", "auto false",
				"execute", "execute", "execute", "execute", "execute", "execute", "execute", "commit", "auto true"), session.calls);
	}

	private static Object field(Object owner, String name) throws Exception
	{
		// getDeclaredField looks only at the runtime class itself, so a field inherited from a
		// superclass is not found.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
