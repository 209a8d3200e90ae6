package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes no more than a given number of characters.
 */
public class LimitedDocument extends PlainDocument
{
	private final int max;

	public LimitedDocument()
	{
		this(32);
	}

	public LimitedDocument(int max)
	{
		this.max = max;
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text != null && getLength() + text.length() <= max) {
			super.insertString(offset, text, attributes);
		}
	}
}
