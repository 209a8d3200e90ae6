/*
 * Exercises the LDAP settings dialog against scripted settings tables, and its save task against
 * an in-memory UnboundID directory on a loopback port. table() builds an AppContext proxy that
 * answers each query with a copy of one row, or with no rows until the first update when asked,
 * and records each executeUpdate statement in updates. open() builds the dialog on the Swing
 * thread and finish() completes its setup by reflection before showing it. Clicks that raise a
 * message box are queued with invokeLater and then closed by FakeContext.closeMessage, and every
 * window is disposed after each test.
 */
package calypso.tools.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import calypso.AppContext;
import calypso.AppState;
import calypso.MainApp;
import calypso.MainFrame;
import calypso.tools.FakeContext;
import calypso.Utilities.Utils;

/**
 * The LDAP settings dialog. Its constructor stops at the blanked BorderLayout constraint of its content
 * pane (its own catch takes it), so the tests put its tabs and radio groups in and run the rest of the
 * constructor (the init methods, addListeners() and loadEntries()) as the constructor would.
 */
public class LdapConfigDialogTest
{
	/**
	 * Per instance, so each test starts with no recorded updates; the table proxy decides whether
	 * it is still empty from this list.
	 */
	private final List<String> updates = new ArrayList<>();

	@BeforeClass
	public static void useTempHome() throws Exception
	{
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@After
	public void closeWindows() throws Exception
	{
		// Disposes every window the JVM knows, including the main windows and dialogs opened by
		// main().
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/** A settings table holding the row, empty until the first update when asked. */
	private AppContext table(Vector row, boolean empty)
	{
		// Any call other than executeUpdate, query included, gets a new Vector holding a copy of
		// the row, so the dialog cannot change the test's row.
		return (AppContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { AppContext.class }, (p, m, a) -> {
			if (m.getName().equals("executeUpdate"))
			{
				updates.add((String) a[0]);
				return true;
			}
			// While empty is set, queries return no rows until the first update, so the dialog's
			// insert of a missing row can be followed.
			return empty && updates.isEmpty() ? new Vector() : new Vector(List.of(new Vector(row)));
		});
	}

	private static Vector row(String... cells)
	{
		Vector row = new Vector(List.of(cells));
		// Pads to 17 cells; setSize fills with null, which replaceAll turns into empty strings, so
		// row() with no cells gives 17 empty strings.
		row.setSize(17);
		Collections.replaceAll(row, null, "");
		return row;
	}

	/** The rest of the constructor, past the blank constraint. */
	private static LdapConfigDialog finish(LdapConfigDialog dlg) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				// Tabs go in the order scheme, mode, auth, so tab indexes 1 and 2 in the tests are
				// the mode and auth tabs.
				for (JPanel tab : new JPanel[] { dlg.schemePanel, dlg.modePanel, dlg.authPanel })
				{
					dlg.tabs.add(tab, "");
				}
				for (AbstractButton radio : new AbstractButton[] { dlg.radioNone, dlg.radioSsl, dlg.radioStartTls, dlg.radioOther })
				{
					dlg.schemeGroup.add(radio);
				}
				for (AbstractButton radio : new AbstractButton[] { dlg.authNone, dlg.authSimple, dlg.authSasl })
				{
					dlg.authModeGroup.add(radio);
				}
				// Called in the constructor's order; because loadEntries comes after addListeners,
				// the listeners react to the fields being filled.
				for (String name : new String[] { "initSchemeCommands", "initModeCommands", "initGroups", "addListeners", "loadEntries" })
				{
					Method m = LdapConfigDialog.class.getDeclaredMethod(name);
					m.setAccessible(true);
					m.invoke(dlg);
				}
				dlg.updateFieldStates(LdapConfigDialog.FIELD_HOST);
				dlg.setVisible(true);
			}
			catch (Exception e)
			{
				// Reflection wraps failures in InvocationTargetException; rethrowing unchecked
				// makes invokeAndWait report it and the test fail.
				throw new IllegalStateException(e);
			}
		});
		return dlg;
	}

	private static LdapConfigDialog open(AppContext service) throws Exception
	{
		LdapConfigDialog[] dlg = new LdapConfigDialog[1];
		// The one-element array carries the instance built on the Swing thread out of the lambda.
		SwingUtilities.invokeAndWait(() -> dlg[0] = new LdapConfigDialog(null, service));
		return finish(dlg[0]);
	}

	private static void click(AbstractButton button) throws Exception
	{
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static int closedPort() throws Exception
	{
		// Binds a free loopback port and closes it on return, giving a port where nothing listens
		// unless another process takes it in between.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	@Test(timeout = 30000)
	public void opensFromMenuAndMainAndLoadsItsRow() throws Exception
	{
		MainFrame[] frame = new MainFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new MainFrame(new MainApp());
			frame[0].setVisible(true);
		});
		FakeContext.click(frame[0], "LDAP");
		LdapConfigDialog fromMenu = finish(FakeContext.shown(LdapConfigDialog.class, w -> w.getOwner() == frame[0]));
		// The dialog opened from the menu uses the frame's MainApp as its data service.
		assertSame(frame[0].getApp(), fromMenu.service);
		// the database refuses: the dialog's own catch takes it and the fields stay empty
		assertEquals(0, fromMenu.entries.size());
		assertEquals("", fromMenu.hostField.getText());

		// main opens a main window and dialog of its own; the owner check below tells them apart
		// from the menu's frame.
		SwingUtilities.invokeAndWait(() -> LdapConfigDialog.main(new String[0]));
		// over a main window of its own
		FakeContext.shown(LdapConfigDialog.class, w -> w.getOwner() instanceof MainFrame && w.getOwner() != frame[0]);

		// an empty table gets its row first, then the row fills the fields
		LdapConfigDialog dlg = open(table(row("1", "ldap.test", "389", "636", "1", "", "", "", "", "", "", "", "", Utils.encrypt("pw")), true));
		// One insert creates the row, and only after it does the proxy return the row to
		// loadEntries.
		assertEquals(1, updates.size());
		assertEquals("ldap.test", dlg.hostField.getText());
		// The stored password cell holds Utils.encrypt output, and the field shows the decrypted
		// text.
		assertEquals("pw", new String(dlg.passwordField.getPassword()));
		assertTrue(dlg.radioNone.isSelected());
		// With this row the no-scheme radio is selected, and the mode tab at index 1 stays
		// disabled.
		assertFalse(dlg.tabs.isEnabledAt(1));
	}

	@Test(timeout = 30000)
	public void radiosAndTypingEnableTheFields() throws Exception
	{
		// The primary radios switch the port field between this row's 1389 and 1636, while the
		// secondary secure radio below gives 636.
		LdapConfigDialog dlg = open(table(row("1", "", "1389", "1636", "1", "", "2389", ""), false));
		click(dlg.radioSsl);
		assertTrue(dlg.tabs.isEnabledAt(1) && dlg.tabs.isEnabledAt(2));
		click(dlg.radioNone);
		assertFalse(dlg.tabs.isEnabledAt(1) || dlg.tabs.isEnabledAt(2));

		click(dlg.primarySecure);
		assertEquals("1636", dlg.portField.getText());
		click(dlg.primaryPlain);
		assertEquals("1389", dlg.portField.getText());

		// The secondary fields enable in a chain: a primary host enables the secondary host and
		// the first address, and each filled address enables the next.
		assertFalse(dlg.secondaryHostField.isEnabled() || dlg.addressField1.isEnabled());
		SwingUtilities.invokeAndWait(() -> dlg.hostField.setText("ldap.test"));
		assertTrue(dlg.secondaryHostField.isEnabled() && dlg.addressField1.isEnabled());
		click(dlg.secondarySecure);
		assertEquals("636", dlg.secondaryPortField.getText());
		assertFalse(dlg.addressField2.isEnabled());
		SwingUtilities.invokeAndWait(() -> dlg.addressField1.setText("10.0.0.1"));
		assertTrue(dlg.addressField2.isEnabled());
		assertFalse(dlg.addressField3.isEnabled());
		SwingUtilities.invokeAndWait(() -> dlg.addressField2.setText("10.0.0.2"));
		assertTrue(dlg.addressField3.isEnabled());
	}

	@Test(timeout = 30000)
	public void testValidatesSavesAndReportsTheSearch() throws Exception
	{
		// A port with nothing listening on it, so any connection attempt there is refused.
		String port = String.valueOf(closedPort());
		LdapConfigDialog dlg = open(table(row("1", "127.0.0.1", port, port, "1"), false));
		SwingUtilities.invokeAndWait(() -> {
			dlg.radioSsl.doClick();
			dlg.portField.setText("");
		});
		// Queued with invokeLater because the error box holds the click's event until closeMessage
		// disposes it; invokeAndWait would not return.
		SwingUtilities.invokeLater(dlg.testButton::doClick);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// Validation selects the tab holding the bad field: index 1, the mode tab.
		assertEquals(1, dlg.tabs.getSelectedIndex());
		SwingUtilities.invokeAndWait(() -> {
			dlg.portField.setText(port);
			dlg.secondaryPortField.setText("389");
			// The port is now set, but this address still fails validation, since isValidAddress
			// refuses every address, as the last test shows.
			dlg.addressField1.setText("10.0.0.1");
		});
		SwingUtilities.invokeLater(dlg.testButton::doClick);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// Nothing is saved while validation fails.
		assertTrue(updates.isEmpty());

		// no scheme: the changed columns are saved, a typed quote doubled, and the saved row is searched; nothing listens there
		SwingUtilities.invokeAndWait(() -> dlg.filterField.setText("(sn=O'Brien)"));
		click(dlg.radioNone);
		SwingUtilities.invokeLater(dlg.testButton::doClick);
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// A single update is issued before the search fails on the closed port.
		assertEquals(1, updates.size());
		assertTrue(updates.get(0).contains("(sn=O''Brien)"));
		// Debug is on after the failed search; it is global state, so it is switched off for the
		// other tests.
		assertTrue(AppState.isDebug());
		AppState.setDebug(false, "");
		// After the error the dialog stays open and usable.
		assertTrue(dlg.isShowing() && dlg.isEnabled());
	}

	@Test(timeout = 30000)
	public void saveTaskSearchesThePrimaryThenTheSecondary() throws Exception
	{
		// Base dc=test, an extra bind credential for cn=admin, and a listener on a free loopback
		// port.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=test");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=test", "objectClass: domain", "dc: test");
		// The entry uid=a under the base is what the filter (uid=a) finds.
		server.add("dn: uid=a,dc=test", "objectClass: account", "uid: a");
		server.startListening();
		try
		{
			String live = String.valueOf(server.getListenPort());
			String dead = String.valueOf(closedPort());
			LdapConfigDialog dlg = open(table(row(), false));
			// First pass: a live primary and no secondary host; second pass: a dead primary with a
			// secondary on 127.0.0.1. Both passes end with the dialog hidden, so the second search
			// reached the secondary.
			for (String[] servers : new String[][] { { live, "" }, { dead, "127.0.0.1" } })
			{
				SwingUtilities.invokeAndWait(() -> dlg.setVisible(true));
				new SaveTask(dlg, row("1", "127.0.0.1", servers[0], "1", servers[1], live, "1", "", "", "",
						"cn=admin", Utils.encrypt("secret"), "dc=test", "(uid=a)", "2")).run();
				// run() executes on the test thread; the empty invokeAndWait waits for anything
				// the task queued on the Swing thread before the check.
				SwingUtilities.invokeAndWait(() -> { });
				assertFalse(dlg.isShowing());
			}
			SwingUtilities.invokeAndWait(() -> dlg.setVisible(true));
			// The wrong password makes the bind fail: an error box shows and the dialog stays
			// open.
			new SaveTask(dlg, row("1", "127.0.0.1", live, "1", "", "", "1", "", "", "",
					"cn=admin", Utils.encrypt("wrong"), "dc=test", "(uid=a)", "2")).run();
			assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
			assertTrue(dlg.isShowing());
		}
		finally
		{
			// true also closes any connections still open.
			server.shutDown(true);
		}
	}

	@Test(timeout = 30000)
	public void helpCancelAndCloseButton() throws Exception
	{
		LdapConfigDialog dlg = open(table(row(), false));
		SwingUtilities.invokeLater(dlg.helpButton::doClick);
		// there is no help file under the blank name
		assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
		// Cancel disposes the dialog.
		click(dlg.cancelButton);
		assertFalse(dlg.isDisplayable());

		LdapConfigDialog other = open(table(row(), false));
		// The window-closing event, as sent by the close box, disposes the dialog as well.
		SwingUtilities.invokeAndWait(() -> other.dispatchEvent(new WindowEvent(other, WindowEvent.WINDOW_CLOSING)));
		assertFalse(other.isDisplayable());
	}

	@Test(timeout = 30000)
	public void addressesAndPortsKeepTheirRules() throws Exception
	{
		LdapConfigDialog dlg = open(table(row(), false));
		assertFalse(dlg.isValidAddress(""));
		// the blanked suffix test refuses every address, as the code has it
		assertFalse(dlg.isValidAddress("10.0.0.1"));
		SwingUtilities.invokeAndWait(() -> {
			// Letters and a six-digit number are refused whole: both port fields stay empty.
			dlg.portField.setText("12a");
			dlg.secondaryPortField.setText("123456");
		});
		assertEquals("", dlg.portField.getText());
		assertEquals("", dlg.secondaryPortField.getText());
		SwingUtilities.invokeAndWait(() -> dlg.portField.setText("65535"));
		// The largest port, 65535, is taken.
		assertEquals("65535", dlg.portField.getText());
	}
}
