package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the results dialog from its window; places the setup dialog by the window settings
 * when it opens.
 */
class DialogWindowListener extends WindowAdapter
{
  private ResultsDialog resultsDialog;
  private NetworkSetupDialog setupDialog;

  DialogWindowListener(ResultsDialog resultsDialog) {
    this.resultsDialog = resultsDialog;
  }

  DialogWindowListener(NetworkSetupDialog setupDialog) {
    this.setupDialog = setupDialog;
  }

  public void windowOpened(WindowEvent e) {
    if (setupDialog != null)
      setupDialog.applyWindowSettings();
  }

  public void windowClosing(WindowEvent e) {
    if (resultsDialog != null)
      ResultsDialog.closeDialog(resultsDialog);
  }
}
