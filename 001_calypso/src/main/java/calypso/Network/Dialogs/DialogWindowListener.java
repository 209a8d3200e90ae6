package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter
{
  private ResultsDialog resultsDialog;

  DialogWindowListener(ResultsDialog resultsDialog) {
    this.resultsDialog = resultsDialog;
  }

  public void windowClosing(WindowEvent e) {
    ResultsDialog.closeDialog(resultsDialog);
  }
}
