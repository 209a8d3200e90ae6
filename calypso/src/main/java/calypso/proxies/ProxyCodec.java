package calypso.proxies;

/** The code of a server, as it is shown and stored: its id in hexadecimal. */
public class ProxyCodec
{
	public static String extractCode(long serverId)
	{
		return Long.toHexString(serverId).toUpperCase();
	}
}
