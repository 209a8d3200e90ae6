package calypso.Network;

import calypso.DatabaseConnection;

/**
 * Whether the protocols can be started: the database they write to answers.
 */
public class ProtocolCheck
{
	private final DatabaseConnection session;

	public ProtocolCheck(DatabaseConnection session)
	{
		this.session = session;
	}

	public boolean isAvailable()
	{
		try {
			session.ping();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
