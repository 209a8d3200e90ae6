package calypso.Network;

import java.util.Vector;

/**
 * Receives what the Authenticator found out about the addresses sent to it.
 */
public interface Listener
{
	void logNotice();

	void logWarning();

	void logInfo();

	void handleVersion(Vector messages, int version);

	void handleResponse(Vector messages);

	void onUpdate(Vector messages);
}
