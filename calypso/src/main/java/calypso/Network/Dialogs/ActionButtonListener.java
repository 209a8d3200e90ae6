/*
 * Forwards each action event of the button it is attached to, unchanged, to the results dialog's
 * onAction handler.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionButtonListener implements ActionListener
{
  private ResultsDialog adaptee;

  ActionButtonListener(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.onAction(e);
  }
}
