package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A text field's document for a number: digits only, at most a given number of them.
 * Minimal version for issue 8; issue 5 owns this class.
 */
public class FixedLengthDocument extends MaxLengthDocument
{
	public FixedLengthDocument(int maxLength)
	{
		super(maxLength);
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text != null && text.matches("[0-9]*"))
		{
			super.insertString(offset, text, attributes);
		}
	}
}
