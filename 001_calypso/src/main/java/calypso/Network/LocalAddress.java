package calypso.Network;

import calypso.Utilities.Utils;

/**
 * What identifies this machine on the network.
 */
public class LocalAddress
{
	/**
	 * The host code: the last three parts of this machine's IPv4 address, in six hexadecimal digits.
	 */
	public static String getHostCode()
	{
		int[] fields = IpAddress.parse(new Utils().getLocalAddress());
		if (fields.length != 4) {
			return "000000";
		}
		return String.format("%02x%02x%02x", fields[1], fields[2], fields[3]);
	}
}
