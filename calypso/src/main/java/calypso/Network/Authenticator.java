package calypso.Network;

import calypso.DatabaseConnection;
import calypso.Network.Protocol.MessageEncoder;
import calypso.Network.Sockets.SocketClient;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The client's network thread: it probes the address of each message sent to it (entry 1) on the
 * managed servers' port, then hands the answers (MessageEncoders; none when no server answered)
 * to the listener on the event thread. Messages wait in turn; a thread works while any wait.
 */
public class Authenticator implements Runnable
{
	private final Vector requests = new Vector();
	private boolean busy = false;
	private volatile boolean cancelled = false;

	public Authenticator(DatabaseConnection session, NetworkManager network)
	{
	}

	public synchronized void send(Listener listener, Vector messages)
	{
		cancelled = false;
		requests.add(new Object[] { listener, messages });
		if (!busy) {
			busy = true;
			new Thread(this).start();
		}
	}

	/**
	 * Whether messages wait for their probe.
	 */
	public synchronized boolean needsAuthentication()
	{
		return !requests.isEmpty();
	}

	/**
	 * Whether a probe waits or runs.
	 */
	public synchronized boolean isPending()
	{
		return busy || !requests.isEmpty();
	}

	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Probes the waiting messages, then ends.
	 */
	public void run()
	{
		while (true) {
			Object[] request;
			synchronized (this) {
				if (requests.isEmpty()) {
					busy = false;
					return;
				}
				busy = true;
				request = (Object[]) requests.remove(0);
			}
			final Listener listener = (Listener) request[0];
			Vector messages = (Vector) request[1];
			final Vector answers = new Vector(0);
			for (int i = 0; i < messages.size() && !cancelled; i++) {
				try {
					String address = ((Vector) messages.get(i)).get(1).toString();
					answers.add(new MessageEncoder(new SocketClient().send(24, new MessageEncoder().encode(), 10000,
							address, NetworkManager.PORT)));
				} catch (NetworkException e) {
				}
			}
			SwingUtilities.invokeLater(() -> listener.handleResponse(answers));
		}
	}
}
