package calypso.Network;

import java.util.Vector;

/** Receives the Authenticator's answers. */
public interface Listener
{
	void handleResponse(Vector vSubMessages);
}
