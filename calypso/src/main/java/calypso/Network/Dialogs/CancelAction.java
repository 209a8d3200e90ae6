/*
 * Forwards each action event of its control, unchanged, to the table dialog's onCancel handler,
 * for the dialog given at construction.
 */
package calypso.Network.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener
{
  private final TableDialog dialog;

  CancelAction(TableDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.onCancel(e);
  }
}
