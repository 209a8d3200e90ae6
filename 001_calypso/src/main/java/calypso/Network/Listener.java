package calypso.Network;

import java.util.Vector;

/** Receives the Authenticator's answers. */
public interface Listener
{
	void logNotice();

	void logWarning();

	void logInfo();

	void handleVersion(Vector vSubMessages, int version);

	void handleResponse(Vector vSubMessages);

	void onUpdate(Vector object);
}
