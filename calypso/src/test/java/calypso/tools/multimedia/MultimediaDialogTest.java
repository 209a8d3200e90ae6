/*
 * Tests the multimedia dialog and its two profile panels: saving through a refusing MainApp,
 * saving through a FakeContext that notes each call and the thread it ran on, and toggling the
 * three state buttons. dialog() builds the dialog on the Swing thread, then sets the local and
 * remote ProfilePanels, with ids 0 and 1, itself. Listeners are constructed around a panel or the
 * dialog and invoked with a null event, driving them as button clicks would. Clicks that raise a
 * message box are queued with invokeLater and closed by FakeContext.closeMessage.
 */
package calypso.tools.multimedia;

import static org.junit.Assert.*;

import calypso.AppContext;
import calypso.MainApp;
import calypso.Utilities.StateButton;
import calypso.tools.FakeContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MultimediaDialogTest {
  @BeforeClass
  public static void home() throws Exception {
    // A fixed directory under target, created when missing and reused across runs.
    System.setProperty("user.home", Files.createDirectories(Paths.get("target", "home")).toAbsolutePath().toString());
  }

  /** Builds the dialog and its two profiles; the dialog's own layout stops at a blank BorderLayout position. */
  static MultimediaDialog dialog(AppContext context) throws Exception {
    MultimediaDialog[] d = new MultimediaDialog[1];
    SwingUtilities.invokeAndWait(() -> d[0] = new MultimediaDialog(null, context));
    // Confirms the constructor left the panel unset, so the test's own panels replace nothing.
    assertNull(d[0].localPanel);
    d[0].localPanel = new ProfilePanel(d[0], "0", context);
    d[0].remotePanel = new ProfilePanel(d[0], "1", context);
    return d[0];
  }

  /** The dialog through the MainApp: the store refuses the transaction, the dialog reports it; Help finds no file; Close. */
  @Test(timeout = 30000)
  public void dialogThroughMainApp() throws Exception {
    MultimediaDialog d = dialog(new MainApp());
    ProfilePanel p = d.localPanel;
    // With the refusing MainApp the mode stays -1, while the FakeContext row 0 in the next test
    // gives 0.
    assertEquals(-1, p.mode);
    // Marks the primary button changed, so submit has a change to save.
    new PrimaryButtonListener(p).actionPerformed(null);
    // Queued because the error box holds the submit until it is closed.
    SwingUtilities.invokeLater(p::submit);
    assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
    SwingUtilities.invokeLater(() -> new HelpButtonListener(d).actionPerformed(null));
    assertEquals(JOptionPane.ERROR_MESSAGE, FakeContext.closeMessage().getMessageType());
    // Close disposes the dialog.
    SwingUtilities.invokeAndWait(() -> new CloseButtonListener(d).actionPerformed(null));
    assertFalse(d.isDisplayable());
  }

  /** The action button saves only a changed profile; the worker ends the save on the Swing thread. */
  @Test(timeout = 30000)
  public void actionButtonSavesThroughWorker() throws Exception {
    List<String> calls = Collections.synchronizedList(new ArrayList<>());
    // Every query gets one row holding 0; the call list is synchronized because the worker and the
    // Swing thread both add to it.
    MultimediaDialog d = dialog(FakeContext.create(calls, cols -> FakeContext.rows(new Object[] {"0"})));
    ProfilePanel p = d.localPanel;
    assertEquals(0, p.mode);
    ActionButtonListener action = new ActionButtonListener(p);
    SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
    // With nothing changed, the action button starts no transaction.
    assertFalse(calls.toString().contains("setAutoCommit"));
    new PrimaryButtonListener(p).actionPerformed(null);
    // Queued because the information box holds the listener until closeMessage closes it.
    SwingUtilities.invokeLater(() -> action.actionPerformed(null));
    assertEquals(JOptionPane.INFORMATION_MESSAGE, FakeContext.closeMessage().getMessageType());
    assertTrue(p.isDone());
    assertTrue(calls.contains("commit@edt"));
    // The save ends on the Swing thread with commit and then a last setAutoCommit, after which the
    // dialog's progress field is null.
    assertEquals("setAutoCommit@edt", calls.get(calls.size() - 1));
    assertNull(d.progress);
    d.dispose();
  }

  /** Each state button's listener toggles its own button between unchanged and changed. */
  @Test(timeout = 20000)
  public void stateButtonsToggle() {
    ProfilePanel p = new ProfilePanel(null, "0", FakeContext.create(new ArrayList<>(), cols -> new Vector()));
    // hasSelectionFor is true only while a state button is changed; here all three start
    // unchanged.
    assertFalse(ProfilePanel.hasSelectionFor(p));
    new SecondaryButtonListener(p).actionPerformed(null);
    assertEquals(StateButton.CHANGED, p.secondaryButton.getChangeState());
    assertEquals(StateButton.UNCHANGED, p.primaryButton.getChangeState());
    assertEquals(StateButton.UNCHANGED, p.tertiaryButton.getChangeState());
    assertTrue(ProfilePanel.hasSelectionFor(p));
    // A second click sets the button back to unchanged.
    new SecondaryButtonListener(p).actionPerformed(null);
    assertFalse(ProfilePanel.hasSelectionFor(p));
    new TertiaryButtonListener(p).actionPerformed(null);
    assertEquals(StateButton.CHANGED, p.tertiaryButton.getChangeState());
  }
}
