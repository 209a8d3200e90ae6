package calypso.Network.Protocol;

/**
 * The connection to a registered server. Minimal version for issue 6; issue 5 owns this class.
 */
public class ProtocolClient
{
	private String serverId;
	private boolean successful = false;

	public ProtocolClient(String serverId)
	{
		this.serverId = serverId;
	}

	public void connect()
	{
		successful = false;
	}

	public boolean isSuccessful()
	{
		return successful;
	}
}
