package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field's document that holds at most a given number of characters. */
public class MaxLengthDocument extends PlainDocument
{
	private int maxLength;

	public MaxLengthDocument(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text != null && getLength() + text.length() <= maxLength)
		{
			super.insertString(offset, text, attributes);
		}
	}
}
