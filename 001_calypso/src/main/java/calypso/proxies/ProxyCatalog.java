package calypso.proxies;

/**
 * Minimal version for issue 5 (NetworkSetupDialog): issue 4 owns the full class.
 */
public class ProxyCatalog
{
	/**
	 * The proxy name of a host serial: the serial in hexadecimal.
	 */
	public static String lookup(long serial)
	{
		return Long.toHexString(serial);
	}
}
