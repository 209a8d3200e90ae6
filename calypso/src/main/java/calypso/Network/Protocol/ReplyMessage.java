package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A server's answer to a probe: after the server's id, the number of rows (two bytes),
 * then each row as the number of its values (one byte) and the values as text.
 */
public class ReplyMessage extends ProtocolMessage
{
	public ReplyMessage(byte[] data)
	{
		super(data);
	}

	public boolean hasStatus()
	{
		return status() != 0;
	}

	public byte getStatus()
	{
		return (byte) status();
	}

	public static int statusCode(byte status)
	{
		return status & 255;
	}

	/** The rows of the answer; those up to a malformed one. */
	public Vector getRows()
	{
		Vector rows = new Vector(0);
		try
		{
			DataInputStream in = fields();
			in.readLong();
			for (int count = in.readUnsignedShort(); rows.size() < count; )
			{
				Vector row = new Vector(0);
				for (int n = in.readUnsignedByte(); row.size() < n; )
				{
					row.add(in.readUTF());
				}
				rows.add(row);
			}
		}
		catch (IOException e)
		{
		}
		return rows;
	}
}
