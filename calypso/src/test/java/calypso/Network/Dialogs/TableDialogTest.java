/*
 * Opens TableDialog in two ways: through the "Table" item of the main window's second menu, and
 * through its main method. It then closes the dialog with CloseAction or CancelAction. Close
 * leaves the dialog not cancelled, while cancel marks it cancelled.
 */
package calypso.Network.Dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import calypso.MainApp;
import calypso.MainFrame;
import calypso.tools.FakeContext;

import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TableDialogTest
{
  @BeforeClass
  public static void useTempHome() throws Exception
  {
    System.setProperty("user.home", Files.createTempDirectory("home").toString());
  }

  @After
  public void closeWindows() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
      {
        w.dispose();
      }
    });
  }

  @Test(timeout = 20000)
  public void opensFromMenuAndClosesThroughClose() throws Exception
  {
    // The frame is built but not shown; index 1 picks the second menu of its bar.
    MainFrame frame = new MainFrame(new MainApp());
    JMenu open = frame.getJMenuBar().getMenu(1);
    for (int i = 0; i < open.getItemCount(); i++)
    {
      if (open.getItem(i).getText().equals("Table"))
      {
        final int item = i;
        // A final copy of the index for the lambda; the click is queued because the dialog it
        // opens is modal.
        SwingUtilities.invokeLater(() -> open.getItem(item).doClick());
      }
    }
    TableDialog dialog = FakeContext.shown(TableDialog.class, w -> true);
    assertTrue(dialog.getOwner() == frame);
    SwingUtilities.invokeAndWait(() -> new CloseAction(dialog).actionPerformed(null));
    assertFalse(dialog.isShowing());
    assertFalse(dialog.isCancelled());
  }

  @Test(timeout = 20000)
  public void opensFromMainAndCancels() throws Exception
  {
    // main blocks while its modal dialog is shown, so it runs on a thread of its own.
    new Thread(() -> TableDialog.main(new String[0])).start();
    TableDialog dialog = FakeContext.shown(TableDialog.class, w -> true);
    SwingUtilities.invokeAndWait(() -> new CancelAction(dialog).actionPerformed(null));
    assertFalse(dialog.isShowing());
    assertTrue(dialog.isCancelled());
  }
}
