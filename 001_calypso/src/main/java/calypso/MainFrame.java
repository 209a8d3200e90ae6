package calypso;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The client's main window: the navigation tree on the left, the content area on the right,
 * a status line below, and a menu that opens each dialog and panel.
 */
public class MainFrame extends JFrame
{
	private final MainApp app;
	private final JScrollPane treeArea = new JScrollPane();
	private final JPanel contentArea = new JPanel(new BorderLayout());
	private final JLabel statusLine = new JLabel(" ");
	private final Vector servers = new Vector();
	private final Vector settings = new Vector();
	private final Vector selection = new Vector();

	public MainFrame(MainApp app)
	{
		super("Calypso");
		this.app = app;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeArea, contentArea);
		split.setDividerLocation(250);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		AppState.statusLine = statusLine;
		setJMenuBar(buildMenus());
		setSize(new Dimension(900, 600));
		setLocationRelativeTo(null);
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				MainFrame frame = new MainFrame(new MainApp());
				frame.setVisible(true);
				frame.connect();
			}
		});
	}

	/**
	 * Opens the database; when it can't be reached, its message goes to the status line.
	 */
	public void connect()
	{
		new Thread(new Runnable() {
			public void run()
			{
				try {
					app.getConnection();
				} catch (DatabaseException e) {
					AppState.setStatus(true, e.getMessage());
				}
			}
		}).start();
	}

	private JMenuBar buildMenus()
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenu open = new JMenu("Open");
		bar.add(file);
		bar.add(open);
		addItem(file, "Exit", new Runnable() {
			public void run()
			{
				dispose();
			}
		});
		addItem(open, "Server", () -> new calypso.Network.Dialogs.ServerDialog(this, new calypso.Network.Authenticator(openConnection(), null), openConnection()).setVisible(true));
		addItem(open, "Add server", () -> new calypso.Network.Dialogs.ServerAddDialog(this, openConnection()).setVisible(true));
		addItem(open, "Active", () -> new calypso.Network.Dialogs.ResultsDialog(this, openConnection(), calypso.Network.Dialogs.ResultsDialog.MODE_ACTIVE).setVisible(true));
		addItem(open, "Pending", () -> new calypso.Network.Dialogs.ResultsDialog(this, openConnection(), calypso.Network.Dialogs.ResultsDialog.MODE_PENDING).setVisible(true));
		addItem(open, "History", () -> new calypso.Network.Dialogs.ResultsDialog(this, openConnection(), calypso.Network.Dialogs.ResultsDialog.MODE_HISTORY).setVisible(true));
		addItem(open, "LDAP", () -> new calypso.tools.ldap.LdapConfigDialog(this, app).setVisible(true));
		return bar;
	}

	private void addItem(JMenu menu, String label, final Runnable action)
	{
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	public MainApp getApp()
	{
		return app;
	}

	public void setTree(JComponent tree)
	{
		treeArea.setViewportView(tree);
	}

	/**
	 * Shows a panel in the content area.
	 */
	public void showContent(JComponent panel)
	{
		contentArea.removeAll();
		contentArea.add(panel, BorderLayout.CENTER);
		contentArea.revalidate();
		contentArea.repaint();
	}

	public String getStatusText()
	{
		return statusLine.getText();
	}

	public void showMessage(String title, String message)
	{
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public void refresh(int branch)
	{
	}

	public void setupDialogClosed()
	{
	}

	public Vector getServers()
	{
		return new Vector(servers);
	}

	public Vector getSettings()
	{
		return new Vector(settings);
	}

	public Vector getSelection()
	{
		return new Vector(selection);
	}

	public boolean isEditMode()
	{
		return false;
	}

	/**
	 * The application's database connection, or null when it can't be opened: then its message goes to the status line.
	 */
	public DatabaseConnection openConnection()
	{
		try {
			return app.getConnection();
		} catch (DatabaseException e) {
			AppState.setStatus(true, e.getMessage());
			return null;
		}
	}
}
