/*
 * Serves either a server dialog or a network setup dialog, whichever constructor was used, and
 * acts only on a window that is being closed.
 */
package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a dialog's window closes it as its own Close does.
 */
class DialogWindowAdapter extends WindowAdapter {
   private ServerDialog serverDialog;
   private NetworkSetupDialog setupDialog;

   DialogWindowAdapter(ServerDialog serverDialog) {
      this.serverDialog = serverDialog;
   }

   DialogWindowAdapter(NetworkSetupDialog setupDialog) {
      this.setupDialog = setupDialog;
   }

   public void windowClosing(WindowEvent e) {
      // Each constructor sets only one field, so a non-null setup dialog marks that case;
      // otherwise the server dialog goes to its static close helper.
      if (setupDialog != null) {
         setupDialog.close();
         return;
      }
      ServerDialog.closeDialog(this.serverDialog);
   }
}
