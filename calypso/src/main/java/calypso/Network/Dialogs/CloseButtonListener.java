/*
 * Forwards each action event of the button it is attached to, unchanged, to the results dialog's
 * onClose handler.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener
{
  private ResultsDialog adaptee;

  CloseButtonListener(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.onClose(e);
  }
}
