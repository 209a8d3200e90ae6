package calypso.Network.Protocol;

import java.util.Vector;

/**
 * The ids of the transactions activated for a server (message type 19): the server id,
 * the number of ids (two bytes) and each id as text. The server answers in the same form.
 */
public class ProtocolRequest extends ProtocolMessage
{
	public ProtocolRequest(long serverId, Vector ids)
	{
		super(19, out -> {
			out.writeLong(serverId);
			out.writeShort(ids.size());
			for (int i = 0; i < ids.size(); i++)
			{
				out.writeUTF(String.valueOf(ids.get(i)));
			}
		});
	}

	public ProtocolRequest(byte[] data)
	{
		super(data);
	}

	public boolean hasError()
	{
		return isMalformed();
	}

	public boolean isSuccess()
	{
		return status() == 0;
	}
}
