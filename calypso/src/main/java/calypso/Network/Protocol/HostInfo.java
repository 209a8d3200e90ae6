package calypso.Network.Protocol;

import calypso.Network.NetworkException;
import calypso.Network.NetworkManager;
import calypso.Network.Sockets.SocketClient;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * What a host tells about itself (message type 25), in the one framing of port 9734: after the
 * four-byte header, its status (byte 4), its serial, texts, port and versions, read in that order.
 * The request holds the asked id as text.
 */
public class HostInfo extends ProtocolMessage
{
	private static final int TYPE = 25;

	private final long serial;
	private final String description;
	private final String name;
	private final String host;
	private final String type;
	private final int port;
	private final String owner;
	private final String location;
	private final Vector versions = new Vector();

	private HostInfo(byte[] data) throws IOException
	{
		super(data);
		DataInputStream in = fields();
		in.readByte();
		serial = in.readLong();
		description = in.readUTF();
		name = in.readUTF();
		host = in.readUTF();
		type = in.readUTF();
		port = in.readInt();
		owner = in.readUTF();
		location = in.readUTF();
		for (int n = in.readInt(); n > 0; n--) {
			versions.add(in.readUTF());
		}
	}

	/**
	 * Sends the request to the host on the managed servers' port through SocketClient and reads what it tells.
	 */
	public static HostInfo ask(String host, String request) throws IOException, NetworkException
	{
		byte[] data = new ProtocolMessage(TYPE, out -> out.writeUTF(request)).toBytes();
		return new HostInfo(new SocketClient().sendAndReceive(TYPE, data, 10000, host, NetworkManager.PORT));
	}

	public long getSerial()
	{
		return serial;
	}

	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	public String getHost()
	{
		return host;
	}

	public String getType()
	{
		return type;
	}

	public int getPort()
	{
		return port;
	}

	public String getOwner()
	{
		return owner;
	}

	public String getLocation()
	{
		return location;
	}

	public Vector getVersions()
	{
		return versions;
	}
}
