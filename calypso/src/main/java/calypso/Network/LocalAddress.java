package calypso.Network;

import calypso.Utilities.Utils;

/**
 * What identifies this machine on the network.
 */
public class LocalAddress
{
	/**
	 * The host code: the last two parts of this machine's IPv4 address, in six digits.
	 */
	public static String getHostCode()
	{
		int[] fields = IpAddress.parse(new Utils().getLocalAddress());
		if (fields.length != 4) {
			return "000000";
		}
		return String.format("%03d%03d", fields[2], fields[3]);
	}
}
