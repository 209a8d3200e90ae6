/*
 * Swing dialog for maintaining named host entries and starting a connection run against the ones
 * the user picks. The left list shows every entry held in hostTable (host code, name, local
 * address, remote address), and the right list holds the names chosen for the run; both lists are
 * loaded from ClientConfig at construction and written back by saveConfig. Running it as a
 * Runnable saves the configuration, starts ProtocolClient threads, waits for them to report
 * through onStatusEvent, asks the user to confirm the results, then stores host records and
 * commits or rolls back the database session. Client threads and the worker share pendingCount,
 * totalCount, resultList and the timeout and error flags, so updates to them go through
 * onStatusEvent or blocks synchronized on this dialog.
 */
package calypso.Network.Dialogs;

import calypso.DatabaseConnection;
import calypso.DatabaseException;
import calypso.AppState;
import calypso.HostRecord;
import calypso.MainApp;
import calypso.MainFrame;
import calypso.Messages;
import calypso.RecordException;
import calypso.RoomRecord;
import calypso.Configuration.ClientConfig;
import calypso.Network.Authenticator;
import calypso.Network.ConnectionCheck;
import calypso.Network.IpAddress;
import calypso.Network.LocalAddress;
import calypso.Network.NetworkManager;
import calypso.Network.ProtocolCheck;
import calypso.Network.Protocol.HostInfo;
import calypso.Network.Protocol.ProtocolClient;
import calypso.Network.Sockets.SocketService;
import calypso.Security.HostValidator;
import calypso.Utilities.FixedLengthDocument;
import calypso.Utilities.LimitedDocument;
import calypso.Utilities.Utils;
import calypso.Utilities.dragndrop.DragGestureHandler;
import calypso.Utilities.dragndrop.DragSourceListener;
import calypso.Utilities.dragndrop.DropHandler;
import calypso.Utilities.progress.ProgressDialog;
import calypso.database.DatabaseService;
import calypso.database.DatabaseSync;
import calypso.proxies.ProxyCatalog;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class NetworkSetupDialog extends JDialog implements Runnable {
	/**
	 * Resource bundle for every user-visible text. Static fields initialize in textual order, so
	 * encodedStrings is still null when this runs, and the bundle name is decoded inline here
	 * instead of being read from that array.
	 */
	static ResourceBundle bundle = ResourceBundle
			.getBundle(decodeString(toXorChars("")));

	BorderLayout borderLayout = new BorderLayout();

	JPanel contentPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	JPanel leftPanel = new JPanel();

	JButton startButton = new JButton();

	JButton closeButton = new JButton();

	JScrollPane leftScrollPane = new JScrollPane();

	JPanel rightPanel = new JPanel();

	JScrollPane rightScrollPane = new JScrollPane();

	TitledBorder leftBorder;

	TitledBorder rightBorder;

	JList leftList = new JList(new DefaultListModel());

	JList rightList = new JList(new DefaultListModel());

	JButton addToSelectedButton = new JButton();

	JButton removeFromSelectedButton = new JButton();

	JPanel groupPanel = new JPanel();

	JLabel nameLabel = new JLabel();

	JTextField nameField = new JTextField();

	JLabel addressLabel = new JLabel();

	JLabel remoteAddressLabel = new JLabel();

	JButton addHostButton = new JButton();

	JButton helpButton = new JButton();

	TitledBorder groupBorder;

	LimitedDocument localAddr1Model = new FixedLengthDocument(3);

	LimitedDocument localAddr2Model = new FixedLengthDocument(3);

	LimitedDocument localAddr3Model = new FixedLengthDocument(3);

	LimitedDocument localAddr4Model = new FixedLengthDocument(3);

	/**
	 * Octet fields of the local address, one per part. Each is built on its own document created
	 * with a limit argument of 3 and shows 3 columns; loadFields, fillFieldsFrom, buildHostRecord
	 * and buildAddressKey read and write all four together.
	 */
	JTextField localAddr1Field = new JTextField(localAddr1Model, "", 3);

	JTextField localAddr2Field = new JTextField(localAddr2Model, "", 3);

	JTextField localAddr3Field = new JTextField(localAddr3Model, "", 3);

	JTextField localAddr4Field = new JTextField(localAddr4Model, "", 3);

	LimitedDocument remoteAddr1Model = new FixedLengthDocument(3);

	LimitedDocument remoteAddr2Model = new FixedLengthDocument(3);

	LimitedDocument remoteAddr3Model = new FixedLengthDocument(3);

	LimitedDocument remoteAddr4Model = new FixedLengthDocument(3);

	JTextField remoteAddr1Field = new JTextField(remoteAddr1Model, "", 3);

	JTextField remoteAddr2Field = new JTextField(remoteAddr2Model, "", 3);

	JTextField remoteAddr3Field = new JTextField(remoteAddr3Model, "", 3);

	JTextField remoteAddr4Field = new JTextField(remoteAddr4Model, "", 3);

	JPopupMenu leftPopup = new JPopupMenu();

	JPopupMenu rightPopup = new JPopupMenu();

	JMenuItem leftMenuItem = new JMenuItem(bundle
			.getString(encodedStrings[28]));

	JMenuItem rightMenuItem = new JMenuItem(bundle
			.getString(encodedStrings[29]));

	JPanel searchPanel = new JPanel();

	JPanel hostPanel = new JPanel();

	FlowLayout searchLayout = new FlowLayout(FlowLayout.RIGHT);

	JPanel sidePanel = new JPanel();

	JPanel hostCodePanel = new JPanel();

	JLabel hostCodeLabel = new JLabel();

	LimitedDocument hostCodeModel = new FixedLengthDocument(6);

	/**
	 * Shows the host code from LocalAddress.getHostCode; initComponents makes it read-only, and
	 * buildHostRecord stores its trimmed text as element 0 of a new record.
	 */
	JTextField hostCodeField = new JTextField(hostCodeModel, "", 6);

	JPanel footerPanel = new JPanel();

	GridBagLayout hostLayout = new GridBagLayout();

	BorderLayout groupLayout = new BorderLayout();

	FlowLayout buttonLayout = new FlowLayout();

	GridBagLayout hostCodeLayout = new GridBagLayout();

	BorderLayout rightLayout = new BorderLayout();

	BorderLayout leftLayout = new BorderLayout();

	GridBagLayout footerLayout = new GridBagLayout();

	BorderLayout sideLayout = new BorderLayout();

	BorderLayout contentLayout = new BorderLayout();

	/**
	 * A single drag source serves both lists, and initDragAndDrop registers the same dragHandler
	 * with it for each.
	 */
	DragSource dragSource = DragSource.getDefaultDragSource();

	DragGestureHandler dragHandler;

	/**
	 * Host records keyed by host name.
	 */
	private Hashtable hostTable = new Hashtable();

	/**
	 * Maps each host name to the key that Utils.makeKey builds from its local and remote
	 * addresses. findNameForKey searches the values so addHost can detect a second name being
	 * given an address pair already in use; entries are added and removed in step with hostTable.
	 */
	private Hashtable hostKeys = new Hashtable();

	private NetworkManager network;

	private Authenticator networkThread = null;

	DatabaseConnection session;

	/**
	 * Progress window for the current stage; showProgress creates a new one each call, and
	 * hideProgress closes it and sets this back to null, so calls to updateProgress and
	 * hideProgress are harmless when none is open.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Replies collected from client threads by onStatusEvent code 4; run clears it at the start of
	 * each run, and waitAndFinish copies whatever has arrived into the run's results once waiting
	 * ends.
	 */
	private Vector resultList = new Vector(0);

	ClientConfig config;

	/**
	 * True once the lists have been edited since the last load or save; close asks whether to save
	 * only while this is set.
	 */
	boolean dirty = false;

	/**
	 * Read only by handleSelection, which performs pendingAction on the current selection while
	 * this is true.
	 */
	boolean selectionMode = false;

	/**
	 * Number of protocol clients still running; startProtocols sets it to the number of results,
	 * and each code 1 event in onStatusEvent lowers it until 0 triggers the final clean-up.
	 */
	private int totalCount = 0;

	/**
	 * Clients started by loadRemoteList and loadOtherList that have not yet replied. Increments
	 * happen in blocks synchronized on this dialog and decrements in the synchronized
	 * onStatusEvent; it is volatile because waitAndFinish polls it from the worker thread without
	 * the lock.
	 */
	private volatile int pendingCount = 0;

	private int startedCount = 0;

	JFrame owner;

	SocketService socketService;

	/**
	 * Holds ACTION_REMOVE_HOSTS or ACTION_REMOVE_REMOTE to pick which list handleSelection removes
	 * from; any other value makes it do nothing.
	 */
	private int pendingAction = 0;

	private static final int ACTION_REMOVE_HOSTS = 1;

	private static final int ACTION_REMOVE_REMOTE = 2;

	/**
	 * Stays null when loadIcon finds no resource; the confirmation table then shows every row
	 * without an icon.
	 */
	private ImageIcon icon = null;

	private boolean hasIcons = false;

	/**
	 * Set by events 6 and 7 from the clients and reported once, after the last client finishes;
	 * startConnectThread clears both before each run.
	 */
	private boolean timeoutPending = false;

	private boolean errorPending = false;

	/**
	 * Rows loaded by loadEntries and keyed by their first column. processResults removes each one
	 * that a confirmed result matches, and whatever is left is written back through writeEntries.
	 */
	Hashtable pendingEntries = new Hashtable();

	/**
	 * Set by processResults when a confirmed result has no matching pending entry; together with
	 * leftover entries it makes run set the application status and debug flag.
	 */
	boolean configChanged = false;

	public static final int STATE_IDLE = 1;

	public static final int STATE_ACTIVE = 2;

	public static final int STATE_DONE = 3;

	public static final int STATE_FAILED = 4;

	public static final int STATE_CANCELLED = 5;

	public static final int STATE_WAITING = 6;

	public static final int STATE_CLOSED = 7;

	/**
	 * When true, run posts a completion task to the event thread at each exit path, and the
	 * confirmation table is marked dirty instead of offering its check option.
	 */
	boolean autoMode = false;

	/**
	 * Class looked up once by loadIcon and cached here; its getResource call locates the icon
	 * image.
	 */
	static Class iconClass;

	/**
	 * Every message, key, SQL text and separator the class uses, built once at class load by
	 * decodeString(toXorChars(...)) and then read by index, such as encodedStrings[65] for the
	 * layout position of the main panels.
	 */
	private static String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	/**
	 * Creates the dialog.
	 */
	public NetworkSetupDialog(JFrame owner, Authenticator networkThread,
			NetworkManager network, DatabaseConnection connection) {
		// The false flag makes the dialog non-modal, so the owner frame stays usable while it is
		// open.
		super(owner, false);

		this.owner = owner;
		this.networkThread = networkThread;
		this.network = network;
		this.session = connection;
		
		// Order matters: components must exist before listeners attach to them and before
		// loadConfig fills the lists, and setDirty(false) runs last so loading does not count as
		// an edit. A NoClassDefFoundError from loadIcon's class lookup is caught too, which leaves
		// the dialog only partly built.
		try {
			loadIcon();
			initComponents();
			
			// Both transfer buttons start disabled; only the code that empties the lists changes
			// them in the methods shown here.
			addToSelectedButton.setEnabled(false);
			removeFromSelectedButton.setEnabled(false);
			
			addListeners();
			loadConfig();
			initDragAndDrop();
			setDirty(false);
			Utils.initWindow(this);
		} catch (Exception | NoClassDefFoundError e) {
			if (AppState.isDebug())
				e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog; the flag switches on automatic mode.
	 */
	public NetworkSetupDialog(JFrame owner, Authenticator networkThread,
			NetworkManager network, DatabaseConnection connection, boolean isRemote) {
		super(owner, false);

		// Identical to the four-argument constructor apart from setting autoMode first, so run and
		// confirmResults behave in automatic mode from the start.
		this.autoMode = isRemote;
		this.owner = owner;
		this.networkThread = networkThread;
		this.network = network;
		this.session = connection;

		try {
			loadIcon();
			initComponents();
			
			addToSelectedButton.setEnabled(false);
			removeFromSelectedButton.setEnabled(false);
			
			addListeners();
			loadConfig();
			initDragAndDrop();
			setDirty(false);
			Utils.initWindow(this);
		} catch (Exception | NoClassDefFoundError e) {
			if (AppState.isDebug())
				e.printStackTrace();
		}

	}

	/**
	 * Shows the dialog on its own, with the services it needs.
	 * 
	 * @param args
	 *          array of String
	 */
	public static void main(String[] args) {
		try {
			// A failure to switch to the system look and feel is ignored, and the default one
			// stays in effect.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
		}

		JFrame frame = new MainFrame(new MainApp());
		frame.setIconImage(Toolkit.getDefaultToolkit().createImage(encodedStrings[61]));
		// Services are passed as null here; startServices replaces network, session and
		// networkThread with live instances before the dialog is shown.
		NetworkSetupDialog dialog = new NetworkSetupDialog(frame, null, null, null);
		// Services must be running before the dialog appears, and startSync comes last because it
		// activates the socket service that startServices created.
		dialog.startServices();
		dialog.setVisible(true);
		dialog.startSync();
	}

	private void initComponents() throws Exception {
		setTitle(bundle.getString(encodedStrings[71]));
		leftBorder = new TitledBorder(bundle.getString(encodedStrings[64]));
		rightBorder = new TitledBorder(bundle.getString(encodedStrings[74]));
		groupBorder = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), bundle
				.getString(encodedStrings[70]));

		// Closing the window does nothing by itself, so every close goes through the window
		// listeners registered in addListeners.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.getContentPane().setLayout(borderLayout);
		contentPanel.setLayout(contentLayout);

		startButton.setText(bundle.getString(encodedStrings[73]));
		startButton.addActionListener(new AddButtonListener(this));

		closeButton.setText(bundle.getString(encodedStrings[77]));
		contentPanel.setBorder(null);
		leftPanel.setLayout(leftLayout);
		rightPanel.setDebugGraphicsOptions(0);
		rightPanel.setLayout(rightLayout);
		rightPanel.setBorder(rightBorder);
		leftPanel.setBorder(leftBorder);
		rightBorder.setTitlePosition(TitledBorder.TOP);
		leftBorder.setTitlePosition(TitledBorder.TOP);
		addToSelectedButton.setText(encodedStrings[76]);
		removeFromSelectedButton.setText(encodedStrings[72]);

		groupPanel.setBorder(groupBorder);
		groupPanel.setDebugGraphicsOptions(0);
		groupPanel.setLayout(groupLayout);
		nameLabel.setText(bundle.getString(encodedStrings[2]));
		addressLabel.setText(bundle.getString(encodedStrings[78]));
		remoteAddressLabel.setText(bundle.getString(encodedStrings[68]));

		localAddr1Field.setHorizontalAlignment(JTextField.CENTER);
		remoteAddr1Field.setHorizontalAlignment(JTextField.CENTER);

		addHostButton.setText(bundle.getString(encodedStrings[69]));

		localAddr2Field.setHorizontalAlignment(JTextField.CENTER);

		localAddr3Field.setHorizontalAlignment(JTextField.CENTER);

		localAddr4Field.setHorizontalAlignment(JTextField.CENTER);

		remoteAddr2Field.setHorizontalAlignment(JTextField.CENTER);

		remoteAddr3Field.setHorizontalAlignment(JTextField.CENTER);

		remoteAddr4Field.setHorizontalAlignment(JTextField.CENTER);

		hostPanel.setLayout(hostLayout);
		hostPanel.setDebugGraphicsOptions(0);

		searchPanel.setAlignmentX((float) 0.5);
		searchPanel.setLayout(searchLayout);

		sidePanel.setLayout(sideLayout);

		hostCodePanel.setLayout(hostCodeLayout);
		hostCodeLabel.setText(bundle.getString(encodedStrings[75]));

		footerPanel.setLayout(footerLayout);

		buttonPanel.setLayout(buttonLayout);
		setupWebButton();

		leftList.addMouseListener(new LeftListMouseListener(this));

		buttonPanel.add(startButton, null);
		buttonPanel.add(closeButton, null);
		buttonPanel.add(helpButton, null);

		this.getContentPane().add(contentPanel, encodedStrings[65]);

		// The host panel is a three-row grid: row 0 has the name label with the name field
		// spanning columns 1 to 4, row 1 the local address label and its four octets, and row 2
		// the remote address label and its four octets.
		hostPanel
				.add(nameField, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(4, 7, 0, 29), 63, 0));

		hostPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
						18, 0, 0), 69, 6));

		hostPanel.add(remoteAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9,
						18, 11, 0), 34, 4));

		hostPanel
				.add(remoteAddr1Field, new GridBagConstraints(1, 2, 1, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(9, 7, 11, 0),
						8, 0));

		hostPanel
				.add(remoteAddr2Field, new GridBagConstraints(2, 2, 1, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(9, 9, 11, 0),
						8, 0));

		hostPanel
				.add(remoteAddr3Field, new GridBagConstraints(3, 2, 1, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(9, 8, 11, 0),
						8, 0));

		hostPanel.add(remoteAddr4Field, new GridBagConstraints(4, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(9, 9, 11, 29), 8, 0));

		hostPanel.add(addressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9,
						18, 0, 0), 17, 8));

		hostPanel
				.add(localAddr1Field, new GridBagConstraints(1, 1, 1, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 0),
						8, 0));

		hostPanel
				.add(localAddr2Field, new GridBagConstraints(2, 1, 1, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 0),
						8, 0));

		hostPanel
				.add(localAddr3Field, new GridBagConstraints(3, 1, 1, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(9, 8, 0, 0),
						8, 0));

		hostPanel.add(localAddr4Field, new GridBagConstraints(4, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(9, 9, 0, 29), 8, 0));

		// The button row and the side panel go into the content panel; the side panel in turn
		// holds the host-code row and the footer with the two lists.
		contentPanel.add(buttonPanel, encodedStrings[67]);
		contentPanel.add(sidePanel, encodedStrings[65]);
		sidePanel.add(hostCodePanel, encodedStrings[66]);

		hostCodePanel.add(hostCodeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(8, 11, 14, 0), 10, 9));

		hostCodePanel.add(hostCodeField, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 0, 14, 137), 88, 0));

		hostCodeField.setEditable(false);
		sidePanel.add(footerPanel, encodedStrings[65]);

		// Footer grid: the left list in column 0 and the right list in column 2, both spanning two
		// rows, with the add and remove buttons stacked in column 1 between them.
		footerPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,
						5, 10, 9), -139, 9));

		leftPanel.add(leftScrollPane, encodedStrings[65]);

		footerPanel.add(rightPanel, new GridBagConstraints(2, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,
						8, 10, 9), -139, 9));
		rightPanel.add(rightScrollPane, encodedStrings[65]);
		footerPanel.add(addToSelectedButton, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(54, 6, 0, 0), 1, 1));
		footerPanel.add(removeFromSelectedButton, new GridBagConstraints(1, 1,
				1, 1, 0.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(11, 6, 64, 0), 1, 1));

		rightScrollPane.getViewport().add(rightList, null);
		leftScrollPane.getViewport().add(leftList, null);

		groupPanel.add(searchPanel, encodedStrings[67]);

		searchPanel.add(addHostButton, null);
		groupPanel.add(hostPanel, encodedStrings[65]);
		contentPanel.add(groupPanel, encodedStrings[66]);

		leftPopup.add(leftMenuItem);
		rightPopup.add(rightMenuItem);

		pack();
	}

	private void addListeners() {

		// The start button and the host button get their listeners in initComponents; every other
		// control is wired here.
		closeButton.addActionListener(new RemoveButtonListener(this));

		addToSelectedButton.addActionListener(new AddToSelectedListener(this));

		removeFromSelectedButton.addActionListener(new RemoveFromSelectedListener(this));

		this.addWindowListener(new DialogWindowListener(this));

		addHostButton.addActionListener(new ClearButtonListener(this));

		leftMenuItem.addActionListener(new EditMenuListener(this));

		leftList.addMouseListener(new LeftListClickListener(this));

		leftList.addMouseMotionListener(new LeftListMotionListener(this));

		rightList.addMouseMotionListener(new RightListMotionListener(this));

		rightList.addMouseListener(new RightListMouseListener(this));

		rightMenuItem.addActionListener(new RightMenuListener(this));

		rightList.getModel().addListDataListener(new RightListDataListener(this));

		// A second window listener goes on the dialog beside DialogWindowListener; both receive
		// each window event.
		this.addWindowListener(new DialogWindowAdapter(this));

		this.addMouseListener(new DialogMouseListener(this));

		addFocusListeners();

		// The popup is added to the left list as a child, so leftPopup.show can anchor it at the
		// click point in onLeftMouse.
		leftList.add(leftPopup);
	}

	/**
	 * Registers focus listeners on the address fields.
	 */
	private void addFocusListeners() {
		localAddr1Field.addFocusListener(new LocalAddr1FocusListener(this));

		localAddr2Field.addFocusListener(new LocalAddr2FocusListener(this));

		localAddr3Field.addFocusListener(new LocalAddr3FocusListener(this));

		localAddr4Field.addFocusListener(new LocalAddr4FocusListener(this));

		remoteAddr1Field.addFocusListener(new RemoteAddr1FocusListener(this));

		remoteAddr2Field.addFocusListener(new RemoteAddr2FocusListener(this));

		remoteAddr3Field.addFocusListener(new RemoteAddr3FocusListener(this));

		remoteAddr4Field.addFocusListener(new RemoteAddr4FocusListener(this));
	}

	void applyWindowSettings() {
		new Utils().applyWindowSettings(this);
	}

	private void initDragAndDrop() {
		dragHandler = new DragGestureHandler(new DragSourceListener(this));
		// The left list can only be dragged as a copy, so dragging from it never removes a defined
		// host.
		dragSource.createDefaultDragGestureRecognizer(leftList,
				DnDConstants.ACTION_COPY, dragHandler);

		// The right list is the only drop target, and its DropHandler receives names dragged from
		// the left list.
		rightList.setDropTarget(new DropTarget(rightList,
				DnDConstants.ACTION_COPY, new DropHandler(rightList), true));

		// The right list is also a drag source, allowing copy or move, and shares the same gesture
		// handler as the left list.
		dragSource.createDefaultDragGestureRecognizer(rightList,
				DnDConstants.ACTION_COPY_OR_MOVE, dragHandler);
	}

	/**
	 * Adds an entry to the host table
	 * 
	 * @param key
	 *          String
	 * @return boolean
	 */
	private boolean addHost(String key) {
		// Adds a new entry named key from the current fields. It fails on a null key, on a name
		// already in the left list (compared ignoring case), on an empty address key, or when the
		// user declines to reuse an address pair that another name already has. On success the
		// name goes into both lists and both maps, and the dialog is marked dirty.
		if (key == null)
			return false;

		String nameKey;

		DefaultListModel list = (DefaultListModel) leftList.getModel();
		// Duplicate names are found by scanning the list model rather than hostTable, so "Alpha"
		// is rejected when "ALPHA" is already listed.
		for (int i = 0; i < list.getSize(); i++) {
			nameKey = (String) list.elementAt(i);
			if (nameKey.equalsIgnoreCase(key)) {
				JOptionPane.showMessageDialog(this, "" + key
						+ encodedStrings[97]
						+ bundle.getString(encodedStrings[95]), bundle
						.getString(encodedStrings[3]),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// The address key is built from the untrimmed field texts in the same way as the values
		// held in hostKeys.
		String nameValue = buildAddressKey();
		if (nameValue.trim().length() == 0) {
			JOptionPane.showMessageDialog(this, bundle
					.getString(encodedStrings[99]), bundle
					.getString(encodedStrings[3]),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		String existingName = findNameForKey(nameValue);
		// A non-empty result is the name that already uses this address pair; the user is asked
		// whether to continue.
		if (existingName != "") {
			Object[] options = { bundle.getString(encodedStrings[89]),
					bundle.getString(encodedStrings[87]) };
			int answer = JOptionPane
					.showOptionDialog(this, bundle
							.getString(encodedStrings[96])
							+ encodedStrings[101]
							+ existingName
							+ encodedStrings[98]
							+ bundle
									.getString(encodedStrings[100]), bundle
							.getString(encodedStrings[3]),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);
			// Any answer other than the first option, including closing the prompt, selects the
			// existing entry and abandons the add.
			if (answer != JOptionPane.YES_OPTION) {
				leftList.setSelectedValue(existingName, true);
				return false;
			}
		}

		// A new entry is placed in the right list as well, which also enables the start button.
		list.addElement(key);
		addRemoteEntry(key);

		// buildHostRecord returns three elements: host code, local address and remote address.
		// Inserting the name at index 1 gives the four-element layout used everywhere else: 0 host
		// code, 1 name, 2 local, 3 remote.
		Vector info = buildHostRecord();
		info.insertElementAt(key, 1);
		hostTable.put(key, info);
		hostKeys.put(key, nameValue);
		
		setDirty(true);
		
		return true;
	}

	/**
	 * Builds a host record from the current field values.
	 * 
	 * @return Vector
	 */
	private Vector buildHostRecord() {
		// Octet texts are trimmed before they are joined, so stray spaces typed in a field do not
		// end up in the stored address.
		Vector entry = new Vector(4);

		entry.add(hostCodeField.getText().trim());

		StringBuffer buf = new StringBuffer();
		buf.append(localAddr1Field.getText().trim()).append("");
		buf.append(localAddr2Field.getText().trim()).append("");
		buf.append(localAddr3Field.getText().trim()).append("");
		buf.append(localAddr4Field.getText().trim());

		entry.add(buf.toString());

		StringBuffer b = new StringBuffer();
		b.append(remoteAddr1Field.getText().trim()).append("");
		b.append(remoteAddr2Field.getText().trim()).append("");
		b.append(remoteAddr3Field.getText().trim()).append("");
		b.append(remoteAddr4Field.getText().trim());

		entry.add(b.toString());

		return entry;
	}

	/**
	 * Removes each selected name from the left list, from both maps and from the right list. Names
	 * that the model no longer holds are skipped.
	 */
	private void removeSelectedHosts() {
		Object[] keys = leftList.getSelectedValues();
		DefaultListModel list = (DefaultListModel) leftList.getModel();
		for (int i = 0; i < keys.length; i++) {
			if (list.removeElement(keys[i])) {
				hostTable.remove(keys[i]);
				hostKeys.remove(keys[i]);

				removeRemoteEntry(keys[i]);
			}
		}
		
		// Once no hosts remain, copying to the right list is disabled.
		if (list.size() < 1) {
			addToSelectedButton.setEnabled(false);
		}
	}

	/**
	 * Adds an entry to the remote hosts list. Called when selection is copied to
	 * the right list.
	 * 
	 * @param nameKey
	 *          Object
	 */
	private void addRemoteEntry(Object nameKey) {
		if (nameKey == null)
			return;

		DefaultListModel rightListModel = (DefaultListModel) rightList.getModel();
		// Names already present (by equals) are ignored, so copying the same selection twice
		// leaves one entry and does not mark the dialog dirty.
		if (rightListModel.indexOf(nameKey) == -1) {
			rightListModel.addElement(nameKey);
			setDirty(true);

			// allow start if there are remote hosts
			if (rightListModel.size() > 0) {
				setConnectEnabled(true);
			}
		}
	}

	private void removeSelectedRemote() {
		Object[] rightKeys = rightList.getSelectedValues();
		for (int i = 0; i < rightKeys.length; i++)
			removeRemoteEntry(rightKeys[i]);
	}

	/**
	 * Removing the last right-list entry disables both the start button and the remove button; the
	 * dialog is marked dirty even when the name was not present.
	 */
	private void removeRemoteEntry(Object nameKey) {
		((DefaultListModel) rightList.getModel()).removeElement(nameKey);

		if (((DefaultListModel) rightList.getModel()).size() < 1) {
			setConnectEnabled(false);
			removeFromSelectedButton.setEnabled(false);
		}

		setDirty(true);
	}

	/**
	 * Closes any progress window, offers to save unsaved edits (only the first option saves),
	 * hides the dialog and tells the owner frame it has closed.
	 */
	void close() {
		hideProgress();

		// prompt to save changes.

		if (isDirty()) {
			Object[] options = { bundle.getString(encodedStrings[89]),
					bundle.getString(encodedStrings[87]) };
			int answer = JOptionPane
					.showOptionDialog(this, bundle
							.getString(encodedStrings[90]), bundle
							.getString(encodedStrings[88]),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);

			if (answer == JOptionPane.YES_OPTION) {
				saveConfig();
			}

		}

		System.gc();
		System.runFinalization();
		System.gc();

		setVisible(false);

		System.gc();
		System.runFinalization();
		System.gc();

		// The owner is cast to MainFrame, so this dialog must be owned by a MainFrame or closing
		// throws ClassCastException.
		System.err.println(Utils.timestamp() + encodedStrings[86]);
		((MainFrame) owner).setupDialogClosed();
	}

	void onStart(ActionEvent e) {

		// Start is deferred to StartTask on the event queue, so this handler returns before the
		// run begins.
		SwingUtilities.invokeLater(new StartTask(this));
	}

	void onAddHost(ActionEvent e) {
		// A name must be non-empty after trimming and accepted by HostValidator; otherwise an
		// error naming the rejected text is shown and nothing is added.
		if (nameField.getText().trim().length() == 0
				|| !HostValidator.isValid(nameField.getText().trim())) {
			JOptionPane.showMessageDialog(this, bundle
					.getString(encodedStrings[2])
					+ encodedStrings[1]
					+ nameField.getText().trim()
					+ ""
					+ bundle.getString(encodedStrings[4]), bundle
					.getString(encodedStrings[3]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		addHost(nameField.getText().trim());
	}

	void onAddSelected(ActionEvent e) {
		if (leftList.getModel().getSize() < 1)
			return;

		Object[] selKeys = leftList.getSelectedValues();
		for (int i = 0; i < selKeys.length; i++)
			addRemoteEntry(selKeys[i]);
	}

	void onRemoveRemote(ActionEvent e) {
		removeSelectedRemote();
	}

	void onRemoveSelected(ActionEvent e) {
		removeSelectedHosts();
	}

	void onRemoveRemoteHosts(ActionEvent e) {
		removeSelectedRemote();
	}

	void onLeftMouse(MouseEvent e) {
		if (leftList.getModel().getSize() == 0
				|| leftList.getSelectedIndex() == -1)
			return;

		// A double-click copies the entry into the edit fields. Clearing both lists and then
		// restoring the index leaves only this list selected.
		if (e.getClickCount() == 2) {
			int index = leftList.getSelectedIndex();
			fillFieldsFrom(leftList.getSelectedValue());
			clearSelections();
			leftList.setSelectedIndex(index);
			return;
		}

		// The popup opens only when the modifiers equal BUTTON3_MASK exactly, so a right-click
		// with Shift or Ctrl held shows nothing.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			leftPopup.show(leftList, e.getX(), e.getY());
		}
	}

	void onRightMouse(MouseEvent e) {
		if (rightList.getModel().getSize() == 0
				|| rightList.getSelectedIndex() == -1)
			return;

		if (e.getClickCount() == 2) {
			int index = rightList.getSelectedIndex();
			fillFieldsFrom(rightList.getSelectedValue());
			clearSelections();
			rightList.setSelectedIndex(index);
			return;
		}

		// The popup is attached again on every click that has a selection and is not a
		// double-click, before the right-button check.
		rightList.add(rightPopup);

		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			rightPopup.show(rightList, e.getX(), e.getY());
		}
	}

	/**
	 * Hosts must be loaded before the selected names, because loadSelectedHosts keeps only names
	 * that hostTable already contains.
	 */
	private void loadConfig() {
		config = new ClientConfig();

		loadHosts();

		loadSelectedHosts();

		loadFields();
	}

	/**
	 * Writes every hostTable record, in Hashtable enumeration order, into the proxy host setting,
	 * and the right list's names into the proxy user setting, then saves the configuration and
	 * clears the dirty flag. loadHosts and loadSelectedHosts read these two settings back.
	 */
	private void saveConfig() {
		StringBuffer hosts = new StringBuffer();
		Enumeration e = hostTable.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = hostTable.get(key).toString();
			hosts.append(value.substring(1, value.lastIndexOf(""))).append("");
		}

		if (hosts.length() > 0) {
			System.out.println(Utils.timestamp() + encodedStrings[40] + hosts);
			config.setProxyHost(hosts.toString().substring(0,
					hosts.toString().lastIndexOf("")));
		} else {
			System.out.println(Utils.timestamp() + encodedStrings[39] + hosts + "");
			config.setProxyHost("");
		}

		// The right list is stored through DefaultListModel.toString, with its commas replaced by
		// '#'.
		String keys = ((DefaultListModel) rightList.getModel()).toString();
		System.out.println(Utils.timestamp() + encodedStrings[41] + keys);

		config.setProxyUser(keys.substring(keys.indexOf("") + 1,
				keys.lastIndexOf("")).replace(',', '#'));

		config.save();

		setDirty(false);
	}

	/**
	 * Fills the local octets from the machine's address and the remote octets from the
	 * configuration, each only when parsing yields exactly four parts, then shows the host code.
	 * Any exception is logged, and fields already set keep their values.
	 */
	private void loadFields() {
		Utils util = null;
		try {
			util = new Utils();
			int[] fields = IpAddress.parse(util.getLocalAddress());
			if (fields.length == 4) {
				localAddr1Field.setText(String.valueOf(fields[0]));
				localAddr2Field.setText(String.valueOf(fields[1]));
				localAddr3Field.setText(String.valueOf(fields[2]));
				localAddr4Field.setText(String.valueOf(fields[3]));
			}

			// The remote address comes from config.getSecret(); a value that does not split into
			// four parts leaves the remote fields empty.
			int[] remoteFields = IpAddress.parse(config.getSecret());
			if (remoteFields.length == 4) {
				remoteAddr1Field.setText(String.valueOf(remoteFields[0]));
				remoteAddr2Field.setText(String.valueOf(remoteFields[1]));
				remoteAddr3Field.setText(String.valueOf(remoteFields[2]));
				remoteAddr4Field.setText(String.valueOf(remoteFields[3]));
			}

			hostCodeField.setText(LocalAddress.getHostCode());

		} catch (Exception e) {
			System.err.println(encodedStrings[51] + e.getMessage());
		} finally {
			if (util != null) {
				util = null;
			}
		}
	}

	/**
	 * Copies the name, local address and remote address of the entry named nameKey into the edit
	 * fields. Unknown names and records with fewer than four elements are ignored, and an address
	 * that does not parse into four parts leaves its fields unchanged.
	 */
	private void fillFieldsFrom(Object nameKey) {
		try {
			Vector entry = (Vector) hostTable.get(nameKey);
			if (entry == null || entry.size() < 4)
				return;

			nameField.setText(entry.get(1).toString().trim());
			int[] fields = IpAddress.parse(entry.get(2)
					.toString().trim());
			if (fields.length == 4) {
				localAddr1Field.setText(String.valueOf(fields[0]));
				localAddr2Field.setText(String.valueOf(fields[1]));
				localAddr3Field.setText(String.valueOf(fields[2]));
				localAddr4Field.setText(String.valueOf(fields[3]));
			}

			int[] remoteFields = IpAddress.parse(entry.get(3)
					.toString().trim());
			if (remoteFields.length == 4) {
				remoteAddr1Field.setText(String.valueOf(remoteFields[0]));
				remoteAddr2Field.setText(String.valueOf(remoteFields[1]));
				remoteAddr3Field.setText(String.valueOf(remoteFields[2]));
				remoteAddr4Field.setText(String.valueOf(remoteFields[3]));
			}

		} catch (Exception e) {
			System.err.println(encodedStrings[51] + e.getMessage());
		}
	}

	/**
	 * Rebuilds hostTable and hostKeys from the stored proxy host setting, then fills the left
	 * list.
	 */
	private void loadHosts() {
		String record = config.getProxyHost();
		StringTokenizer hostTokens = new StringTokenizer(record, "");

		int i = -1;
		StringTokenizer fields;
		Vector values;
		while (hostTokens.hasMoreElements()) {
			fields = new StringTokenizer(hostTokens.nextToken().trim(), "");
			// Only records with exactly four fields are kept: host code, name, local address,
			// remote address. Any other record is dropped without notice.
			if (fields.countTokens() == 4) {
				values = new Vector(0);

				while (fields.hasMoreElements())
					values.add(fields.nextToken().trim());

				// Records are keyed by the name in field 1, and hostKeys gets the same makeKey
				// form of the two addresses that addHost compares against.
				hostTable.put(values.get(1), values);
				hostKeys.put(values.get(1), Utils.makeKey(values.get(2)
						.toString(), values.get(3)
						.toString()));
			}
		}

		populateHostList();
	}

	/**
	 * Puts each stored selected name that hostTable knows into the right list; unknown names are
	 * dropped. The start button ends up enabled only if at least one name survived.
	 */
	private void loadSelectedHosts() {
		String record = config.getProxyUser();
		StringTokenizer keyTokens = new StringTokenizer(record, "");
		DefaultListModel model = (DefaultListModel) rightList.getModel();
		setConnectEnabled(false);
		String hostKey;
		while (keyTokens.hasMoreElements()) {
			hostKey = keyTokens.nextToken().trim();
			if (hostTable.containsKey(hostKey)) {
				model.addElement(hostKey);
				setConnectEnabled(true);
			}
		}
	}

	/**
	 * The left list follows Hashtable key order, not the order in which records were saved.
	 */
	private void populateHostList() {
		Enumeration e = hostTable.keys();
		while (e.hasMoreElements()) {
			((DefaultListModel) leftList.getModel()).addElement(e.nextElement());
		}
	}

	/**
	 * Joins the four local octets and the four remote octets as typed, without trimming, and
	 * combines the two with Utils.makeKey into the key stored in hostKeys.
	 */
	private String buildAddressKey() {
		StringBuffer buf = new StringBuffer();
		buf.append(localAddr1Field.getText()).append("");
		buf.append(localAddr2Field.getText()).append("");
		buf.append(localAddr3Field.getText()).append("");
		buf.append(localAddr4Field.getText());

		StringBuffer b = new StringBuffer();
		b.append(remoteAddr1Field.getText()).append("");
		b.append(remoteAddr2Field.getText()).append("");
		b.append(remoteAddr3Field.getText()).append("");
		b.append(remoteAddr4Field.getText());

		return Utils.makeKey(buf.toString(), b.toString());
	}

	/**
	 * Returns the first name whose address key equals nameValue ignoring case, or "" when
	 * containsValue finds no exact match.
	 */
	private String findNameForKey(String nameValue) {
		String oldKey = "";
		if (hostKeys.containsValue(nameValue)) {
			Enumeration e = hostKeys.keys();
			while (e.hasMoreElements()) {
				oldKey = (String) e.nextElement();
				if (((String) hostKeys.get(oldKey)).equalsIgnoreCase(nameValue)) {
					break;
				}
			}
		}

		return oldKey;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	void setConnectEnabled(boolean enabled) {
		startButton.setEnabled(enabled);
	}

	/**
	 * The flags are cleared before the thread starts, so an outcome from an earlier run cannot be
	 * reported again for this one.
	 */
	void startConnectThread() {
		errorPending = false;
		timeoutPending = false;
		new Thread(new ConnectRunner(this, this)).start();
	}

	/**
	 * Launches the services the dialog needs when it runs on its own.
	 */
	private void startServices() {
		// launch authenticator and db service
		DatabaseService svc = new DatabaseService();
		// Daemon threads do not keep the JVM alive after the frame is closed.
		svc.setDaemon(true);
		svc.start();

		network = new NetworkManager();

		try {
			DatabaseConnection connection = new DatabaseConnection();
			// The socket service gets its own DatabaseConnection, separate from the session field
			// used by the run. If creation fails, socketService stays null, and startSync checks
			// for that.
			socketService = new SocketService(connection, network);
			socketService.setDaemon(true);
			socketService.start();

		} catch (Exception ex) {
			System.out.println(encodedStrings[62] + ex);
		}

		try {
			session = new DatabaseConnection();
			networkThread = new Authenticator(session, network);
			// This local Thread shadows the field of the same name; the field keeps the
			// Authenticator, and the local wraps it so that it runs as a daemon.
			Thread networkThread = new Thread(this.networkThread);
			networkThread.setDaemon(true);
			networkThread.start();
		} catch (Exception ioe) {
			System.err.println(encodedStrings[63] + ioe.getMessage());
		}
	}

	/**
	 * Activates the socket service if it was created, then starts a database sync for the owner
	 * frame on the shared session.
	 */
	private void startSync() {
		if (socketService != null)
			socketService.activate();
		new DatabaseSync(owner, session).start();
	}

	void onHelp(ActionEvent e) {
		SwingUtilities.invokeLater(new HelpTask(this));
	}

	/**
	 * Worker for one connection run. It saves the configuration, turns off auto-commit retry and
	 * writes pending entries, starts lookup clients, and checks the selected address keys. If
	 * authentication is needed it waits for it and ends the run. Otherwise it waits for replies,
	 * asks for confirmation, saves host records and starts protocol clients, then commits or rolls
	 * back. Any exception, an authentication wait, or a declined confirmation rolls back.
	 */
	public void run() {
		// Becomes true on any path that must discard the session's changes; it is checked in the
		// finally block and again before the commit.
		boolean rollback = false;
		configChanged = false;

		Vector results = new Vector();
		Vector otherResults = new Vector();
		resultList.clear();

		try {

			// Saving first means the stored selection matches what is about to be checked, even if
			// the run fails later.
			saveConfig();

			session.setAutoCommitRetry(false);

			network.flush();

			showProgress(Messages.get(738), true);
			// Entries already in the database are rewritten before anything else, and the run
			// aborts with a rollback if the host table then fails verification.
			pendingEntries = loadEntries();
			if (pendingEntries.size() > 0) {
				writeEntries(pendingEntries);

				if (!isHostTableValid()) {
					rollback = true;
					throw new Exception(encodedStrings[31]);
				}

				logMessages();
			}

			// Each of these starts one ProtocolClient per row and raises pendingCount, which
			// waitAndFinish later waits on.
			loadRemoteList();
			loadOtherList();

			// The check is given the deduplicated address keys of the right-list hosts; element 0
			// of its result list becomes the run's results and element 1 the other results.
			ConnectionCheck check = new ConnectionCheck(null, networkThread,
					network, collectKeys());
			Vector v = check.getResults();

			// check for authentication
			if (networkThread.needsAuthentication()) {
				// When the authenticator needs credentials, the run stops here. The finally block
				// rolls back and returns, and in automatic mode AuthenticationDoneTask is posted
				// first.
				updateProgress(Messages.get(72));

				int timeout = 0;
				rollback = true;

				// Polls every 500 ms while authentication is pending and gives up after 20000 ms,
				// that is 40 polls. An interrupted sleep skips the timeout increment and keeps
				// polling.
				while (networkThread.isPending()) {
					try {
						Thread.currentThread().sleep(500);

						timeout += 500;

						if (timeout < 20000)
							continue;
					} catch (InterruptedException ex) {
						if (AppState.isDebug())
							System.out
									.println(encodedStrings[12]);

						continue;
					}

					break;
				}

				hideProgress();

				if (autoMode)
					SwingUtilities.invokeLater(new AuthenticationDoneTask(this));

				// This return passes through the finally block, which rolls back because rollback
				// is set and then returns on its own.
				return;
			}

			results = (Vector) v.get(0);
			otherResults = (Vector) v.get(1);

		} catch (Exception e) {
			// On any failure the progress window is closed and a generic error is shown; the
			// message detail is logged only in debug mode.
			rollback = true;
			hideProgress();

			JOptionPane.showMessageDialog(this, bundle
					.getString(encodedStrings[35]), bundle
					.getString(encodedStrings[8]),
					JOptionPane.ERROR_MESSAGE);
			if (AppState.isDebug())
				System.err
						.println(encodedStrings[36] + e.getMessage());

		} finally {
			System.err.println(encodedStrings[32]);
			try {
				// Rollback runs only on failure paths. Auto-commit retry is restored there,
				// because the normal path restores it after its commit further down.
				if (rollback) {
					session.rollback();
					session.setAutoCommitRetry(true);
				}
			} catch (Exception e) {
				System.err.println(encodedStrings[37]
						+ e.getMessage());
			}

			if (rollback) {
				hideProgress();

				System.gc();
				System.runFinalization();
				System.gc();

				if (autoMode) {
					SwingUtilities.invokeLater(new RollbackDoneTask(this));
				}

				// Returning from finally ends the run here, so results are never examined after a
				// rollback.
				return;
			}
		}

		// Blocks for up to 10 seconds for the lookup clients and appends their replies to results.
		waitAndFinish(results);

		// With no results an error is shown, but rollback stays false, so the writes made earlier
		// in the run are still committed below.
		if (results.size() < 1) {
			JOptionPane.showMessageDialog(this, bundle
					.getString(encodedStrings[34]), bundle
					.getString(encodedStrings[38]),
					JOptionPane.ERROR_MESSAGE);

			if (AppState.isDebug())
			{
				System.err.println(encodedStrings[36] + bundle.getString(encodedStrings[34]));
			}
		} else {
			// Host records are saved and protocol clients started only after the user accepts the
			// table; cancelling it marks the run for rollback.
			if (confirmResults(results)) {
				processResults(results);
				startProtocols(results);
				
				if (configChanged || pendingEntries.size() != 0) {
					AppState.setStatus(true, encodedStrings[30]);
					ClientConfig cfg = new ClientConfig();
					cfg.setDebug(true);
				}
			} else {
				rollback = true;
			}

		}

		try {
			// After a commit, the four change flags tell other views to reload hosts, services,
			// proxies and rooms.
			if (!rollback) {
				session.commit();
				
				session.endTransaction();
				
				AppState.setHostsChanged(true);
				AppState.setServicesChanged(true);
				AppState.setProxiesChanged(true);
				AppState.setRoomsChanged(true);
			} else {
				session.rollback();
			}

			// Auto-commit retry and auto-connect are set whether the run committed or rolled back.
			session.setAutoCommitRetry(true);

			// set autoconnect

			ClientConfig cfg = new ClientConfig();
			cfg.setAutoConnect(true);
		} catch (Exception e) {
			System.err.println(encodedStrings[33]
					+ e.getMessage());

		
		} finally {
			// In automatic mode CheckDoneTask is posted even when the commit or rollback above
			// threw.
			if (autoMode)
				SwingUtilities.invokeLater(new CheckDoneTask(this));

			System.gc();
			System.runFinalization();
			System.gc();
		}
	}

	/**
	 * Waits until every lookup client has replied or 10 seconds have passed, then appends the
	 * collected replies to results and closes the progress window.
	 */
	private void waitAndFinish(Vector results) {
		System.err
				.println(encodedStrings[11] + new Date());

		// wait for final response
		int timeout = 0;
		// Polls every 500 ms, so it gives up after 20 polls. With three clients, each code 4 or 5
		// event lowers the count, and the loop ends when it reaches 0. Replies arriving after the
		// timeout still enter resultList but are not copied into this run's results.
		while (pendingCount > 0) {
			try {
				Thread.currentThread().sleep(500);

				timeout += 500;

				if (timeout < 10000)
					continue;
			} catch (InterruptedException ex) {
				if (AppState.isDebug())
					System.out
							.println(encodedStrings[12]);

				continue;
			}

			break;
		}

		System.err.println(encodedStrings[10] + new Date());

		// transfer loaded results
		for (int i = 0; i < resultList.size(); i++) {
			// Copying happens after waiting, so only replies received in time are added, after
			// those already returned by ConnectionCheck.
			results.add(resultList.get(i));
		}

		hideProgress();
	}

	/**
	 * Sets totalCount to the number of confirmed results and starts one ProtocolClient thread per
	 * result, keyed by the result's element 0. If ProtocolCheck reports protocols unavailable, no
	 * clients start.
	 */
	private void startProtocols(Vector results) {
		showProgress(bundle.getString(encodedStrings[53]), false);
		totalCount = results.size();
		ProtocolCheck protCheck = new ProtocolCheck(session);
		if (!protCheck.isAvailable()) {
			if (AppState.isDebug())
				System.err
						.println(encodedStrings[52]
								+ Messages.getText(22) + encodedStrings[54]);
			return;
		}

		Runnable t;
		for (int i = 0; i < results.size(); i++) {
			t = new ProtocolClient("" + ((Vector) results
					.get(i)).get(0), this);
			new Thread(t).start();
		}

		System.out.println(encodedStrings[55] + totalCount
				+ encodedStrings[56]);
		// startedCount records how many clients were launched; onStatusEvent counts totalCount
		// down from the same number.
		startedCount = totalCount;
	}

	/**
	 * Lists the services from the host records and starts a lookup client for each, counting it in
	 * pendingCount. If listing fails, services stays empty and no client starts.
	 */
	private void loadRemoteList() {
		Vector services = new Vector(0);

		try {
			
			services = new HostRecord(session).listServices();
		} catch (RecordException rex) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[93] + rex.getMessage());
		}

		for (int i = 0; i < services.size(); i++) {
			new Thread(new ProtocolClient(null, ((Vector) services.get(i))
					.get(0).toString(), this)).start();
			// The increment happens after the thread starts, under the same monitor that
			// onStatusEvent holds when it decrements.
			synchronized (this) {
				pendingCount++;
			}
		}
	}

	private void loadOtherList() {
		Vector result = new Vector(0);
		// The vector first carries the query's parameter, and queryRows replaces it with the
		// result rows.
		result.add(encodedStrings[83]);
		try {
			
			result = session
					.queryRows(
							encodedStrings[115],
							result);

		} catch (Exception e) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[114] + e.getMessage());
			// On failure the vector still holds the parameter, so it is cleared; otherwise the
			// parameter would be treated as a row and a client started for it.
			result.clear();
		}

		Vector row;
		for (int i = 0; i < result.size(); i++) {
			row = (Vector) result.get(i);
			new Thread(new ProtocolClient(null, row.get(0).toString().trim(),
					this)).start();
			synchronized (this) {
				pendingCount++;
			}
		}
	}

	/**
	 * Stores each confirmed result as a host record, writes back the pending entries not matched
	 * by any result, runs the removal statement and commits. It does nothing if the host table
	 * fails verification. A record error shows a message, rolls back and stops, and a
	 * DatabaseException is only logged.
	 */
	private void processResults(Vector results) {
		configChanged = false;
		logMessages();

		if (!isHostTableValid())
			return;

		try {
			session.setAutoCommitRetry(false);

			Vector row;
			HostInfo host;

			for (int i = 0; i < results.size(); i++) {
				row = (Vector) results.get(i);
				// Only rows with more than two elements are stored; element 3 holds the HostInfo,
				// element 1 the host string and element 0 the key matched against pendingEntries.
				if (row.size() > 2) {
					try {
						host = (HostInfo) row.get(3);
						
						HostRecord hostSession = new HostRecord(
								session, "" + host.getSerial());
						hostSession.setName(host.getDescription());
						hostSession.setName(host.getName());
						hostSession.setHost(host.getHost());
						hostSession.setAttribute(host.getVersions());
						hostSession.setProperty(host.getType());
						hostSession.setHost(row.get(1).toString());
						hostSession.setProperty(host.getPort());
						hostSession.setProperty(host.getOwner());
						hostSession.setAttribute(host.getLocation());
						hostSession.setHost(ProxyCatalog.lookup(host
								.getSerial()));
						hostSession.setStatus(host.getByte(4)  & 0xff);
						
						hostSession.save();
						
						// A result that matches a pending entry consumes it; a result with no
						// match marks the configuration as changed.
						if (pendingEntries.containsKey(row.get(0))) {
							pendingEntries.remove(row.get(0));
						} else {
							configChanged = true;
						}
					} catch (RecordException e) {
						JOptionPane.showMessageDialog(this, bundle
								.getString(encodedStrings[57]), bundle
								.getString(encodedStrings[8]),
								JOptionPane.ERROR_MESSAGE);

						// One failing record rolls back the whole session and skips the remaining
						// rows and the commit.
						session.rollback();
						return;
					}
				}
			}

			// Only entries not matched by a result remain in pendingEntries at this point, so only
			// those are written again.
			writeEntries(pendingEntries);

			removeSelectedHostsFromDb();

			session.commit();
		} catch (DatabaseException dbe) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[58]
						+ dbe.getMessage());
		}
	}

	/**
	 * Runs one fixed statement on the session; a failure is logged and not passed on.
	 */
	private void removeSelectedHostsFromDb() {
		String sql = encodedStrings[92];
		try {
			session.execute(sql);
		} catch (DatabaseException dbe) {
			System.err.println(encodedStrings[91]
					+ dbe.getMessage());
		}
	}

	/**
	 * Any exception from HostRecord.verify, not only record errors, is treated as an invalid
	 * table.
	 */
	private boolean isHostTableValid() {
		try {

			new HostRecord(session).verify(false);
		} catch (Exception e) {

			return false;
		}

		return true;
	}

	/**
	 * Reads the rows of a fixed query into a table keyed by each row's first column. A database
	 * error is logged in debug mode and yields an empty table, so run skips writing entries.
	 */
	private Hashtable loadEntries() {
		Hashtable entries = new Hashtable();
		Vector values = new Vector(0);

		try {
			String query = encodedStrings[85];

			// Four column names are passed as the query's parameters; queryRows returns the row
			// vectors in their place.
			values.add(encodedStrings[81]);
			values.add(encodedStrings[83]);
			values.add(encodedStrings[82]);
			values.add(encodedStrings[80]);

			values = session.queryRows(query, values);
			Vector v;
			for (int i = 0; i < values.size(); i++) {
				v = (Vector) values.get(i);
				// If two rows share a first column, the later one replaces the earlier.
				entries.put(v.get(0), v);
			}
		} catch (DatabaseException dbe) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[84]
						+ dbe.getMessage());
		}

		return entries;
	}

	/**
	 * Writes the given entries to the database, updating rows that already
	 * exist and inserting the others.
	 * @param entries
	 */
	private void writeEntries(Hashtable entries) {
		// Builds one update or insert statement per entry and runs them all in one batch at the
		// end. The existence check runs once per entry while building, so an entry counts as
		// existing only if it was present before this batch.
		String insertSql = encodedStrings[109];
		Vector columns = new Vector(1);
		columns.add(encodedStrings[105]);
		Vector statements = new Vector(0);
		StringBuffer buf = new StringBuffer();

		try {
			Enumeration e = entries.elements();
			while (e.hasMoreElements()) {
				Vector entry = (Vector) e.nextElement();
				// An empty element 3 is filled with Utils.keyFor of element 0 before the statement
				// is built, but only when element 0 is non-empty.
				if (entry.get(3).toString().trim().length() == 0
						&& entry.get(0).toString().trim().length() > 0) {
					entry.setElementAt(Utils.keyFor(entry.get(0).toString()), 3);
				}

				buf.setLength(0);
				buf.append(encodedStrings[103]).append(entry.get(1)).append("");

				// Entries whose element 1 already matches a row are updated; all others are
				// inserted with the same four values.
				if (session.queryRows(buf.toString(), columns).size() != 0) {
					buf.setLength(0);
					buf.append(encodedStrings[106]).append(entry.get(0))
							.append(encodedStrings[104])
							.append(Utils.toSqlValue(entry.get(2).toString()))
							.append(encodedStrings[107]).append(entry.get(3))
							.append(encodedStrings[108]).append(entry.get(1))
							.append("");
					statements.add(buf.toString());
				} else {
					buf.setLength(0);
					buf.append(insertSql).append(entry.get(0))
							.append(encodedStrings[23]).append(entry.get(1))
							.append(encodedStrings[102])
							.append(Utils.toSqlValue(entry.get(2).toString()))
							.append(encodedStrings[19]).append(entry.get(3))
							.append("");
					statements.add(buf.toString());
				}
			}

			// A DatabaseException during the existence checks or the batch is logged, and none of
			// the collected statements are retried.
			session.executeBatch(statements);
		} catch (DatabaseException dbe) {
			System.err.println("" + dbe.getMessage());
		}
	}

	private void drainEnumeration(Enumeration e, Vector values) {
		while (e.hasMoreElements()) {
		}
	}

	/**
	 * Runs one fixed statement; run and processResults both call this, and any error is printed
	 * rather than passed on.
	 */
	private void logMessages() {
		String sql = encodedStrings[50];

		try {
			session.executeStatement(sql);
		} catch (DatabaseException e) {
			System.out.println(encodedStrings[49]
					+ e.getMessage());
		} catch (Exception e) {
			System.out.println(encodedStrings[49]
					+ e.getMessage());
		}
	}

	private void refreshDatabase() {
		Vector list = new Vector(0);
		Vector statements = new Vector(0);
		StringBuffer buf = new StringBuffer();

		try {
			list = new RoomRecord(session).listRooms();
		} catch (RecordException ex) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[15] + ex.getMessage()
						+ encodedStrings[13] + encodedStrings[18]);
		}

		Vector row = null;

		for (int i = 0; i < list.size(); i++) {
			row = (Vector) list.get(i);
			try {
				RoomRecord room = new RoomRecord(session, (String) row
						.get(1));

				room.load();
				room.loadDetails();

				buf.setLength(0);
				buf.append(encodedStrings[17]);
				buf.append(room.getName()).append("");
				buf.append(room.getNumber()).append(
						encodedStrings[23]);
				buf.append(room.getHost()).append(
						encodedStrings[19]);
				buf.append(encodedStrings[14]);
			} catch (RecordException rex) {
				if (AppState.isDebug())
					System.err
							.println(encodedStrings[22]
									+ rex.getMessage()
									+ encodedStrings[26]
									+ row.get(1) + encodedStrings[16]);
			}
		}

		if (statements.size() > 0) {
			try {
				session.executeBatch(statements);
			} catch (DatabaseException e) {
				if (AppState.isDebug())
					System.err.println(encodedStrings[20]
							+ e.getMessage());
			}
		}

		String sql = encodedStrings[24];

		list.clear();
		list.add(encodedStrings[27]);

		try {
			list = session.queryRows(sql, list);
		} catch (DatabaseException e) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[21]
						+ e.getMessage());
		}

		// trim entries and update
		String serials = list.toString();
		int first = serials.indexOf("");
		int last = serials.lastIndexOf("");

		if (first != -1 && last != -1 && first < last) {
			serials = serials.substring(first + 1, last);
			buf.setLength(0);

			StringTokenizer tk = new StringTokenizer(serials, "");
			while (tk.hasMoreTokens()) {
				buf.append(tk.nextToken().trim().substring(1));
				buf.setCharAt(buf.length() - 1, ',');
			}

			if (buf.length() > 2) {
				buf.setCharAt(buf.length() - 1, ')');
			} else {
				buf.append("");
			}

			sql = encodedStrings[25];

			try {
				session.execute(sql + "" + buf.toString());
			} catch (DatabaseException e) {
				if (AppState.isDebug())
					System.err.println(encodedStrings[21]
							+ e.getMessage());
			}
		}

		AppState.setHostsChanged(true);
		AppState.setServicesChanged(true);
		AppState.setProxiesChanged(true);
		AppState.setRoomsChanged(true);
		
	}

	/**
	 * Shows the confirmation table for the deduplicated results and returns true unless the user
	 * cancelled. A missing bundle text shows an error and returns false, which makes run roll
	 * back.
	 */
	private boolean confirmResults(Vector results) {

		Vector newItems = new Vector(0);
		Vector hostKeys = new Vector(0);
		int alignment = JLabel.LEADING;

		int iconSpace = 5;
		int iconGap = iconSpace;
		String maxText = "";
		hasIcons = false;

		// Every row is indented by 5 pixels plus the icon width, so text in rows without an icon
		// lines up with text that follows an icon.
		if (icon != null)
			iconSpace += icon.getIconWidth();

		maxText = buildTableRows(results, hostKeys, newItems, maxText, alignment,
				iconGap, iconSpace);

		TableDialog td = null;
		// The icon table is used only if at least one row got the icon; its first column is sized
		// to the widest label text plus the icon space.
		if (hasIcons) {
			td = new TableDialog(this, newItems, icon);
			td.setColumnWidth(0, getFontMetrics(this.getFont()).stringWidth(
					maxText)
					+ iconSpace);

		} else {
			td = new TableDialog(this, newItems);
		}

	
		try {
			td.setMessage("" + newItems.size() + " "
					+ bundle.getString(encodedStrings[48]));
			td.setTitle(bundle.getString(encodedStrings[46]));
			td.setFilePath(bundle.getString(encodedStrings[45]));
		} catch (MissingResourceException mre) {
			JOptionPane.showMessageDialog(this, encodedStrings[42],
					encodedStrings[44], JOptionPane.ERROR_MESSAGE);
			if (AppState.isDebug())
				System.err.println(encodedStrings[47]
						+ mre.getMessage());

			return false;
		}

		// Automatic mode marks the table dirty instead of enabling its check option.
		if (autoMode) {
			td.markDirty();
		} else {
			td.enableCheck();
		}

		td.setVisible(true);

		// The answer is read once setVisible returns, and the table is disposed right after.
		boolean passed = !td.isCancelled();
		td.dispose();

		System.gc();
		System.runFinalization();
		System.gc();

		return passed;
	}

	private void saveHostCode() {
		try {
			if (!hostCodeField.getText().equals(LocalAddress.getHostCode())) {
				StringBuffer buf = new StringBuffer(Long.toHexString(config
						.getMask()));
				buf.replace(buf.length() - 10, buf.length() - 4, hostCodeField
						.getText());

				config.setMask(Long.parseLong(buf.toString(), 16));
			}
		} catch (Exception e) {
			if (AppState.isDebug())
				System.err.println(encodedStrings[94]
						+ e.getMessage());
		}
	}

	/**
	 * Returns the distinct address keys of the right-list hosts, built with Utils.makeKey from
	 * each record's local and remote address. Every right-list name needs a hostTable record; a
	 * missing one throws a NullPointerException.
	 */
	private Vector collectKeys() {
		Vector keys = new Vector(0);

		Enumeration e = ((DefaultListModel) rightList.getModel()).elements();
		Object key = null;
		Vector hostInfo = null;
		String address = null;
		while (e.hasMoreElements()) {
			key = e.nextElement();
			hostInfo = (Vector) hostTable.get(key);
			address = Utils.makeKey(hostInfo.get(2).toString(), hostInfo
					.get(3).toString());
			// Two names with the same address pair produce one key, so ConnectionCheck checks that
			// pair once.
			if (!keys.contains(address))
				keys.add(address);
		}

		return keys;
	}

	/**
	 * Labels the help button and attaches its listener; called from initComponents before the
	 * button is added to the panel.
	 */
	private void setupWebButton() {
		helpButton.setText(bundle.getString(encodedStrings[0]));
		helpButton.addActionListener(new DetectButtonListener(this));
	}

	/**
	 * Removes the current selection from the list chosen by pendingAction, but only while
	 * selectionMode is set, and returns that mode.
	 */
	public boolean handleSelection() {
		if (selectionMode) {
			if (pendingAction == ACTION_REMOVE_HOSTS) {
				removeSelectedHosts();
			}

			if (pendingAction == ACTION_REMOVE_REMOTE) {
				removeSelectedRemote();
			}
		}

		return selectionMode;
	}

	private void showProgress(String message, boolean enableOp) {
		progressDialog = new ProgressDialog(owner, null, Messages
				.get(737), false, message, 30000L);
										
		// Only progress windows opened with enableOp are attached to the authenticator thread; run
		// does this for its first window.
		if (enableOp) 
			progressDialog.attach(networkThread);
		
		progressDialog.setVisible(true);
	}

	private void updateProgress(String message) {
		if (progressDialog != null)
			progressDialog.setMessage(message);
	}

	/**
	 * Closes and forgets the current progress window; calling it again is harmless because the
	 * field is null after the first call.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.close();

			progressDialog = null;
		}

		System.gc();
		System.runFinalization();
		System.gc();
	}

	/**
	 * Compares with String.compareTo, which orders by characters and not by numeric value, so
	 * "1.10" sorts before "1.9".
	 */
	private boolean isBeforeVersion(String version) {

		if (version.compareTo(encodedStrings[79]) < 0)
			return true;

		return false;
	}

	/**
	 * Builds the table rows, dropping results with a host already seen, and
	 * returns the longest label text.
	 */
	private String buildTableRows(Vector results,
			Vector hostKeys, Vector newItems, String maxText, int alignment,
			int iconGap, int iconSpace) {
		// Removes results whose host (element 1) has already been seen, and adds one row per
		// remaining result to newItems: a label for element 2, the host and the first version.
		// Returns the longest label text, and sets hasIcons when any row gets the icon.
		Vector newRow;

		for (int i = 0; i < results.size(); i++) {
			Vector entry = (Vector) results.get(i);
			if (hostKeys.contains(entry.get(1))) {
				// Decrementing i after removal keeps the next element from being skipped. With
				// hosts A, B, A, the third is removed at i = 2, i falls back to 2, and the loop
				// ends.
				results.remove(i--);
			} else {
				hostKeys.add(entry.get(1));
				newRow = new Vector(0);
				String version = ((HostInfo) entry.get(3)).getVersions().get(0)
						.toString();
				// The icon is shown only for results whose first version sorts before the
				// threshold in isBeforeVersion.
				if (icon != null && isBeforeVersion(version)) {
					JLabel label = new JLabel(entry.get(2).toString().trim(),
							icon, alignment);
					label.setIconTextGap(iconGap);
					newRow.add(label);
					if (maxText.length() < label.getText().length())
						maxText = label.getText();

					hasIcons = true;
				} else {
					JLabel label = new JLabel(entry.get(2).toString().trim(),
							alignment);
					// Rows without an icon get a left border equal to the icon space so that their
					// text lines up with rows that have one.
					label.setBorder(new EmptyBorder(new Insets(0, iconSpace, 0, 0)));
					newRow.add(label);
					System.out.println(label.getText() + encodedStrings[43]
							+ label.getText().length());
					if (maxText.length() < label.getText().length())
						maxText = label.getText();
				}

				// Each table row holds three elements: the label, the host from element 1 and the
				// version string.
				newRow.add(entry.get(1));
				newRow.add(version);
				newItems.add(newRow);
			}
		}

		return maxText;
	}

	/**
	 * Opens the help file named in the bundle in the browser. A file that does not exist is
	 * reported in an error message that gives its absolute path.
	 */
	private void openHelpFile() {
		try {
			Browser.init();

			File intro = new File(bundle
					.getString(encodedStrings[60]));
			String helpFile = intro.toURL().toString();

			// The URL is built before the existence check, so the check alone decides whether the
			// browser is opened.
			if (!intro.exists())
				throw new Exception(encodedStrings[59]
						+ intro.getAbsoluteFile() + "");

			Browser.displayURL(helpFile);
		} catch (Exception e) {
			if (AppState.isDebug())
				System.err.println(e.getMessage());

			JOptionPane.showMessageDialog(this, e.getMessage(), bundle
					.getString(encodedStrings[8]),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Looks the class up on first use and caches it in iconClass, then loads the image relative to
	 * that class. If the resource is not found, a message is logged and icon stays null.
	 */
	private void loadIcon() {
		URL url = (iconClass == null ? (iconClass = classForName(encodedStrings[110]))
				: iconClass).getResource(encodedStrings[112]);

		if (url != null) {
			icon = new ImageIcon(url, encodedStrings[111]);
			return;
		}

		System.err.println(encodedStrings[113]);
	}

	void onHelpButton(ActionEvent e) {
		openHelpFile();
	}

	// clears the selection in both lists
	void clearSelections() {
		rightList.clearSelection();
		leftList.clearSelection();
	}

	private void setBusyCursor(boolean enabled) {
		if (enabled) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			return;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	/**
	 * Monitors events from protocol clients.
	 */
	public synchronized void onStatusEvent(Vector msg, int code) {
		// Called by client threads. 1 means a protocol client finished, 3 a progress line, 4 a
		// lookup reply to keep, 5 a lookup that ended without one, 6 a timeout and 7 an error.
		// Codes 4 and 5 lower pendingCount for waitAndFinish. Other codes are ignored.
		switch (code) {
		// Each finished protocol client lowers totalCount. With three clients the third event
		// takes it to 0, which sets the five change flags and closes the progress window.
		case 1:
			totalCount--;
			System.err.println((String) msg.get(msg.size() - 1)
					+ encodedStrings[6] + totalCount);

			if (totalCount < 1) {
				AppState.setHostsChanged(true);
				AppState.setServicesChanged(true);
				AppState.setProxiesChanged(true);
				AppState.setRoomsChanged(true);
				AppState.setProtocolsChanged(true);

				hideProgress();

				// Timeout and error messages are scheduled 250 ms out on one Timer, and each flag
				// is cleared once its message is queued.
				if (timeoutPending || errorPending) {
					Timer timer = new Timer();
					if (timeoutPending) {
						timer
								.schedule(
										new MessageTimerTask(this, bundle
												.getString(encodedStrings[8]), Messages
												.get(149), timer, this),
										250L);

						timeoutPending = false;
					}

					if (errorPending) {
						timer
								.schedule(
										new MessageTimerTask(this, bundle
												.getString(encodedStrings[8]), Messages
												.get(318), timer, this),
										250L);

						errorPending = false;
					}

					// When a timeout or error was reported, ProtocolsDoneTask is not posted.
					return;
				}

				SwingUtilities.invokeLater(new ProtocolsDoneTask(this));
			}
			break;

		case 3:
			System.err.println(msg.get(msg.size() - 1));
			break;

		// The reply vector is kept whole; element 1 is only logged.
		case 4:
			resultList.add(msg);
			System.err.println(encodedStrings[5] + msg.get(1));
			pendingCount--;
			System.err.println(encodedStrings[9] + pendingCount);
			break;

		// A lookup with nothing to keep still lowers pendingCount, so waitAndFinish does not wait
		// the full timeout for it.
		case 5:
			System.err.println(encodedStrings[7] + msg.get(1));
			pendingCount--;
			System.err.println(encodedStrings[9] + pendingCount);
			break;

		// 6 and 7 only set flags; they are reported after the last protocol client finishes.
		case 6:
			timeoutPending = true;
			break;

		case 7:
			errorPending = true;
			break;

		default:
			break;
		}

	}

	/**
	 * Switches the dialog to automatic mode.
	 */
	public void setRemoteMode() {
		this.autoMode = true;
	}

	/**
	 * Loads the named class, wrapping a ClassNotFoundException in a NoClassDefFoundError with the
	 * original as cause, which the constructors catch.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input is changed, by XOR with 0xb; longer and empty inputs are
		// returned unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0xb;
		}
		return chars;
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, from the cycle 34, 37, 46,
	 * 83, 11; since XOR undoes itself, applying the same cycle twice gives back the input. The
	 * input array is changed in place.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
