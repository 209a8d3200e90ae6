package calypso.Security;

import java.util.Arrays;

/**
 * Rules for the names and passwords the user types.
 */
public class HostValidator
{
	private static final String[] RESERVED = { "admin", "root", "system", "guest" };

	/**
	 * A host name: 1 to 64 letters, digits, dots, dashes, underscores or spaces, beginning with a
	 * letter or digit.
	 */
	public static boolean isValid(String name)
	{
		return name != null && name.length() <= 64 && name.matches("[A-Za-z0-9][A-Za-z0-9 ._-]*");
	}

	/**
	 * A user name: 1 to 32 letters, digits, dots, dashes or underscores, beginning with a letter.
	 */
	public static boolean isValidName(String name)
	{
		return name != null && name.length() <= 32 && name.matches("[A-Za-z][A-Za-z0-9._-]*");
	}

	/**
	 * A user name that no built-in account has.
	 */
	public static boolean isAllowedName(String name)
	{
		for (int i = 0; i < RESERVED.length; i++) {
			if (RESERVED[i].equalsIgnoreCase(name)) {
				return false;
			}
		}
		return true;
	}

	public static boolean passwordsMatch(char[] password, char[] confirmation)
	{
		return Arrays.equals(password, confirmation);
	}
}
