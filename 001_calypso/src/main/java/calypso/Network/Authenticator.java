package calypso.Network;

import calypso.DatabaseConnection;

import java.util.Vector;

/**
 * The client's network thread: it takes the addresses sent to it, checks each on the managed
 * servers' port and tells the sender what it found.
 */
public class Authenticator implements Runnable
{
	private final NetworkManager network;
	private final Vector requests = new Vector();
	private boolean busy = false;
	private volatile boolean cancelled = false;

	public Authenticator(DatabaseConnection session, NetworkManager network)
	{
		this.network = network;
	}

	/**
	 * Queues a message: rows whose element 1 is an address. The listener hears back from this
	 * thread once the addresses are checked.
	 */
	public synchronized void send(Listener listener, Vector message)
	{
		cancelled = false;
		requests.add(new Object[] { listener, message });
		notifyAll();
	}

	/**
	 * Whether messages wait for their check.
	 */
	public synchronized boolean needsAuthentication()
	{
		return !requests.isEmpty();
	}

	/**
	 * Whether a check waits or runs.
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

	public void run()
	{
		while (true) {
			Object[] request;
			synchronized (this) {
				busy = false;
				while (requests.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				request = (Object[]) requests.remove(0);
				busy = true;
			}
			Listener listener = (Listener) request[0];
			Vector message = (Vector) request[1];
			Vector reached = new Vector(0);
			for (int i = 0; i < message.size() && !cancelled; i++) {
				String address = ((Vector) message.get(i)).get(1).toString();
				if (network != null && network.probe(address)) {
					reached.add(address);
				}
			}
			listener.onUpdate(reached);
			listener.handleResponse(new Vector(0));
		}
	}
}
