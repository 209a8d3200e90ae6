package calypso.Network;

/**
 * Dotted IPv4 addresses.
 */
public class IpAddress
{
	/**
	 * The four parts of an address, or an empty array when the text is no IPv4 address.
	 */
	public static int[] parse(String address)
	{
		String[] parts = address == null ? new String[0] : address.trim().split("\\.", -1);
		if (parts.length != 4) {
			return new int[0];
		}
		int[] fields = new int[4];
		for (int i = 0; i < 4; i++) {
			if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255) {
				return new int[0];
			}
			fields[i] = Integer.parseInt(parts[i]);
		}
		return fields;
	}
}
