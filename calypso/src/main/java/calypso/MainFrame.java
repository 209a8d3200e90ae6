package calypso;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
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
	private final Vector settings = new Vector();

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
		setTree(buildTree());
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
		addItem(open, "Subscriptions", () -> showSubscriptions(""));
		addItem(open, "Target", () -> showTarget(""));
		addItem(open, "Events", () -> showEvents(null));
		addItem(open, "Find events", () -> showEvents(JOptionPane.showInputDialog(this, "Find")));
		addItem(open, "Event table", () -> showEventTable());
		addItem(open, "Proxies", () -> showProxies());
		addItem(open, "Reload tree", () -> tree.reset());
		addItem(open, "Server", () -> {
			DatabaseConnection connection = openConnection();
			showWithoutModality(new calypso.Network.Dialogs.ServerDialog(this, new calypso.Network.Authenticator(connection, null), connection));
		});
		addItem(open, "Add server", () -> showWithoutModality(new calypso.Network.Dialogs.ServerAddDialog(this, openConnection())));
		addItem(open, "Active", () -> new calypso.Network.Dialogs.ResultsDialog(this, openConnection(), calypso.Network.Dialogs.ResultsDialog.MODE_ACTIVE).setVisible(true));
		addItem(open, "Pending", () -> new calypso.Network.Dialogs.ResultsDialog(this, openConnection(), calypso.Network.Dialogs.ResultsDialog.MODE_PENDING).setVisible(true));
		addItem(open, "History", () -> new calypso.Network.Dialogs.ResultsDialog(this, openConnection(), calypso.Network.Dialogs.ResultsDialog.MODE_HISTORY).setVisible(true));
		addItem(open, "Multimedia", () -> showContent(new calypso.tools.multimedia.MediaSettingsPanel(null, 0, app)));
		addItem(open, "Table editor", () -> showTableEditor());
		addItem(open, "Upgrades", () -> new calypso.Network.Dialogs.UpgradeDialog(this, app).setVisible(true));
		addItem(open, "Network setup", () -> openNetworkSetup());
		addItem(open, "Table", () -> openTable());
		addItem(open, "User", () -> openUserDialog());
		addItem(open, "Report", () -> showReport());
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

	/**
	 * Reloads one branch of the navigation tree.
	 */
	public void refresh(int branch)
	{
		tree.refreshNodes(branch);
	}

	/**
	 * The network setup may have changed the hosts and proxies: the tree is built again.
	 */
	public void setupDialogClosed()
	{
		tree.reset();
	}

	/**
	 * The registered servers, rows [id, address, title], read through the application's connection;
	 * none when the database can't be read: then its message goes to the status line.
	 */
	public Vector getServers()
	{
		try {
			return new ServerRecord(app.getConnection()).listServers();
		} catch (DatabaseException | RecordException e) {
			AppState.setStatus(true, e.getMessage());
			return new Vector();
		}
	}

	public Vector getSettings()
	{
		return new Vector(settings);
	}

	/**
	 * The navigation tree's selected path below its hidden root, each node as [type, label].
	 */
	public Vector getSelection()
	{
		Vector selection = new Vector();
		javax.swing.tree.TreePath path = tree.getSelectionPath();
		for (int i = 1; path != null && i < path.getPathCount(); i++) {
			NodeData node = (NodeData) ((javax.swing.tree.DefaultMutableTreeNode) path.getPathComponent(i)).getUserObject();
			selection.add(new Vector(java.util.Arrays.asList(node.getType(), node.getLabel())));
		}
		return selection;
	}

	public boolean isEditMode()
	{
		return false;
	}

	NavigationTree tree;

	// the navigation tree on the application's data; a selected, double-clicked or menu-picked node shows its panel
	private NavigationTree buildTree()
	{
		tree = new NavigationTree(this::showNode, (node, e) -> showNode(node), app,
				new MenuFactory(e -> showSelectedNode()), null);
		ToolTipManager.sharedInstance().registerComponent(tree);
		return tree;
	}

	private void showSelectedNode()
	{
		javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			showNode((NodeData) node.getUserObject());
		}
	}

	/**
	 * Shows the panel of a tree node: the proxy table for the list, the event log for a log folder or entry,
	 * the subscriptions of a group, else the summary of the node's target.
	 */
	public void showNode(NodeData node)
	{
		Object value = node.getValue();
		if (value instanceof calypso.proxies.ProxyEntry || node.getType() == 8) {
			showProxies();
		} else if (value instanceof FolderLoader || (node.getType() >= 25 && node.getType() <= 28)) {
			showEvents(value == null ? null : ((FolderLoader) value).getName());
		} else if (value instanceof calypso.proxies.GroupNode) {
			showSubscriptions(((calypso.proxies.GroupNode) value).getName());
		} else {
			showTarget(node.getLabel());
		}
	}

	public SubscriptionPanel showSubscriptions(String subscription)
	{
		SubscriptionPanel panel = new SubscriptionPanel(app);
		showContent(panel);
		panel.loadSubscription(subscription);
		return panel;
	}

	public TargetSummaryPanel showTarget(String name)
	{
		TargetSummaryPanel panel = new TargetSummaryPanel(app);
		panel.setTargetName(name);
		showContent(panel);
		return panel;
	}

	// all events, or those holding the filter text
	public EventLogPanel showEvents(String filter)
	{
		EventLogPanel events = new EventLogPanel(app);
		if (filter == null) {
			events.reloadEvents();
		} else {
			events.loadFiltered(filter, "", "");
		}
		showContent(new JScrollPane(new JTable(events)));
		return events;
	}

	public EventTable showEventTable()
	{
		EventTable table = new EventTable(null, null, app, null);
		showContent(new JScrollPane(table));
		return table;
	}

	public ProxyTableModel showProxies()
	{
		ProxyTableModel proxies = new ProxyTableModel(app);
		proxies.loadProxies();
		showContent(new JScrollPane(new JTable(proxies)));
		return proxies;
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

	/**
	 * Opens the network setup with the application's connection (none when the database can't be
	 * reached: its message goes to the status line).
	 */
	void openNetworkSetup()
	{
		DatabaseConnection connection = openConnection();
		calypso.Network.NetworkManager network = new calypso.Network.NetworkManager();
		new calypso.Network.Dialogs.NetworkSetupDialog(this, new calypso.Network.Authenticator(connection, network),
				network, connection).setVisible(true);
	}

	/**
	 * Shows the servers in a table dialog, without modality: the dialog's blank layout leaves it
	 * without the buttons that would close it.
	 */
	void openTable()
	{
		showWithoutModality(new calypso.Network.Dialogs.TableDialog(this, getServers(), new Vector(0)));
	}

	// the dialogs whose blank layout stops them before anything that closes them is registered
	private void showWithoutModality(JDialog dialog)
	{
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * Shows the table editor with a Save control, enabled while the editor tells it is editable.
	 */
	public calypso.tools.nvision.TableEditorPanel showTableEditor()
	{
		calypso.tools.nvision.TableEditorPanel editor = new calypso.tools.nvision.TableEditorPanel(new Vector(0), "", "", app,
				calypso.tools.nvision.TableEditorPanel.MODE_0);
		JButton save = new JButton("Save");
		save.setEnabled(false);
		save.addActionListener(e -> editor.saveRows());
		editor.addStateListener(save::setEnabled);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(editor, BorderLayout.CENTER);
		panel.add(save, BorderLayout.SOUTH);
		showContent(panel);
		return editor;
	}

	/**
	 * Opens the dialog that creates a user account.
	 */
	public void openUserDialog()
	{
		try {
			CreateUserDialog dialog = new CreateUserDialog(this, app, true, null);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		} catch (RecordException e) {
			showMessage(getTitle(), e.getMessage());
		}
	}

	/**
	 * Renders the report, summary and detailed, over the application's connection
	 * and shows its text in a window.
	 */
	public void showReport()
	{
		DatabaseConnection database = openConnection();
		String text = new calypso.tools.reports.ReportWriter(false, new Vector(), database).render()
			+ "\n" + new calypso.tools.reports.ReportWriter(true, new Vector(), database).render();
		JDialog window = new JDialog(this, "Report", false);
		window.getContentPane().add(new JScrollPane(new JTextArea(text)));
		window.setSize(new Dimension(700, 500));
		window.setLocationRelativeTo(this);
		window.setVisible(true);
	}
}
