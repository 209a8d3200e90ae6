package calypso.Network;

import calypso.Network.Protocol.HostInfo;

import java.io.IOException;
import java.util.Vector;

/**
 * Checks address pairs (keys of Utils.makeKey) when made: each remote address that answers on
 * port 9734 gives a result row [serial, key, name, HostInfo]; the others give a row [key].
 */
public class ConnectionCheck
{
	private final Vector results = new Vector();
	private final Vector others = new Vector();

	public ConnectionCheck(Object ref, Authenticator authenticator, NetworkManager network, Vector keys)
	{
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i).toString();
			String remote = key.substring(key.lastIndexOf('/') + 1);
			HostInfo info = null;
			if (IpAddress.parse(remote).length == 4 && (network == null || network.probe(remote))) {
				try {
					info = HostInfo.ask(remote, "");
				} catch (IOException | NetworkException e) {
				}
			}
			Vector row = new Vector();
			if (info != null) {
				row.add("" + info.getSerial());
				row.add(key);
				row.add(info.getName());
				row.add(info);
				results.add(row);
			} else {
				row.add(key);
				others.add(row);
			}
		}
	}

	/**
	 * [results, others].
	 */
	public Vector getResults()
	{
		Vector v = new Vector(2);
		v.add(results);
		v.add(others);
		return v;
	}
}
