/*
 * UI tests of CreateUserDialog, reached as the main window's menu reaches it. Each test builds a
 * MainFrame, takes the half-built dialog from the frame's owned windows, fills its fields and
 * lists directly, and clicks its buttons. Option panes the dialog shows block their thread, so
 * paneOf runs the action on a thread of its own and returns the message of the pane it closes.
 * Saves run against a FakeStore, and the test reads the rows written to it.
 */
package calypso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import calypso.tools.FakeContext;
import java.awt.Window;
import java.nio.file.Files;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CreateUserDialogTest
{
	private MainFrame frame;
	private CreateUserDialog dialog;

	@BeforeClass
	public static void useTempHome() throws Exception
	{
		// Points user.home at a fresh temp directory, so anything the app reads or writes under
		// the home directory starts empty for this class.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	@Before
	public void openFromMenu() throws Exception
	{
		// A plain MainApp backs the frame here. The save tests below replace this frame with one
		// built over a FakeStore.
		frame = new MainFrame(new MainApp());
		openDialog();
	}

	/**
	 * Opens the dialog as the menu does. Its construction stops at the blank layout
	 * constraint of buildUi and reports it; the dialog built so far is the frame's.
	 */
	private void openDialog() throws Exception
	{
		// the frame holds its windows weakly: a collection may take the unfinished dialog first, then it opens again
		dialog = null;
		// Up to three attempts. Each attempt opens the dialog and scans the frame's owned windows
		// for it. The loop stops at the first attempt that finds it.
		for (int tries = 0; dialog == null && tries < 3; tries++) {
			// Opening shows a pane, so the call goes through paneOf. A non-null message confirms
			// that the pane appeared and was closed.
			assertNotNull(paneOf(() -> frame.openUserDialog()));
			for (Window w : frame.getOwnedWindows()) {
				if (w instanceof CreateUserDialog) {
					dialog = (CreateUserDialog) w;
				}
			}
		}
		// The dialog never reaches the point of showing, so the tests work on a hidden dialog.
		assertFalse(dialog.isShowing());
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Runs the action on its own thread and gives the message of the option pane it shows. */
	private static Object paneOf(Runnable action) throws Exception
	{
		// Runs on a separate thread because the pane the action shows blocks that thread. The pane
		// is closed from the test's thread, and the join then waits for the action to finish.
		Thread thread = new Thread(action);
		thread.start();
		Object message = FakeContext.closeMessage().getMessage();
		thread.join();
		return message;
	}

	private boolean okRefusedWithMessage() throws Exception
	{
		// A refusal means a pane was shown and saved stayed false.
		return paneOf(() -> dialog.okButton.doClick()) != null && !dialog.saved;
	}

	@Test(timeout = 30000)
	public void createUserIsRefusedByTheConnection() throws Exception
	{
		dialog.nameField.setText("alice");
		dialog.passwordField.setText("secret");
		dialog.confirmField.setText("secret");
		assertTrue(okRefusedWithMessage());
		assertFalse(dialog.saved);
		// Nothing was written, so no id was assigned and getResultId stays 0.
		assertEquals(0, dialog.getResultId());
	}

	@Test(timeout = 30000)
	public void emptyNameAndUnmatchedPasswordAreRefused() throws Exception
	{
		// With no name typed, OK is refused and the matching passwords are left as typed.
		dialog.passwordField.setText("one");
		dialog.confirmField.setText("one");
		assertTrue(okRefusedWithMessage());
		assertEquals("one", new String(dialog.passwordField.getPassword()));

		dialog.nameField.setText("alice");
		dialog.confirmField.setText("two");
		// With a name but mismatched passwords, the refusal clears both password fields.
		assertTrue(okRefusedWithMessage());
		assertEquals("", new String(dialog.passwordField.getPassword()));
		assertEquals("", new String(dialog.confirmField.getPassword()));

		// the check box blanks and locks both fields, and the match is not checked
		dialog.passwordField.setText("one");
		dialog.showPasswordCheck.setSelected(true);
		// The adapter is called directly because setSelected fires no action event.
		new CreateUserDialog_showPasswordCheck_actionAdapter(dialog).actionPerformed(null);
		assertFalse(dialog.passwordField.isEditable());
		assertEquals("", new String(dialog.passwordField.getPassword()));
		// Even with the match unchecked, OK is still refused and nothing is saved.
		assertTrue(okRefusedWithMessage());
		assertFalse(dialog.saved);
	}

	/**
	 * A save writes the user and links it to the chosen group and to the item selected in the
	 * main window's tree (the entry below the tree's top folder).
	 */
	@Test(timeout = 30000)
	public void saveWritesTheUserAndItsLinks() throws Exception
	{
		// Disposes the frame from setup and builds one over a FakeStore that holds the item alpha
		// with id 1.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		FakeStore store = new FakeStore().row("items", "name", "alpha", "id", "1");
		frame = new MainFrame(store);
		// Selects the first child under the tree's catalog node, which is alpha.
		frame.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) frame.tree.catalogNode.getFirstChild()).getPath()));
		openDialog();
		typeUserInGroup();
		// the settings tab that buildUi makes after its stop
		dialog.settingsPanel = new SettingsPanel(dialog, 0, store);
		// Both clicks run in one event-thread task. The add first moves g1 into the chosen groups,
		// then OK saves.
		SwingUtilities.invokeAndWait(() -> {
			dialog.groupAddButton.doClick();
			dialog.okButton.doClick();
		});
		assertTrue(dialog.saved);
		// The first user written to an empty users table gets id 1 under FakeStore's next-id rule.
		assertEquals(1, dialog.getResultId());
		assertEquals("alice", store.table("users").get(0).get("name"));
		assertEquals("secret", store.table("users").get(0).get("password"));
		Vector links = new Vector();
		for (java.util.Map<String, String> link : store.table("user_links")) {
			links.add(link.get("user_id") + " " + link.get("kind") + " " + link.get("target"));
		}
		// Each entry reads "user kind target". Kind 0 links the group id 40, and kind 6 links the
		// selected item's name, alpha.
		assertEquals("[1 0 40, 1 6 alpha]", links.toString());
	}

	/** A link that the store refuses leaves the user unsaved and the dialog open, with the store's message. */
	@Test(timeout = 30000)
	public void aRefusedLinkIsNotASave() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		// Overrides the store's executePrepared. Any statement naming user_links throws, and every
		// other statement passes to the parent.
		frame = new MainFrame(new FakeStore() {
			public boolean executePrepared(String sql, Object[] values) throws DatabaseException
			{
				if (sql.contains("user_links")) {
					throw new DatabaseException("refused");
				}
				return super.executePrepared(sql, values);
			}
		});
		openDialog();
		typeUserInGroup();
		SwingUtilities.invokeAndWait(() -> dialog.groupAddButton.doClick());
		// OK shows the store's message and saved stays false.
		assertTrue(okRefusedWithMessage());
	}

	// types the user alice with her password and selects the group g1 (id 40)
	private void typeUserInGroup()
	{
		dialog.nameField.setText("alice");
		dialog.passwordField.setText("secret");
		dialog.confirmField.setText("secret");
		fill(dialog.groupsList, dialog.groupNames, "g1");
		// groupIds runs parallel to groupNames, so index 0 pairs g1 with id 40.
		dialog.groupIds.add("40");
		dialog.groupsList.setSelectedIndex(0);
	}

	private static DefaultListModel model(JList list)
	{
		// The cast holds only for lists whose model is a DefaultListModel. For any other model it
		// throws ClassCastException.
		return (DefaultListModel) list.getModel();
	}

	private static void fill(JList list, Vector names, String... values)
	{
		for (String value : values) {
			// Adds each value both to the list's model and to the name vector the dialog keeps
			// beside it, so the two stay index-aligned.
			model(list).addElement(value);
			names.add(value);
		}
	}

	@Test(timeout = 30000)
	public void transferButtonsMoveNamesBetweenTheLists() throws Exception
	{
		CreateUserDialog d = dialog;
		fill(d.groupsList, d.groupNames, "g1", "g2");
		fill(d.ownersList, d.memberNames, "m1", "m2");
		fill(d.secondBList, d.roleNames, "r1", "r2");
		// Each row holds the forward button, the back button, the source list, the target list,
		// the selection vector, and whether the forward button takes every entry.
		Object[][] pairs = {
			{d.groupAddButton, d.groupMoveButton, d.groupsList, d.membersList, d.selectedGroups, false},
			{d.groupEditButton, d.groupDeleteButton, d.groupsList, d.membersList, d.selectedGroups, true},
			{d.memberAddButton, d.memberRemoveButton, d.ownersList, d.rolesList, d.selectedMembers, false},
			{d.ownerAddButton, d.ownerRemoveButton, d.ownersList, d.rolesList, d.selectedOwners, false},
			{d.adminAddButton, d.adminRemoveButton, d.ownersList, d.adminsList, d.selectedAdmins, false},
			{d.secondAddButton, d.secondRemoveButton, d.secondBList, d.secondCList, d.selectedRoles, false},
			{d.secondMoveButton, d.secondEditButton, d.secondBList, d.secondCList, d.selectedRoles, false},
			{d.roleRemoveButton, d.roleAddButton, d.secondBList, d.secondAList, d.selectedRoles, false}};
		for (Object[] pair : pairs) {
			JList from = (JList) pair[2];
			JList to = (JList) pair[3];
			Vector selected = (Vector) pair[4];
			// Each source holds two entries, so moved is 2 when the button takes all of them and 1
			// otherwise.
			int moved = (Boolean) pair[5] ? 2 : 1;
			// Selects the second entry, index 1.
			from.setSelectedIndex(1);
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) pair[0]).doClick());
			assertEquals(2 - moved, model(from).size());
			assertEquals(moved, model(to).size());
			assertEquals(moved, selected.size());
			// The vector records the moved entry's source index. Here that is 1, autoboxed to an
			// Integer for contains.
			assertTrue(selected.contains(1));
			to.setSelectedIndex(0);
			// Selects the target's first entry and presses the back button. The source then has
			// two entries again, and the target and vector are empty.
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) pair[1]).doClick());
			assertEquals(2, model(from).size());
			assertEquals(0, model(to).size());
			assertTrue(selected.isEmpty());
		}
	}

	@Test(timeout = 30000)
	public void addingBeyondTheByteBudgetIsRefused() throws Exception
	{
		fill(dialog.groupsList, dialog.groupNames, "g1");
		// With one group listed, the check answers false for 65535.
		assertFalse(CreateUserDialog.accessCheckLimit(dialog, 65535));
		dialog.groupsList.setSelectedIndex(0);
		// The add is refused with a pane whose message is the group name. The group stays in the
		// source, and nothing is recorded as selected.
		assertEquals("g1", paneOf(() -> dialog.groupAddButton.doClick()));
		assertEquals(1, model(dialog.groupsList).size());
		assertTrue(dialog.selectedGroups.isEmpty());
		// Two calls with the same argument 1 answer false and then true, so the check keeps state
		// from one call to the next.
		assertFalse(CreateUserDialog.accessCheckLimit(dialog, 1));
		assertTrue(CreateUserDialog.accessCheckLimit(dialog, 1));
	}

	@Test(timeout = 30000)
	public void cancelAndTheCloseButtonCloseWithoutSaving() throws Exception
	{
		// Made non-modal so that setVisible(true) returns and does not hold the event-thread task
		// open.
		dialog.setModal(false);
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
		SwingUtilities.invokeAndWait(() -> dialog.cancelButton.doClick());
		assertFalse(dialog.isVisible());
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
		// Drives the window's close button by calling the adapter's windowClosing directly with a
		// null event.
		SwingUtilities.invokeAndWait(() -> new CreateUserDialog_windowAdapter(dialog).windowClosing(null));
		assertFalse(dialog.isVisible());
		// Neither cancel nor close sets saved.
		assertFalse(dialog.saved);
	}
}
