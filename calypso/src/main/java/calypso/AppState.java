package calypso;

import java.awt.Dimension;
import java.awt.Frame;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The client's state: its switches and the status line, and the base of dialogs that work
 * on the application's data.
 */
public class AppState extends JDialog
{
	/** Switches that nothing sets. */
	public static int mode;
	public static int counter;
	public static int state;

	/** How many upgrade downloads have started. */
	public static int instanceCount;

	/** The main window's status line, once there is one. */
	static JLabel statusLine;

	private static boolean offlineMode;
	private static boolean debug;
	private static boolean registered;
	private static boolean compactMode;
	private static boolean connected;
	private static boolean verified;
	private static boolean locked;
	private static boolean hostsChanged;
	private static boolean servicesChanged;
	private static boolean proxiesChanged;
	private static boolean roomsChanged;
	private static boolean protocolsChanged;

	/** The data the dialog works on. */
	protected AppComponent application;

	public AppState(Frame owner, AppComponent app, Dimension size, boolean modal)
	{
		super(owner, modal);
		application = app;
		setSize(size);
	}

	public static boolean isOfflineMode()
	{
		return offlineMode;
	}

	public static boolean isDebug()
	{
		return debug;
	}

	public static void setDebug(boolean on, String key)
	{
		debug = on;
	}

	/**
	 * Shows a text on the main window's status line.
	 */
	public static void setStatus(boolean show, final String text)
	{
		if (show && statusLine != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					statusLine.setText(text);
				}
			});
		}
	}

	public static void report(boolean show, String text)
	{
		setStatus(show, text);
	}

	public static void setRegistered(boolean on)
	{
		registered = on;
	}

	public static void setCompactMode(boolean on)
	{
		compactMode = on;
	}

	public static void setConnected(boolean on)
	{
		connected = on;
	}

	public static void setVerified(boolean on)
	{
		verified = on;
	}

	public static void setLocked(boolean on)
	{
		locked = on;
	}

	public static void setHostsChanged(boolean on)
	{
		hostsChanged = on;
	}

	public static void setServicesChanged(boolean on)
	{
		servicesChanged = on;
	}

	public static void setProxiesChanged(boolean on)
	{
		proxiesChanged = on;
	}

	public static void setRoomsChanged(boolean on)
	{
		roomsChanged = on;
	}

	public static void setProtocolsChanged(boolean on)
	{
		protocolsChanged = on;
	}
}
