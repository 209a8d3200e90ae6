/*
 * UI and unit tests of NetworkSetupDialog and its address and name helpers. The dialog is opened
 * from the main window's menu, from its own main, or built directly. The tests add hosts and have
 * bad ones refused, move hosts between the known (left) and selected (right) lists, and follow the
 * Start run's transaction calls through the Session stub. Listeners are invoked directly on the
 * event thread. Actions that show a pane go through invokeLater, so the test thread can close the
 * pane.
 */
package calypso.Network.Dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import calypso.DatabaseConnection;
import calypso.DatabaseException;
import calypso.MainApp;
import calypso.MainFrame;
import calypso.Configuration.ClientConfig;
import calypso.Network.Authenticator;
import calypso.Network.IpAddress;
import calypso.Network.LocalAddress;
import calypso.Network.NetworkManager;
import calypso.Network.Protocol.ProtocolTest;
import calypso.Security.HostValidator;
import calypso.Utilities.LimitedDocument;
import calypso.Utilities.Utils;
import calypso.tools.FakeContext;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetworkSetupDialogTest {
	/** The main window, counting the setup dialog's calls back. */
	static class Frame extends MainFrame {
		/**
		 * Counts calls to setupDialogClosed, so a test can check that closing the dialog tells the
		 * main window once.
		 */
		int closed;

		Frame() {
			super(new MainApp());
		}

		public void setupDialogClosed() {
			closed++;
		}
	}

	/**
	 * A connection without a database that notes the transaction calls and statements: its one
	 * host is h1, the statement numbered failAt fails, and so does every change of auto-commit
	 * when it is down. The protocols' database does not answer.
	 */
	static class Session extends DatabaseConnection {
		/**
		 * Keeps the calls in the order they arrive, so a whole run can be compared with an
		 * expected sequence.
		 */
		final List<String> calls = new Vector<>();
		/**
		 * When set, every auto-commit change is noted and then throws.
		 */
		boolean down;
		/**
		 * The 1-based number of the execute call that throws. 0 never matches, because the count
		 * is at least 1 once the call is noted.
		 */
		int failAt;

		Session() throws DatabaseException {
		}

		public void connect() {
		}

		public void setAutoCommitRetry(boolean on) throws DatabaseException {
			calls.add("auto " + on);
			// The call is noted before the throw, so failed attempts still show up in calls.
			if (down)
				throw new DatabaseException("down");
		}

		public void commit() {
			calls.add("commit");
		}

		public void rollback() {
			calls.add("rollback");
		}

		public void endTransaction() {
		}

		public void ping() throws DatabaseException {
			// Every ping fails.
			throw new DatabaseException("down");
		}

		public Vector queryRows(String sql, Vector columns) {
			return new Vector();
		}

		public Vector queryRowsPrepared(String sql, Object[] values, Vector columns) {
			// Every prepared query answers one row holding h1.
			return FakeContext.rows(new Object[] { "h1" });
		}

		public boolean execute(String sql) throws DatabaseException {
			calls.add("execute");
			// The count includes the current call. For example, a failAt of 2 makes the second
			// execute throw.
			if (calls.stream().filter("execute"::equals).count() == failAt)
				throw new DatabaseException("failed");
			return true;
		}

		public boolean executePrepared(String sql, Object[] values) {
			calls.add("save");
			return true;
		}

		public boolean executeBatch(Vector statements) {
			return true;
		}
	}

	Frame frame;

	@BeforeClass
	public static void useTempHome() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@After
	public void closeWindows() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	NetworkSetupDialog openFromMenu() throws Exception {
		frame = new Frame();
		// Menu 1 holds the Network setup item. The loop clicks the item with that text.
		JMenu open = frame.getJMenuBar().getMenu(1);
		for (int i = 0; i < open.getItemCount(); i++) {
			JMenuItem item = open.getItem(i);
			if (item.getText().equals("Network setup"))
				edt(() -> item.doClick());
		}
		// Takes the frame's first owned window as the dialog.
		return (NetworkSetupDialog) frame.getOwnedWindows()[0];
	}

	NetworkSetupDialog openFromMain() throws Exception {
		// main builds a dialog of its own. The loop picks the shown one that the menu-opened frame
		// does not own.
		NetworkSetupDialog.main(new String[0]);
		for (Window w : Window.getWindows())
			if (w instanceof NetworkSetupDialog && w.isShowing() && w.getOwner() != frame)
				return (NetworkSetupDialog) w;
		throw new AssertionError();
	}

	static void type(NetworkSetupDialog d, String name, String local, String remote) throws Exception {
		edt(() -> {
			d.nameField.setText(name);
			JTextField[] fields = { d.localAddr1Field, d.localAddr2Field, d.localAddr3Field, d.localAddr4Field,
					d.remoteAddr1Field, d.remoteAddr2Field, d.remoteAddr3Field, d.remoteAddr4Field };
			// The limit of -1 keeps empty parts. "..." + "." + "..." is seven dots and splits into
			// eight empty strings, one for each field.
			String[] parts = (local + "." + remote).split("\\.", -1);
			for (int i = 0; i < 8; i++)
				fields[i].setText(parts[i]);
		});
	}

	static void addHost(NetworkSetupDialog d, String name, String local, String remote) throws Exception {
		type(d, name, local, remote);
		// This handler adds the typed host, as the list checks after each addHost show.
		edt(() -> new ClearButtonListener(d).actionPerformed(null));
	}

	static List<Object> items(javax.swing.JList list) {
		// The cast assumes the list's model is a DefaultListModel.
		return Arrays.asList(((javax.swing.DefaultListModel) list.getModel()).toArray());
	}

	@Test(timeout = 30000)
	public void addHostFromMenuAndMain() throws Exception {
		for (NetworkSetupDialog d : new NetworkSetupDialog[] { openFromMenu(), openFromMain() }) {
			assertFalse(d.isDirty());
			addHost(d, "alpha", "10.0.0.1", "10.0.0.2");
			assertEquals(Arrays.asList("alpha"), items(d.leftList));
			assertEquals(Arrays.asList("alpha"), items(d.rightList));
			// the host keeps the typed addresses, those of its key
			Vector record = (Vector) ((Hashtable) field(d, "hostTable")).get("alpha");
			assertEquals(((Hashtable) field(d, "hostKeys")).get("alpha"),
					Utils.makeKey(record.get(2).toString(), record.get(3).toString()));
			// A new host makes the dialog dirty and enables Start.
			assertTrue(d.isDirty());
			assertTrue(d.startButton.isEnabled());

			// an invalid, an empty and a known name are each refused with a message
			for (String name : new String[] { "bad!name", " ", "ALPHA" }) {
				type(d, name, "10.0.0.3", "10.0.0.4");
				// Uses invokeLater and not invokeAndWait, because the refusal pane would block the
				// event-thread task. closeMessage closes the pane from here.
				later(() -> new ClearButtonListener(d).actionPerformed(null));
				FakeContext.closeMessage();
				assertEquals(Arrays.asList("alpha"), items(d.leftList));
			}
			// so is a host without addresses
			type(d, "beta", "...", "...");
			later(() -> new ClearButtonListener(d).actionPerformed(null));
			FakeContext.closeMessage();
			assertEquals(Arrays.asList("alpha"), items(d.leftList));
		}
	}

	@Test(timeout = 30000)
	public void moveHostsBetweenLists() throws Exception {
		NetworkSetupDialog d = openFromMenu();
		addHost(d, "alpha", "10.0.0.1", "10.0.0.2");
		addHost(d, "beta", "10.0.0.1", "10.0.0.3");
		assertEquals(Arrays.asList("alpha", "beta"), items(d.rightList));

		// unselect both: Start goes off
		edt(() -> {
			// Selects both hosts. The simulated release enables the remove button, which then
			// takes both out of the selected list.
			d.rightList.setSelectionInterval(0, 1);
			new RightListMouseListener(d).mouseReleased(click(d.rightList, 1));
			assertTrue(d.removeFromSelectedButton.isEnabled());
			new RemoveFromSelectedListener(d).actionPerformed(null);
		});
		assertEquals(Arrays.asList(), items(d.rightList));
		// With no host selected, Start is disabled.
		assertFalse(d.startButton.isEnabled());

		// select one again with the button
		edt(() -> {
			d.leftList.setSelectedValue("beta", false);
			new LeftListClickListener(d).mouseReleased(click(d.leftList, 1));
			assertTrue(d.addToSelectedButton.isEnabled());
			new AddToSelectedListener(d).actionPerformed(null);
		});
		assertEquals(Arrays.asList("beta"), items(d.rightList));
		assertTrue(d.startButton.isEnabled());

		// a double click fills the fields with the host
		edt(() -> {
			d.nameField.setText("");
			d.leftList.setSelectedValue("alpha", false);
			// A click count of 2 fills the fields from the highlighted host.
			d.onLeftMouse(click(d.leftList, 2));
		});
		assertEquals("alpha", d.nameField.getText());

		// clear the selected ones through the popup, then delete a known host
		edt(() -> {
			d.rightList.setSelectedIndex(0);
			new RightMenuListener(d).actionPerformed(null);
			d.leftList.setSelectedValue("alpha", false);
			new EditMenuListener(d).actionPerformed(null);
		});
		assertEquals(Arrays.asList(), items(d.rightList));
		// alpha is deleted from the known list, and beta remains.
		assertEquals(Arrays.asList("beta"), items(d.leftList));
	}

	static MouseEvent click(Component c, int count) {
		// A button-1 release at (1, 1) with the given click count, not flagged as a popup trigger.
		return new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_MASK, 1, 1, count, false);
	}

	@Test(timeout = 30000)
	public void startEndsInTheErrorPathAndTheDialogStaysUsable() throws Exception {
		NetworkSetupDialog d = openFromMenu();
		addHost(d, "alpha", "10.0.0.1", "10.0.0.2");
		// Begins the run. The run ends in a message, which the test then closes.
		edt(() -> new AddButtonListener(d).actionPerformed(null));
		// the failed run
		FakeContext.closeMessage();
		addHost(d, "beta", "10.0.0.1", "10.0.0.3");
		assertEquals(Arrays.asList("alpha", "beta"), items(d.leftList));
		// After the failed run the dialog stays shown and still accepts a new host.
		assertTrue(d.isShowing());
	}

	@Test(timeout = 60000)
	public void startRollsBackAFailedOrCancelledRunAndCommitsAConfirmedOne() throws Exception {
		// One frame serves three runs, ending in failure, cancel and OK.
		frame = new Frame();
		for (String end : new String[] { "failure", "cancel", "ok" }) {
			Session session = new Session();
			// Only the failure run makes the auto-commit change throw.
			session.down = end.equals("failure");
			NetworkManager network = new NetworkManager();
			// The same session backs both the authenticator and the dialog.
			NetworkSetupDialog d = new NetworkSetupDialog(frame, new Authenticator(session, network), network, session);
			// the constructor stops at its blank layout before it reads the settings
			d.config = new ClientConfig();
			addHost(d, "alpha", "127.0.0.1", "127.0.0.2");
			// h1 answers: the run shows it in the table
			ServerSocket host = end.equals("failure") ? null : ProtocolTest.answerHostInfo(new Vector());
			// the run that Start begins
			Thread run = new Thread(d);
			// The run goes on its own thread because it shows windows and waits for them to close.
			run.start();
			// Without a host answering, the run fails with a message. Otherwise a TableDialog
			// shows h1, and the test closes it with OK or Cancel.
			if (host == null) {
				FakeContext.closeMessage();
			} else {
				TableDialog table = FakeContext.shown(TableDialog.class, w -> true);
				edt(() -> (end.equals("ok") ? new CloseAction(table) : new CancelAction(table)).actionPerformed(null));
				host.close();
			}
			// The wait is bounded, so a stuck run still lets the assertions report.
			run.join(10000);
			if (end.equals("ok"))
				assertEquals(Arrays.asList("auto false", "auto false", "save", "save", "execute", "commit", "commit",
						"auto true"), session.calls);
			else
				assertEquals(end, Arrays.asList("auto false", "rollback", "auto true"), session.calls);
		}
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test(timeout = 30000)
	public void helpFailsWithAMessageAndCloseAsksAndTellsTheMainWindow() throws Exception {
		NetworkSetupDialog d = openFromMenu();
		// The detect handler fails with a message, which the test closes.
		edt(() -> new DetectButtonListener(d).actionPerformed(null));
		FakeContext.closeMessage();

		addHost(d, "alpha", "10.0.0.1", "10.0.0.2");
		// With an unsaved host, closing asks a question first. That pane blocks, so the close is
		// queued with invokeLater.
		later(() -> new RemoveButtonListener(d).actionPerformed(null));
		// the close goes on once the question is gone
		FakeContext.closeMessage();
		assertFalse(d.isShowing());
		// The main window hears of the close exactly once.
		assertEquals(1, frame.closed);
	}

	@Test
	public void addressFieldsTakeThreeDigits() throws Exception {
		// Built with all nulls, only to reach the first address field's document.
		LimitedDocument part = new NetworkSetupDialog(null, null, null, null).localAddr1Model;
		// "19" is taken. "a" is refused as a non-digit. "23" would make four characters and is
		// refused. "2" fits, giving "192".
		part.insertString(0, "19", null);
		part.insertString(2, "a", null);
		part.insertString(2, "23", null);
		part.insertString(2, "2", null);
		assertEquals("192", part.getText(0, part.getLength()));
	}

	@Test
	public void hostAndUserNames() {
		// Letters, digits, hyphen, dot and underscore pass. An empty name, a leading hyphen and a
		// slash fail, and "Admin" is not an allowed user name.
		assertTrue(HostValidator.isValid("host-1.lab_2"));
		assertFalse(HostValidator.isValid(""));
		assertFalse(HostValidator.isValid("-host"));
		assertFalse(HostValidator.isValid("a/b"));
		assertFalse(HostValidator.isAllowedName("Admin"));
	}

	@Test
	public void addresses() {
		// Surrounding spaces are ignored, and each part becomes an int from 0 to 255.
		assertArrayEquals(new int[] { 10, 0, 255, 1 }, IpAddress.parse(" 10.0.255.1 "));
		// Null, a wrong part count, a part above 255, a non-digit or an empty part each give an
		// empty array.
		for (String bad : new String[] { null, "", "1.2.3", "1.2.3.4.5", "1.2.3.256", "1.2.x.4", "1..3.4" })
			assertEquals(0, IpAddress.parse(bad).length);
		// The host code is exactly six digits.
		assertTrue(LocalAddress.getHostCode().matches("[0-9]{6}"));
	}
}
