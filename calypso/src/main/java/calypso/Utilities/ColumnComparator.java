package calypso.Utilities;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders table rows (Vectors) by the text of one column, numbers by their value.
 */
public class ColumnComparator implements Comparator {
	private final int column;
	private final NaturalComparator texts = new NaturalComparator();

	public ColumnComparator(int column) {
		this.column = column;
	}

	public int compare(Object a, Object b) {
		Object cellA = ((Vector) a).get(column);
		Object cellB = ((Vector) b).get(column);
		return texts.compare(cellA == null ? null : cellA.toString(), cellB == null ? null : cellB.toString());
	}
}
