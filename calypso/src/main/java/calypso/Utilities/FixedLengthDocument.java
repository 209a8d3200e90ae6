package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A field of digits of a fixed greatest length, such as an address part or a port.
 */
public class FixedLengthDocument extends LimitedDocument
{
	public FixedLengthDocument(int max)
	{
		super(max);
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text != null && text.matches("[0-9]*")) {
			super.insertString(offset, text, attributes);
		}
	}
}
