/*
 * Forwards each action event of the button it is attached to, unchanged, to the server dialog's
 * onCancel handler.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonAdapter implements ActionListener {
   private ServerDialog adaptee;

   CloseButtonAdapter(ServerDialog adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      this.adaptee.onCancel(e);
   }
}
