package calypso.Network.Protocol;

import calypso.DatabaseConnection;

/** Reads a server's answer to a ProtocolMessage. */
public class MessageParser
{
	/** @return	the RegistrationInfo, or null when the data is not a whole registration */
	public static Object parse(DatabaseConnection session, byte[] data)
	{
		RegistrationInfo info = new RegistrationInfo(data);
		return info.complete ? info : null;
	}
}
