package calypso.Network.Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the table dialog from its window; on opening, a dialog marked dirty closes at once and
 * any other checks its rows.
 */
class WindowCloser extends WindowAdapter
{
  private final TableDialog dialog;

  WindowCloser(TableDialog dialog)
  {
    this.dialog = dialog;
  }

  public void windowOpened(WindowEvent e)
  {
    if (TableDialog.isDirty(dialog))
    {
      TableDialog.closeDialog(dialog);
    }
    else
    {
      TableDialog.checkConsistencyOf(dialog);
    }
  }

  public void windowClosing(WindowEvent e)
  {
    TableDialog.closeDialog(dialog);
  }
}
