/*
 * Compares two strings in one pass with an index into each, stepping over a whole digit run or a
 * single character at a time.
 */
package calypso.Utilities;

import java.util.Comparator;

/**
 * Orders texts as people read them: runs of digits by their value, the rest
 * char by char ignoring case (plain order breaks ties); null comes first.
 */
public class NaturalComparator implements Comparator<String> {
	public int compare(String a, String b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		int result = natural(a, b);
		// Ties such as file07 against file7 fall back to compareTo, so unequal strings are never
		// reported as equal.
		return result != 0 ? result : a.compareTo(b);
	}

	private static int natural(String a, String b) {
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
				int endA = digitsEnd(a, i);
				int endB = digitsEnd(b, j);
				// Leading zeros are dropped but one digit is kept, so 007 becomes 7 and 000
				// becomes 0.
				String numberA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
				String numberB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
				// Once zeros are gone, a longer run is the bigger number and equal lengths compare
				// as text, so runs of any length never overflow; for 9 against 10 the lengths 1
				// and 2 give -1.
				int result = numberA.length() != numberB.length()
						? numberA.length() - numberB.length() : numberA.compareTo(numberB);
				if (result != 0) {
					return result;
				}
				i = endA;
				j = endB;
			} else {
				int result = Character.toLowerCase(a.charAt(i)) - Character.toLowerCase(b.charAt(j));
				if (result != 0) {
					return result;
				}
				i++;
				j++;
			}
		}
		// When one text runs out, the one with more left is greater; for a2 against a2b this gives
		// 0 - 1 = -1.
		return (a.length() - i) - (b.length() - j);
	}

	private static int digitsEnd(String s, int start) {
		while (start < s.length() && Character.isDigit(s.charAt(start))) {
			start++;
		}
		return start;
	}
}
