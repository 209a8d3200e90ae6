/*
 * JUnit checks of two comparators from the utilities package: natural ordering of text, and
 * ordering rows by one column.
 */
package calypso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import calypso.Utilities.ColumnComparator;
import calypso.Utilities.NaturalComparator;

public class ComparatorRulesTest
{
	@Test
	public void naturalOrderReadsNumbersByValueAndPutsNullFirst()
	{
		List<String> texts = Arrays.asList("item10", null, "Item2", "item2", "item1", "b", "a");
		Collections.sort(texts, new NaturalComparator());
		// Null sorts first, and digit runs compare by value, so item10 comes after item2 and
		// item1.
		assertEquals(Arrays.asList(null, "a", "b", "item1", "Item2", "item2", "item10"), texts);
		assertEquals(0, new NaturalComparator().compare("x7", "x7"));
		// Equal numbers with different leading zeros still do not compare as equal.
		assertTrue(new NaturalComparator().compare("x07", "x7") != 0);
	}

	@Test
	public void columnOrderSortsRowsByOneColumn()
	{
		Vector rows = new Vector();
		rows.add(new Vector(Arrays.asList("c", "10")));
		rows.add(new Vector(Arrays.asList("a", "9")));
		rows.add(new Vector(Arrays.asList("b", null)));
		// Sorts on column 1: the row whose column is null comes first, and "9" comes before "10",
		// so the column's numbers compare by value.
		Collections.sort(rows, new ColumnComparator(1));
		assertEquals("b", ((Vector) rows.get(0)).get(0));
		assertEquals("a", ((Vector) rows.get(1)).get(0));
	}
}
