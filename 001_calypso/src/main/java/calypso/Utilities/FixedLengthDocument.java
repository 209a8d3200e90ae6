package calypso.Utilities;

/**
 * A text document of a fixed greatest length, such as an address field's.
 */
public class FixedLengthDocument extends LimitedDocument
{
	public FixedLengthDocument(int max)
	{
		super(max);
	}
}
