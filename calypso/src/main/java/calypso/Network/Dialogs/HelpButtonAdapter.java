/*
 * Passes each button action on to the ServerDialog's onHelp handler, handing over the event
 * unchanged.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpButtonAdapter implements ActionListener {
   private ServerDialog adaptee;

   HelpButtonAdapter(ServerDialog adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      this.adaptee.onHelp(e);
   }
}
