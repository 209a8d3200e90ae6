/*
 * Routes a button press to the ResultsDialog's onHelp handler, handing on the original event
 * itself.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpButtonListener implements ActionListener
{
  private ResultsDialog adaptee;

  HelpButtonListener(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.onHelp(e);
  }
}
