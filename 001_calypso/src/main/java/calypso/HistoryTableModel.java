package calypso;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a history table, which are only shown.
 */
public class HistoryTableModel extends DefaultTableModel {
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
