package calypso.Network.Protocol;

import calypso.Network.NetworkManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * What a host tells about itself: an 8-byte header (byte 4: its status), its serial, texts,
 * port and versions, read in that order.
 */
public class HostInfo
{
	private final byte[] header = new byte[8];
	private final long serial;
	private final String description;
	private final String name;
	private final String host;
	private final String type;
	private final int port;
	private final String owner;
	private final String location;
	private final Vector versions = new Vector();

	private HostInfo(DataInputStream in) throws IOException
	{
		in.readFully(header);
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
	 * Sends the request to the host on the managed servers' port and reads what it tells.
	 */
	public static HostInfo ask(String host, String request) throws IOException
	{
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, NetworkManager.PORT), 5000);
			socket.setSoTimeout(10000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(request);
			out.flush();
			return new HostInfo(new DataInputStream(socket.getInputStream()));
		}
	}

	public byte getByte(int index)
	{
		return header[index];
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
