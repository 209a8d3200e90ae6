package calypso.Network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Keeps what the network checks found out about each address pair until it is flushed.
 */
public class NetworkManager
{
	private final Hashtable results = new Hashtable();

	public NetworkManager()
	{
	}

	/** The port of the managed servers and devices. */
	public static final int PORT = 9734;

	/**
	 * Whether the host takes connections on the port; the answer is kept until flushed.
	 */
	boolean probe(String host)
	{
		Boolean known;
		synchronized (this) {
			known = (Boolean) results.get(host);
		}
		if (known == null) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, PORT), 2000);
				known = Boolean.TRUE;
			} catch (IOException e) {
				known = Boolean.FALSE;
			}
			synchronized (this) {
				results.put(host, known);
			}
		}
		return known.booleanValue();
	}

	/**
	 * Forgets every result, so that the next check asks again.
	 */
	public synchronized void flush()
	{
		results.clear();
	}
}
