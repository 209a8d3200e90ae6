/*
 * Table model whose rows are the entries of proxies and whose headers come from columnNames;
 * subclasses fill both and give each cell through getCellValue.
 */
package calypso;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table of the proxies read through a context: one row a proxy.
 */
public abstract class ContextTableModel extends AbstractTableModel {
	protected ParentContext context;
	protected String[] columnNames;
	protected Vector proxies = new Vector(0);

	public ContextTableModel(ParentContext context) {
		this.context = context;
		// Runs inside the superclass constructor, so a subclass's own field initializers have not
		// run yet when initColumnNames fills columnNames.
		initColumnNames();
	}

	protected abstract void initColumnNames();

	protected abstract Object getProxy(int index);

	protected abstract Object getCellValue(int rowIndex, int columnIndex);

	public void refresh() {
		fireTableDataChanged();
	}

	public int getRowCount() {
		return proxies.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return getCellValue(rowIndex, columnIndex);
	}
}
