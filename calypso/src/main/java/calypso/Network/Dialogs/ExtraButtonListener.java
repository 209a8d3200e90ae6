/*
 * On each action, the results dialog first requests a confirmation, then reloads its table with
 * false passed as the flag.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtraButtonListener implements ActionListener
{
  private ResultsDialog adaptee;

  ExtraButtonListener(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    ResultsDialog.requestConfirmation(adaptee);
    ResultsDialog.reloadTable(adaptee, false);
  }
}
