package calypso.Utilities.table;

import java.util.Vector;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A header renderer with a tooltip, for the columns added to it.
 */
public class ColumnWidthRenderer extends DefaultTableCellRenderer {
	Vector<TableColumn> columns = new Vector<TableColumn>();

	public ColumnWidthRenderer(String toolTip) {
		setToolTipText(toolTip);
	}

	public void addColumn(TableColumn column) {
		columns.add(column);
	}
}
