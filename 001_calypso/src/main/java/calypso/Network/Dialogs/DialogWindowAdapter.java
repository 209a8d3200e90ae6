package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowAdapter extends WindowAdapter {
   private ServerDialog serverDialog;

   DialogWindowAdapter(ServerDialog serverDialog) {
      this.serverDialog = serverDialog;
   }

   public void windowClosing(WindowEvent e) {
      ServerDialog.hideDialogStatic(this.serverDialog);
   }
}
