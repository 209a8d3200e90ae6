package calypso;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Numbered texts, read from the root bundle by their number.
 */
public class Messages
{
	/**
	 * Returns the text numbered <code>id</code>, or "" when the bundle lacks it.
	 */
	public static String message(int id)
	{
		try {
			return ResourceBundle.getBundle("").getString(String.valueOf(id));
		} catch (MissingResourceException e) {
			return "";
		}
	}

	public static String get(int id)
	{
		return message(id);
	}

	public static String getMessage(int id)
	{
		return message(id);
	}

	public static String getText(int id)
	{
		return message(id);
	}

	public static String getStatusText(int id)
	{
		return message(id);
	}
}
