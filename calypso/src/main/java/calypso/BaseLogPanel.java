package calypso;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table of log entries read through a context: the column names come from loadEntries(),
 * the rows from the subclass's loaders.
 */
public abstract class BaseLogPanel extends AbstractTableModel {
	protected ParentContext parentContext;
	protected Vector entries = new Vector(0);
	protected String[] names = new String[0];

	public BaseLogPanel(ParentContext parentContext) {
		this.parentContext = parentContext;
		loadEntries();
		entries = new Vector(0);
	}

	protected abstract void loadEntries();

	protected abstract Object getItemAt(int index);

	protected abstract Object getCellValue(int row, int column);

	public abstract int findIndex(Object obj);

	public void refresh() {
		fireTableDataChanged();
	}

	public int getRowCount() {
		return entries.size();
	}

	public int getColumnCount() {
		return names.length;
	}

	public String getColumnName(int column) {
		return names[column];
	}

	public Object getValueAt(int row, int column) {
		return getCellValue(row, column);
	}
}
