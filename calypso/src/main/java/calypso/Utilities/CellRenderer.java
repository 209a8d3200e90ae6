package calypso.Utilities;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell that holds a component (a label with an icon) as that component, others as text.
 */
public class CellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
			boolean focused, int row, int column)
	{
		if (value instanceof JComponent) {
			return (JComponent) value;
		}
		return super.getTableCellRendererComponent(table, value, selected, focused, row, column);
	}
}
