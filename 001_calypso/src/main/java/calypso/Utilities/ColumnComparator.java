package calypso.Utilities;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders table rows (Vectors) by the text of one column.
 * Minimal version for issue 10; issue 4 owns this class.
 */
public class ColumnComparator implements Comparator {
  int column;

  public ColumnComparator(int column) {
    this.column = column;
  }

  public int compare(Object a, Object b) {
    return String.valueOf(((Vector)a).get(column)).compareTo(String.valueOf(((Vector)b).get(column)));
  }
}
