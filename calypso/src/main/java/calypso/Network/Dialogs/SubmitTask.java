/*
 * Sends a type-24 message with a default MessageEncoder body to the host, waiting up to 60000 ms,
 * then queues handleReply on the event thread.
 */
package calypso.Network.Dialogs;

import javax.swing.SwingUtilities;

import calypso.Network.NetworkException;
import calypso.Network.NetworkManager;
import calypso.Network.Protocol.MessageEncoder;
import calypso.Network.Sockets.SocketClient;

/** Probes the host of a ServerAddDialog and hands the reply, or null, back to the dialog. */
class SubmitTask implements Runnable
{
	private ServerAddDialog dialog;
	private String host;
	private String name;

	SubmitTask(ServerAddDialog dialog, String host, String name)
	{
		this.dialog = dialog;
		this.host = host;
		this.name = name;
	}

	public void run()
	{
		byte[] reply = null;
		try
		{
			// A NetworkException is swallowed and leaves reply null, so the dialog then receives
			// null.
			reply = new SocketClient().send(24, new MessageEncoder().encode(), 60000, host, NetworkManager.PORT);
		}
		catch (NetworkException e)
		{
		}
		finally
		{
			// An effectively final copy, because the lambda cannot capture reply, which is
			// reassigned.
			byte[] data = reply;
			SwingUtilities.invokeLater(() -> dialog.handleReply(data, host, name));
		}
	}
}
