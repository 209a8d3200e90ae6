package calypso.Utilities;

import java.util.Vector;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table over rows of values whose order can be changed.
 */
public class SortableTable extends JTable
{
	public SortableTable(Vector rows, Vector headers)
	{
		super(new DefaultTableModel(rows, headers));
	}

	/**
	 * Sets the preferred widths of the columns, in their order; null keeps them.
	 */
	public void applyColumnSettings(Vector widths)
	{
		for (int i = 0; widths != null && i < widths.size() && i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(((Number) widths.get(i)).intValue());
		}
	}
}
