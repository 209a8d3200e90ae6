package calypso.Network.Sockets;

import calypso.Network.NetworkException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One request and its reply over a TCP socket. Both go as the message type (int),
 * the length of the data (int) and the data.
 */
public class SocketClient
{
	private Socket socket = null;

	/** True when the socket stays open after a request, for the caller to take back with getSocket. */
	private boolean keepOpen = false;

	public void setSocket(Socket socket)
	{
		this.socket = socket;
	}

	public Socket getSocket()
	{
		return socket;
	}

	/** Keeps the connection open after each request, so that one socket carries many requests. */
	public void initialize()
	{
		keepOpen = true;
	}

	/** Drops a socket that is no longer connected; the next request opens a new one. */
	public void connect() throws NetworkException
	{
		if (socket != null && (socket.isClosed() || !socket.isConnected() || socket.isInputShutdown()))
		{
			close();
		}
	}

	/**
		Sends a request and waits for the reply.
		@param	type	message type
		@param	data	request data
		@param	timeout	ms to wait for the connection and for the reply
		@return		the reply data
	*/
	public byte[] sendAndReceive(int type, byte[] data, int timeout, String host, int port) throws NetworkException
	{
		try
		{
			if (socket == null)
			{
				socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), timeout);
			}
			socket.setSoTimeout(timeout);

			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(type);
			out.writeInt(data.length);
			out.write(data);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			in.readInt();
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);

			if (!keepOpen)
			{
				close();
			}
			return reply;
		}
		catch (IOException | RuntimeException e)
		{
			close();
			throw (NetworkException) new NetworkException(host + ":" + port + " " + e).initCause(e);
		}
	}

	public byte[] send(int type, byte[] data, int timeout, String host, int port) throws NetworkException
	{
		return sendAndReceive(type, data, timeout, host, port);
	}

	public byte[] sendRequest(int type, byte[] data, int timeout, String host, int port) throws NetworkException
	{
		return sendAndReceive(type, data, timeout, host, port);
	}

	private void close()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
		}
		socket = null;
	}
}
