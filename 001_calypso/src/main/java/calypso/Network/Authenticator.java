package calypso.Network;

import java.util.Vector;

import javax.swing.SwingUtilities;

import calypso.DatabaseConnection;
import calypso.Network.Protocol.MessageEncoder;
import calypso.Network.Sockets.SocketClient;

/**
 * Probes servers for a listener. Minimal version for issue 6; issue 5 owns this class.
 */
public class Authenticator
{
	private volatile boolean cancelled = false;

	public Authenticator(DatabaseConnection session, Object manager)
	{
	}

	/**
		Probes the address of each message (entry 1) on port 9734 in a thread of its own, then hands
		the answers (MessageEncoders; none when no server answered) to the listener.
	*/
	public void send(Listener listener, Vector messages)
	{
		cancelled = false;
		new Thread(() -> {
			Vector answers = new Vector(0);
			for (int i = 0; i < messages.size() && !cancelled; i++)
			{
				try
				{
					String address = ((Vector) messages.get(i)).get(1).toString();
					answers.add(new MessageEncoder(new SocketClient().send(24, new MessageEncoder().encode(), 10000, address, 9734)));
				}
				catch (NetworkException e)
				{
				}
			}
			SwingUtilities.invokeLater(() -> listener.handleResponse(answers));
		}).start();
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void cancel()
	{
		cancelled = true;
	}
}
