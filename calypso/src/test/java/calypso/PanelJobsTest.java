/*
 * Checks that the main window's Open menu swaps the content area between the subscription, target,
 * event, event table and proxy views, and that these views fill from a store or stay empty when
 * the database refuses. Each test builds a MainFrame on the Swing thread over either a MainApp,
 * whose database refuses here, or a FakeStore seeded with rows by table name and column-value
 * pairs. The pick helper clicks a menu item by label and returns whichever JTable model the
 * content pane then holds, so assertions read the model the user would see. The @After hook
 * disposes whatever frame the test left in the shared field.
 */
package calypso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import calypso.Network.Dialogs.ServerAddDialog;
import calypso.Network.Dialogs.ServerDialog;
import calypso.tools.FakeContext;

public class PanelJobsTest
{
	/**
	 * Each test assigns it on the Swing thread; JUnit makes a fresh instance per test, so close()
	 * only ever sees the frame of the test just run.
	 */
	private MainFrame frame;

	@BeforeClass
	public static void useTempHome() throws Exception
	{
		// Points user.home at a new temporary directory once for the class, so anything written
		// under the home directory lands there.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@After
	public void close() throws Exception
	{
		// Disposed on the Swing thread, where it was built, releasing its native window before the
		// next test creates another.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	// picks an item of the main window's Open menu and returns the table model the content area then shows
	private TableModel pick(String label)
	{
		// The Open menu is taken by position 1 of the menu bar, so reordering the bar's menus
		// breaks this lookup.
		JMenu open = frame.getJMenuBar().getMenu(1);
		// Every item with a matching text is clicked, not just the first; doClick fires the item's
		// listeners at once, so the content has switched before find runs.
		for (int i = 0; i < open.getItemCount(); i++) {
			JMenuItem item = open.getItem(i);
			if (item.getText().equals(label)) {
				item.doClick();
			}
		}
		// find searches depth-first and returns the first JTable in component order, or null when
		// the current view holds none.
		JTable table = FakeContext.find(frame.getContentPane(), JTable.class);
		return table == null ? null : table.getModel();
	}

	@Test(timeout = 30000)
	public void panelsOpenFromTheMenuAndShowNothingWhenTheStoreRefuses() throws Exception
	{
		// The whole test runs inside one invokeAndWait, so each click and check sees the content
		// pane directly; a failed assertion comes back wrapped by invokeAndWait and still fails
		// the test.
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame(new MainApp());
			frame.setVisible(true);
			pick("Subscriptions");
			SubscriptionPanel subscriptions = FakeContext.find(frame.getContentPane(), SubscriptionPanel.class);
			// With the database refusing, the subscription table is left without rows rather than
			// raising an error.
			assertEquals(0, subscriptions.scrollTable.getRowCount());
			pick("Target");
			TargetSummaryPanel target = FakeContext.find(frame.getContentPane(), TargetSummaryPanel.class);
			// the four labels, and no values
			assertEquals(4, target.summaryTable.getRowCount());
			assertNull(target.summaryTable.getValueAt(0, 1));
			TableModel events = pick("Events");
			// Here the table's model is the EventLogPanel itself, which is why pick can hand it
			// back as a TableModel.
			assertTrue(events instanceof EventLogPanel);
			assertEquals(0, events.getRowCount());
			// The four columns exist even with no rows; the filtering test below reads the event
			// text from column 3.
			assertEquals(4, events.getColumnCount());
			// showEvents with an empty filter goes to the database again and also yields an empty
			// model.
			assertEquals(0, frame.showEvents("").getRowCount());
			TableModel eventTable = pick("Event table");
			assertTrue(eventTable instanceof EventTableModel);
			assertEquals(0, eventTable.getRowCount());
			TableModel proxies = pick("Proxies");
			assertTrue(proxies instanceof ProxyTableModel);
			assertEquals(0, proxies.getRowCount());
		});
	}

	/** The dialogs get the store's servers, or none with the database's message on the status line. */
	@Test(timeout = 30000)
	public void serversComeFromTheStoreOrNoneWithTheMessage() throws Exception
	{
		// One servers row; getServers yields each row as a list of id, address and title, in that
		// order.
		FakeStore store = new FakeStore().row("servers", "id", "4", "address", "host4", "title", "east");
		SwingUtilities.invokeAndWait(() -> frame = new MainFrame(store));
		assertEquals("[[4, host4, east]]", frame.getServers().toString());
		SwingUtilities.invokeAndWait(() -> {
			// The first frame is disposed here because close() only disposes the one left in the
			// field.
			frame.dispose();
			frame = new MainFrame(new MainApp());
		});
		// Called off the Swing thread: with a refusing database the list is empty instead of an
		// exception.
		assertTrue(frame.getServers().isEmpty());
		// The status line is read on the Swing thread; it shows the database's message, which is
		// empty here, the same value StartTest waits for.
		SwingUtilities.invokeAndWait(() -> assertEquals("", frame.getStatusText()));
	}

	/** Server and Add server stop before anything closes them: they open without modality and the main window still answers. */
	@Test(timeout = 30000)
	public void serverDialogsLeaveTheMainWindowFree() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame(new MainApp());
			frame.setVisible(true);
		});
		// FakeContext.click runs on the Swing thread and returns after the action; a modal
		// dialog's setVisible would block that event, and this call would not return before the
		// timeout.
		FakeContext.click(frame, "Server");
		FakeContext.click(frame, "Add server");
		int shown = 0;
		// getOwnedWindows also lists hidden windows, so only showing dialogs of the two types are
		// counted.
		for (Window w : frame.getOwnedWindows()) {
			if (w.isShowing() && (w instanceof ServerDialog || w instanceof ServerAddDialog)) {
				assertFalse(((JDialog) w).isModal());
				shown++;
			}
		}
		// Both types are counted together, so two showing dialogs of either type also pass this
		// check.
		assertEquals(2, shown);
		// Menu clicks still switch the content while both dialogs are open.
		SwingUtilities.invokeAndWait(() -> assertTrue(pick("Events") instanceof EventLogPanel));
	}

	@Test(timeout = 30000)
	public void eventsAreFilteredByTextAndDatesAndProxiesCountTheirMembers() throws Exception
	{
		// Two events three days apart, with levels 1 and 3, and one proxy with id 3 whose two
		// proxy_members rows point to it by proxy_id.
		FakeStore store = new FakeStore()
				.row("events", "time", "2026-01-02", "level", "1", "source", "s", "text", "disk full")
				.row("events", "time", "2026-01-05", "level", "3", "source", "s", "text", "ok")
				.row("proxies", "name", "p", "id", "3")
				.row("proxy_members", "proxy_id", "3", "member", "m1").row("proxy_members", "proxy_id", "3", "member", "m2");
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame(store);
			// A null filter selects every event: both rows.
			assertEquals(2, frame.showEvents(null).getRowCount());
			// The text filter disk matches only the first event's text.
			EventLogPanel found = frame.showEvents("disk");
			assertEquals(1, found.getRowCount());
			assertEquals("disk full", found.getValueAt(0, 3));
			// loadFiltered reloads the same model in place; the empty text drops the earlier disk
			// filter, and the date 2026-01-03 works as a lower bound on the time column, leaving
			// only the event of 2026-01-05.
			found.loadFiltered("", "2026-01-03", "");
			assertEquals("2026-01-05", found.getValueAt(0, 0));
			assertEquals(1, found.getRowCount());
			// Column 1 holds the member count as a string: the two proxy_members rows with
			// proxy_id 3 give 2.
			ProxyTableModel proxies = frame.showProxies();
			assertEquals("p", proxies.getValueAt(0, 0));
			assertEquals("2", proxies.getValueAt(0, 1));
		});
	}

	@Test(timeout = 30000)
	public void subscriptionRowsAreCountedByStateAndSortedByAHeaderClick() throws Exception
	{
		FakeStore store = new FakeStore();
		// Each item is name, target and state; the targets t3, t10, t1, t2 give t1, t10, t2, t3 in
		// plain string order, and two of the four items are in state 2.
		String[][] items = { { "n1", "t3", "1" }, { "n2", "t10", "2" }, { "n3", "t1", "4" }, { "n4", "t2", "2" } };
		for (String[] item : items) {
			store.row("subscription_items", "subscription", "s1", "name", item[0], "target", item[1], "start", "",
					"state", item[2], "end", "");
		}
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame(store);
			// A separate panel over the same store lets the test call loadSubscription directly;
			// the frame is not used again, but close() still needs one to dispose.
			SubscriptionPanel panel = new SubscriptionPanel(store);
			try {
				// The rows and label1 are checked after this call whether or not the icon lookup
				// fails, so both must already be set when the error would be thrown.
				panel.loadSubscription("s1");
			} catch (NoClassDefFoundError blankIconClassName) {
				// the counts' icons are looked up by a class whose name is a blank string
			}
			JTable table = panel.scrollTable;
			assertEquals(4, table.getRowCount());
			// the state column is dropped from the shown rows; label1 counts the rows in state 2
			assertEquals(4, ((java.util.Vector) ((javax.swing.table.DefaultTableModel) table.getModel())
					.getDataVector().get(0)).size());
			assertEquals("2", panel.label1.getText());
			// the first shown column is the target (model column 1)
			new HeaderClickListener(panel).mouseClicked(new MouseEvent(table.getTableHeader(),
					MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			// Digits are compared by number: t10 follows t3 instead of following t1 as plain
			// string order would put it.
			String[] sorted = { "t1", "t2", "t3", "t10" };
			for (int row = 0; row < 4; row++) {
				// The model is read, not the view, so the header click must reorder the model's
				// own rows.
				assertEquals(sorted[row], table.getModel().getValueAt(row, 1));
			}
		});
	}
}
