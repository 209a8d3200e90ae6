package calypso.Network.Protocol;

import calypso.Configuration.ClientConfig;
import calypso.Network.NetworkException;
import calypso.Network.Dialogs.NetworkSetupDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Vector;

/**
 * Asks the managed server (the configured host, port 9734) about one host id and reads its
 * HostInfo. As a thread it reports to the setup dialog: a counted client sends 4 (result) or
 * 5 (none); any other sends 6 (timeout) or 7 (error) when it fails, then 1 (done).
 */
public class ProtocolClient implements Runnable
{
	private final String id;
	private final NetworkSetupDialog dialog;
	private final boolean counted;
	private HostInfo info;
	private boolean timedOut;

	public ProtocolClient(String id)
	{
		this(id, null);
	}

	public ProtocolClient(String id, NetworkSetupDialog dialog)
	{
		this.id = id;
		this.dialog = dialog;
		this.counted = false;
	}

	public ProtocolClient(Object ref, String id, NetworkSetupDialog dialog)
	{
		this.id = id;
		this.dialog = dialog;
		this.counted = true;
	}

	/**
	 * Sends the id and reads the answer.
	 */
	public void connect()
	{
		info = null;
		timedOut = false;
		try {
			info = HostInfo.ask(new ClientConfig().getHost(), id);
		} catch (NetworkException e) {
			timedOut = e.getCause() instanceof SocketTimeoutException;
		} catch (IOException | IllegalArgumentException e) {
			info = null;
		}
	}

	public boolean isSuccessful()
	{
		return info != null;
	}

	public void run()
	{
		connect();
		Vector msg = new Vector();
		msg.add(id);
		if (counted) {
			msg.add(info == null ? "" : info.getHost());
			msg.add(info == null ? "" : info.getName());
			msg.add(info);
			dialog.onStatusEvent(msg, info == null ? 5 : 4);
			return;
		}
		if (info == null) {
			dialog.onStatusEvent(msg, timedOut ? 6 : 7);
		}
		msg.add(id);
		dialog.onStatusEvent(msg, 1);
	}
}
