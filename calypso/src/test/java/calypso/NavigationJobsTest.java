/*
 * UI tests of NavigationTree inside a shown MainFrame. They cover building and rebuilding the top
 * folders over a plain MainApp, the right-click menu and double-click handling, and
 * selectMatchingNode locating items, records and log entries held in a FakeStore. Each test builds
 * and shows its frame on the event thread, and the frame is disposed after the test.
 */
package calypso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import calypso.proxies.ItemProxy;
import calypso.tools.FakeContext;

public class NavigationJobsTest
{
	private MainFrame frame;

	@BeforeClass
	public static void useTempHome() throws Exception
	{
		// Gives this class an empty temp directory as its home directory.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// loads the mouse events' class before a window shows: loaded first on the event thread while the
		// toolkit's thread hands a new window its first pointer event, the two threads wait on each other
		MouseEvent.getMouseModifiersText(0);
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private NavigationTree open(MainApp app) throws Exception
	{
		// Builds and shows the frame on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame(app);
			frame.setVisible(true);
		});
		return frame.tree;
	}

	private int topFolders(NavigationTree tree)
	{
		// Counts the root's direct children, which are the top folders.
		return tree.getModel().getChildCount(tree.getModel().getRoot());
	}

	@Test(timeout = 30000)
	public void treeIsBuiltAndRebuiltWithTheStoreRefusing() throws Exception
	{
		NavigationTree tree = open(new MainApp());
		SwingUtilities.invokeAndWait(() -> {
			// catalog, category, list, group list, query and admin folders, without rows
			assertEquals(6, topFolders(tree));
			// The category folder has two children.
			assertEquals(2, tree.categoryNode.getChildCount());
			tree.reset();
			// Refreshes every listed branch code in turn, 0 to 8 and then 20. The top folder count
			// stays at six afterwards.
			for (int branch : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 20 }) {
				tree.refreshNodes(branch);
			}
			assertEquals(6, topFolders(tree));
		});
	}

	@Test(timeout = 30000)
	public void rightClickShowsTheNodesMenuAndDoubleClickReachesTheMainWindow() throws Exception
	{
		NavigationTree tree = open(new MainApp());
		SwingUtilities.invokeAndWait(() -> {
			// Row 2 is the list folder. The clicks land 5 pixels inside its bounds.
			Rectangle list = tree.getRowBounds(2);
			// A button-3 press flagged as a popup trigger makes the tree show its node menu inside
			// the frame.
			tree.processMouseEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					list.x + 5, list.y + 5, 1, true, MouseEvent.BUTTON3));
			assertNotNull(FakeContext.find(frame, JPopupMenu.class));
			tree.clearSelection();
			// Puts a plain JTable in the content pane first, so the check after the double click
			// sees the panel that the click brought in.
			frame.showContent(new JTable());
			// A click with count 2 counts as a double click on the list folder.
			tree.processMouseEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
					list.x + 5, list.y + 5, 2, false, MouseEvent.BUTTON1));
			// the list folder's panel: the proxy table
			assertTrue(FakeContext.find(frame.getContentPane(), JTable.class).getModel() instanceof ProxyTableModel);
		});
	}

	/** Selecting a node shows its panel; a row added to the store shows after Open > Reload tree. */
	@Test(timeout = 30000)
	public void selectMatchingNodeFindsItemsRecordsAndLogEntriesAndShowsTheirPanels() throws Exception
	{
		// The items are given out of order, beta before alpha. The store also holds record 7 and
		// log entry 5.
		FakeStore store = new FakeStore().row("items", "name", "beta", "id", "2").row("items", "name", "alpha", "id", "1")
				.row("records", "name", "r7", "id", "7", "kind", "29")
				.row("logs", "name", "l5", "id", "5", "level", "1");
		NavigationTree tree = open(store);
		SwingUtilities.invokeAndWait(() -> {
			try {
				ItemProxy alpha = new ItemProxy(store, 1);
				alpha.load();
				tree.selectMatchingNode(alpha, false);
				// Both the tree's selection and the content panel switch to alpha.
				assertEquals("alpha", ((ItemProxy) tree.getSelectedValue()).getName());
				assertEquals("alpha", FakeContext.find(frame.getContentPane(), TargetSummaryPanel.class).targetName);
				RecordLoader record = new RecordLoader(store, "7");
				record.loadFields();
				tree.selectMatchingNode(record, false);
				assertEquals("r7", ((RecordLoader) tree.getSelectedValue()).getName());
				FolderLoader log = new FolderLoader(store, "5");
				log.loadFields();
				tree.selectMatchingNode(log, false);
				assertEquals("l5", ((FolderLoader) tree.getSelectedValue()).getName());
				// The log entry brings a table whose model is an EventLogPanel.
				assertTrue(FakeContext.find(frame.getContentPane(), JTable.class).getModel() instanceof EventLogPanel);
				tree.clearSelection();
				// The store has no record 8, so no node matches and the selection stays empty.
				tree.selectMatchingNode(new RecordLoader(store, "8"), false);
				assertNull(tree.getSelectedValue());
			} catch (ServiceException e) {
				throw new AssertionError(e);
			}
		});
		// gamma is added after the tree is built, so it can only appear once the tree reloads.
		store.row("items", "name", "gamma", "id", "3");
		FakeContext.click(frame, "Reload tree");
		// After the reload, gamma is the catalog's third child.
		SwingUtilities.invokeAndWait(() -> assertEquals("gamma", tree.catalogNode.getChildAt(2).toString()));
	}
}
