package calypso.Network.Protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message to or from the server on port 9734. Its bytes begin with a four-byte header:
 * the length of the fields (two bytes), the message type and a status (0 when all is well).
 * The fields follow.
 */
public class ProtocolMessage
{
	/** Writes the fields of a message. */
	interface Fields
	{
		void write(DataOutputStream out) throws IOException;
	}

	byte[] bytes;

	/** Asks the server for the registration of the server with the given id. */
	public ProtocolMessage(long id)
	{
		this(0, out -> out.writeLong(id));
	}

	ProtocolMessage(int type, Fields fields)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try
		{
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeInt(0);
			fields.write(out);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		bytes = buffer.toByteArray();
		bytes[0] = (byte) ((bytes.length - 4) >> 8);
		bytes[1] = (byte) (bytes.length - 4);
		bytes[2] = (byte) type;
	}

	ProtocolMessage(byte[] bytes)
	{
		this.bytes = bytes == null ? new byte[0] : bytes;
	}

	public byte[] toBytes()
	{
		return bytes;
	}

	public byte getByte(int index)
	{
		return index < bytes.length ? bytes[index] : 0;
	}

	/** True when the bytes are not as long as their header says. */
	boolean isMalformed()
	{
		return bytes.length < 4 || ((bytes[0] & 255) << 8 | (bytes[1] & 255)) != bytes.length - 4;
	}

	int status()
	{
		return bytes.length < 4 ? 0 : bytes[3] & 255;
	}

	DataInputStream fields()
	{
		return new DataInputStream(new ByteArrayInputStream(bytes, 4, Math.max(0, bytes.length - 4)));
	}
}
