package calypso.Network.Sockets;

import calypso.DatabaseConnection;
import calypso.Network.NetworkManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on this machine (loopback, a free port) for the client's own tools once activated,
 * and closes each connection after it is taken.
 */
public class SocketService extends Thread
{
	private final ServerSocket server;
	private boolean active = false;

	public SocketService(DatabaseConnection session, NetworkManager network) throws IOException
	{
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
	}

	public synchronized void activate()
	{
		active = true;
		notifyAll();
	}

	public void run()
	{
		try {
			synchronized (this) {
				while (!active) {
					wait();
				}
			}
			while (true) {
				Socket socket = server.accept();
				socket.close();
			}
		} catch (IOException | InterruptedException e) {
			System.err.println(e);
		}
	}
}
