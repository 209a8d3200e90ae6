/*
 * Runs the patch and product downloaders against local files. Patches records every action code
 * its tasks post in codes, can cancel the session on the first line event, and exposes its log.
 * Upgrades exposes its message log. fetch puts patch rows into a FakeStore, lets listPatches turn
 * them into what a FileDownloadTask takes, and runs that task on the test thread. The checks are
 * then made on the folder's files, the codes and the log. user.home is a temporary folder, and
 * each test gets a fresh dialog, session and download folder.
 */
package calypso.Network.SoftwareUpgrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calypso.FakeStore;
import calypso.MainApp;
import calypso.Network.ClientSession;
import calypso.Network.Dialogs.UpgradeDialog;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadersTest
{
	private static File home;
	private UpgradeDialog dialog;
	private ClientSession client;
	private File folder;
	/**
	 * Shared by every Patches of a test; the loop in patchesAreFetchedInTurnAndAllAtOnce clears it
	 * before each pass.
	 */
	private final Vector codes = new Vector();

	/** The patch downloader, with the codes its tasks post and its log. */
	class Patches extends SoftwareUpgradeDownloader
	{
		boolean cancelOnFirstFile;

		Patches(boolean sequential)
		{
			// Patch downloader on the test's session, with an empty list and the test's folder.
			super(client, new Vector(), folder, 0, sequential);
		}

		public synchronized void onTaskEvent(long id, int action, String message)
		{
			codes.add(Integer.valueOf(action));
			// Cancelling on the first line event leaves one file fetched, and the last code is
			// ACTION_REMOVE.
			if (cancelOnFirstFile && action == ACTION_LINE) {
				client.cancel();
			}
			// The event still reaches the real handler after it is recorded, so the log fills as
			// in normal use.
			super.onTaskEvent(id, action, message);
		}

		Vector lines()
		{
			return log;
		}
	}

	class Upgrades extends UpgradeDownloader
	{
		Upgrades()
		{
			// Product downloader on the same session and folder, created in sequential mode.
			super(client, new Vector(), folder, 1, true);
		}

		Vector lines()
		{
			return messageLog;
		}
	}

	@BeforeClass
	public static void setHome() throws Exception
	{
		home = Files.createTempDirectory("downloads").toFile();
		System.setProperty("user.home", home.getPath());
	}

	@Before
	public void open() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> dialog = new UpgradeDialog(null, new MainApp()));
		client = new ClientSession(dialog, new MainApp());
		folder = Files.createTempDirectory(home.toPath(), "folder").toFile();
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	/** Three source files and their addresses. */
	private Vector sources(String... extra) throws Exception
	{
		// Each source file holds one byte equal to its number; extra addresses follow the three
		// file URIs.
		File from = Files.createTempDirectory(home.toPath(), "source").toFile();
		Vector urls = new Vector();
		for (int i = 1; i <= 3; i++) {
			File file = new File(from, "patch" + i);
			Files.write(file.toPath(), new byte[] {(byte) i});
			urls.add(file.toURI().toString());
		}
		for (String url : extra) {
			urls.add(url);
		}
		return urls;
	}

	/**
	 * Fetches the files of patch 9, whose addresses are the store's rows, as the patch downloader
	 * hands what listPatches gives to its task; patch 8 is of an item that is not chosen.
	 */
	private void fetch(Patches patches, Vector urls, boolean sequential) throws Exception
	{
		// Two patches, but only patch 9 is in domain d1; each address becomes a file row of patch
		// 9.
		FakeStore store = new FakeStore().row("upgrade_patch", "id", "9", "description", "patch", "domain", "d1")
				.row("upgrade_patch", "id", "8", "description", "other", "domain", "d2");
		for (Object url : urls) {
			store.row("upgrade_patch_file", "patch_id", "9", "address", url.toString());
		}
		// A second session built on the store. The entry's first element holds the patch row, with
		// the id at 0 and the description at 1; its second element is the file list.
		Vector list = new ClientSession(dialog, store).listPatches(new Vector(List.of("d1")));
		assertEquals(1, list.size());
		Vector entry = (Vector) list.get(0);
		Vector patch = (Vector) ((Vector) entry.get(0)).get(0);
		Vector params = new Vector();
		params.add(folder);
		params.add(entry.get(1));
		// The task's parameters are the folder, the file list and the sequential flag, in that
		// order.
		params.add(Boolean.valueOf(sequential));
		// Run on the test thread, so the download is finished when fetch returns.
		new FileDownloadTask(client, patches, Long.parseLong((String) patch.get(0)), (String) patch.get(1), params).run();
	}

	@Test(timeout = 20000)
	public void patchesAreFetchedInTurnAndAllAtOnce() throws Exception
	{
		// Both modes run in one test; the folder is emptied after each pass so the count of three
		// holds for the second.
		for (boolean sequential : new boolean[] {true, false}) {
			codes.clear();
			Patches patches = new Patches(sequential);
			fetch(patches, sources(), sequential);
			assertEquals(3, folder.list().length);
			assertEquals(Integer.valueOf(SoftwareUpgradeDownloader.ACTION_DONE), codes.lastElement());
			assertEquals(3, patches.lines().size());
			for (File file : folder.listFiles()) {
				file.delete();
			}
		}
	}

	@Test(timeout = 20000)
	public void aFileThatCannotBeFetchedFailsThePatch() throws Exception
	{
		Patches patches = new Patches(true);
		// A fourth address points at a file that does not exist, so the run posts ACTION_ERROR and
		// ends with ACTION_FAILED.
		fetch(patches, sources(new File(home, "missing").toURI().toString()), true);
		assertTrue(codes.contains(Integer.valueOf(SoftwareUpgradeDownloader.ACTION_ERROR)));
		assertEquals(Integer.valueOf(SoftwareUpgradeDownloader.ACTION_FAILED), codes.lastElement());
		assertEquals(" 00000009", patches.lines().lastElement());
	}

	@Test(timeout = 20000)
	public void cancelStopsThePatchAndReportsOne() throws Exception
	{
		Patches patches = new Patches(true);
		patches.cancelOnFirstFile = true;
		fetch(patches, sources(), true);
		assertEquals(1, folder.list().length);
		assertEquals(Integer.valueOf(SoftwareUpgradeDownloader.ACTION_REMOVE), codes.lastElement());
	}

	/** A file in the place of the product's work folder fails its preparation; the download still ends. */
	@Test(timeout = 20000)
	public void aWorkFolderThatCannotBeMadeEndsTheDownload() throws Exception
	{
		// A file named with the same number as the id given to the task; the task's preparation
		// fails on it. The test passes if download returns without throwing, and finally removes
		// the file.
		File taken = new File("97531");
		Files.write(taken.toPath(), new byte[] {1});
		try {
			new UpgradeDownloadTask(client, null, 97531, new Vector(List.of(folder, 1, new File(folder, "a"),
					new File(folder, "b"), new Vector())), "127.0.0.1", true).download();
		} finally {
			taken.delete();
		}
	}

	@Test
	public void patchEventsGoToTheLogByTheirCode()
	{
		Patches patches = new Patches(true);
		// Traced against the expected log: done and removed add nothing, and line adds its text.
		// The first error adds "#" and then its text, while the second error adds only its text.
		// The failed event and the unknown code -1 add their texts.
		patches.onTaskEvent(9, SoftwareUpgradeDownloader.ACTION_DONE, "done");
		patches.onTaskEvent(9, SoftwareUpgradeDownloader.ACTION_REMOVE, "removed");
		patches.onTaskEvent(9, SoftwareUpgradeDownloader.ACTION_LINE, "line");
		patches.onTaskEvent(9, SoftwareUpgradeDownloader.ACTION_ERROR, "first");
		patches.onTaskEvent(9, SoftwareUpgradeDownloader.ACTION_ERROR, "second");
		patches.onTaskEvent(9, SoftwareUpgradeDownloader.ACTION_FAILED, "failed");
		patches.onTaskEvent(9, -1, "error");
		assertEquals("[line, #, first, second, failed, error]", patches.lines().toString());
	}

	@Test
	public void upgradeStatusesGoToTheLogByTheirCode()
	{
		Upgrades upgrades = new Upgrades();
		// The same log as for patches, from numeric codes: 0 through postStatus, then 1, 3, 5
		// twice, 2 and -1 through onTaskStatus.
		upgrades.postStatus(9, 0, "done");
		upgrades.onTaskStatus(9, 1, "cancelled");
		upgrades.onTaskStatus(9, 3, "line");
		upgrades.onTaskStatus(9, 5, "first");
		upgrades.onTaskStatus(9, 5, "second");
		upgrades.onTaskStatus(9, 2, "failed");
		upgrades.onTaskStatus(9, -1, "error");
		assertEquals("[line, #, first, second, failed, error]", upgrades.lines().toString());
	}
}
