package calypso.Network.Protocol;

import java.io.IOException;

/**
 * The probe of a server (message type 24), and the server's answer to it,
 * which begins with the server's id.
 */
public class MessageEncoder extends ProtocolMessage
{
	public MessageEncoder()
	{
		super(24, out -> { });
	}

	/** The server's answer to a probe. */
	public MessageEncoder(byte[] reply)
	{
		super(reply);
	}

	public byte[] encode()
	{
		return toBytes();
	}

	/** The id of the server that answered, 0 if the answer holds none. */
	public long getId()
	{
		try
		{
			return fields().readLong();
		}
		catch (IOException e)
		{
			return 0;
		}
	}
}
