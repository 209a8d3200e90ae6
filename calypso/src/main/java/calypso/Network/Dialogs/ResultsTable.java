package calypso.Network.Dialogs;

import javax.swing.JTable;

/** The table of a ResultsDialog: its rows are read only. */
class ResultsTable extends JTable
{
  ResultsTable(ResultsDialog dialog) {
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }
}
