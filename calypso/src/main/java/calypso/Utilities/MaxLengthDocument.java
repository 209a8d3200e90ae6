package calypso.Utilities;

/** A text field's document that holds at most a given number of characters. */
public class MaxLengthDocument extends LimitedDocument
{
	public MaxLengthDocument(int maxLength)
	{
		super(maxLength);
	}
}
