package calypso;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a history table.
 */
public class HistoryTableModel extends DefaultTableModel {
}
