package calypso.Utilities.table;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the table editor: its rows are edited through the
 * editor's combo boxes, not in the cells.
 */
public class EditorTableModel extends DefaultTableModel {
  public boolean isCellEditable(int row, int column) {
    return false;
  }
}
