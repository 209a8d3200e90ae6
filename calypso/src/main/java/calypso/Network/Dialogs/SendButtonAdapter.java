/*
 * Passes each button action on to the ServerDialog's onSend handler, handing over the event
 * unchanged.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendButtonAdapter implements ActionListener {
   private ServerDialog adaptee;

   SendButtonAdapter(ServerDialog adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      this.adaptee.onSend(e);
   }
}
