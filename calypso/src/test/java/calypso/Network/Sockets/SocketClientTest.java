/*
 * Runs SocketClient against a loopback server that accepts one connection. On it the server
 * answers a set number of requests, each framed as a four-byte type, a four-byte length and the
 * data, by sending type + 1 and the data reversed. The tests cover one request, two requests over
 * one kept socket, and failure on silence and on refusal.
 */
package calypso.Network.Sockets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

import calypso.Network.NetworkException;

public class SocketClientTest
{
	private ServerSocket server;

	/** Accepts one connection and answers `answers` requests on it with the data reversed, under type + 1. */
	private int serve(int answers) throws Exception
	{
		// Port 0 lets the system pick a free port, which serve returns; backlog 1.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = server.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				for (int n = 0; n < answers; n++)
				{
					int type = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					out.writeInt(type + 1);
					out.writeInt(data.length);
					for (int i = data.length - 1; i >= 0; i--)
					{
						out.write(data[i]);
					}
				}
				// silent until the client closes the connection
				while (in.read() != -1)
				{
				}
			}
			catch (Exception e)
			{
			}
		}).start();
		return server.getLocalPort();
	}

	@After
	public void close() throws Exception
	{
		// Closing the server also ends a thread still waiting in accept.
		server.close();
	}

	@Test(timeout = 10000)
	public void requestGetsItsReply() throws Exception
	{
		int port = serve(1);
		// {1, 2, 3} comes back reversed as {3, 2, 1}.
		assertArrayEquals(new byte[] { 3, 2, 1 }, new SocketClient().sendAndReceive(19, new byte[] { 1, 2, 3 }, 2000, "127.0.0.1", port));
	}

	@Test(timeout = 10000)
	public void oneKeptSocketCarriesSeveralRequests() throws Exception
	{
		// The server accepts one connection and answers two requests on it, so the second exchange
		// only works if the kept socket is reused.
		int port = serve(2);
		SocketClient client = new SocketClient();
		client.setSocket(null);
		client.initialize();
		client.connect();
		assertArrayEquals(new byte[] { 2, 1 }, client.sendRequest(22, new byte[] { 1, 2 }, 2000, "127.0.0.1", port));
		Socket kept = client.getSocket();
		SocketClient next = new SocketClient();
		// The second client is handed the first one's open socket, and getSocket afterwards
		// returns that same socket.
		next.setSocket(kept);
		next.initialize();
		next.connect();
		assertArrayEquals(new byte[] { 5 }, next.send(20, new byte[] { 5 }, 2000, "127.0.0.1", port));
		assertSame(kept, next.getSocket());
		kept.close();
	}

	@Test(timeout = 10000)
	public void silenceAndRefusalFail() throws Exception
	{
		int port = serve(0);
		try
		{
			// Nothing answers within 300 ms, so send throws NetworkException.
			new SocketClient().send(24, new byte[0], 300, "127.0.0.1", port);
			fail();
		}
		catch (NetworkException expected)
		{
		}
		// Once the server is closed, the next connection to the port is refused and also ends in
		// NetworkException.
		server.close();
		try
		{
			new SocketClient().send(24, new byte[0], 300, "127.0.0.1", port);
			fail();
		}
		catch (NetworkException expected)
		{
		}
	}
}
