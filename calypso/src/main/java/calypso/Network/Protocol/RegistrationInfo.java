package calypso.Network.Protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A server's registration, its answer to a ProtocolMessage. The fields: the retry count (one byte),
 * the server id, flags, options, type, timestamp, title, width, state, then the pages
 * (two bytes of length and the bytes). A status other than 0 means the server refused.
 */
public class RegistrationInfo extends ProtocolMessage
{
	private long serverId;
	private int flags;
	private int options;
	private int type;
	private long timestamp;
	private String title;
	private int width;
	private int state;
	private byte[] pages;

	/** True when all the fields could be read. */
	boolean complete = false;

	public RegistrationInfo(byte[] data)
	{
		super(data);
		try
		{
			DataInputStream in = fields();
			in.readByte();
			serverId = in.readLong();
			flags = in.readInt();
			options = in.readInt();
			type = in.readInt();
			timestamp = in.readLong();
			title = in.readUTF();
			width = in.readInt();
			state = in.readInt();
			pages = new byte[in.readUnsignedShort()];
			in.readFully(pages);
			complete = !isMalformed();
		}
		catch (IOException e)
		{
		}
	}

	public boolean isRejected()
	{
		return status() != 0;
	}

	public long getServerId()
	{
		return serverId;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getOptions()
	{
		return options;
	}

	public int getType()
	{
		return type;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public String getTitle()
	{
		return title;
	}

	public int getWidth()
	{
		return width;
	}

	public int getState()
	{
		return state;
	}

	public byte[] getPages()
	{
		return pages;
	}
}
