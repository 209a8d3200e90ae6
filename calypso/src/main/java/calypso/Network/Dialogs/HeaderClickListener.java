package calypso.Network.Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sorts the table dialog's rows by the column whose header is clicked.
 */
class HeaderClickListener extends MouseAdapter
{
  private final TableDialog dialog;

  HeaderClickListener(TableDialog dialog)
  {
    this.dialog = dialog;
  }

  public void mouseClicked(MouseEvent e)
  {
    int column = dialog.table.columnAtPoint(e.getPoint());
    if (column > -1)
    {
      TableDialog.sortTableBy(dialog, dialog.table.convertColumnIndexToModel(column));
    }
  }
}
