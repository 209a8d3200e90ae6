package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/** A text field's document for an IPv4 address: digits and dots, at most 15 characters. */
public class AddressModel extends MaxLengthDocument
{
	public AddressModel()
	{
		super(15);
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text != null && text.matches("[0-9.]*"))
		{
			super.insertString(offset, text, attributes);
		}
	}
}
