package calypso;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import calypso.Utilities.table.SortableHeader;

/**
 * The detail table of a target summary, with a header that takes column renderers.
 */
public class DetailTableModel extends JTable {
	public DetailTableModel(TargetSummaryPanel panel, DefaultTableModel model) {
		super(model);
		setTableHeader(new SortableHeader(getColumnModel()));
	}
}
