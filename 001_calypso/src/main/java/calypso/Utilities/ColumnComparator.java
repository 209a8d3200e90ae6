package calypso.Utilities;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders rows (Vectors) by the text of one column.
 */
public class ColumnComparator implements Comparator
{
	private final int column;

	public ColumnComparator(int column)
	{
		this.column = column;
	}

	public int compare(Object a, Object b)
	{
		return String.valueOf(((Vector) a).get(column)).compareTo(String.valueOf(((Vector) b).get(column)));
	}
}
