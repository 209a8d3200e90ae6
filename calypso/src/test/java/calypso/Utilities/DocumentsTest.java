package calypso.Utilities;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;

import org.junit.Test;

public class DocumentsTest
{
	private static String typed(Document document, String... parts) throws Exception
	{
		for (String part : parts)
		{
			document.insertString(document.getLength(), part, null);
		}
		return document.getText(0, document.getLength());
	}

	/** The address field's document: its own characters, and the greatest length of MaxLengthDocument; a text past LimitedDocument's length is refused whole. */
	@Test
	public void addressTakesDigitsAndDotsUpToFifteen() throws Exception
	{
		assertEquals("192.168.100.200", typed(new AddressModel(), "192.168.", "x", "1a", "100.200", "1"));
		assertEquals("ab", typed(new LimitedDocument(3), "ab", "cd"));
	}
}
