package calypso.Utilities.table;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns can be given their own header renderer.
 */
public class SortableHeader extends JTableHeader {
	public SortableHeader(TableColumnModel model) {
		super(model);
	}

	public void addRenderer(ColumnWidthRenderer renderer) {
		for (TableColumn column : renderer.columns) {
			column.setHeaderRenderer(renderer);
		}
	}
}
