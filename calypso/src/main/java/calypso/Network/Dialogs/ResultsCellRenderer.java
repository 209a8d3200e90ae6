package calypso.Network.Dialogs;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders the cells of a ResultsDialog's table. */
class ResultsCellRenderer extends DefaultTableCellRenderer
{
  ResultsCellRenderer(ResultsDialog dialog) {
  }
}
