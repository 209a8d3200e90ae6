/*
 * Sorts the ResultsDialog's table by whichever header column the user clicks.
 */
package calypso.Network.Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class HeaderMouseListener extends MouseAdapter
{
  private ResultsDialog adaptee;

  HeaderMouseListener(ResultsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    JTableHeader header = (JTableHeader)e.getSource();
    int col = header.columnAtPoint(e.getPoint());
    // columnAtPoint gives -1 off every column; the view index is mapped to the model so moved
    // columns still sort their own data.
    if ( col >= 0 ) ResultsDialog.sortTable(adaptee, header.getTable().convertColumnIndexToModel(col));
  }
}
