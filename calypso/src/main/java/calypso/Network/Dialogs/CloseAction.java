/*
 * Forwards each action event of its control, unchanged, to the table dialog's onClose handler, for
 * the dialog given at construction.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAction implements ActionListener
{
  private final TableDialog dialog;

  CloseAction(TableDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.onClose(e);
  }
}
