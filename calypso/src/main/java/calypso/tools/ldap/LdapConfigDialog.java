/*
 * Builds a modal three-tab Swing dialog for editing a directory-server connection: a scheme tab of
 * four radio buttons, a connection tab with primary and secondary host and port fields plus three
 * chained address fields, and an authentication tab. The constructor lays out the components,
 * assigns action commands and default selections, and registers listeners. It then reads seventeen
 * stored values through the AppContext and copies them into the fields. validateAndSave checks the
 * fields against the chosen scheme, collects a text fragment for every value that differs from the
 * stored one, and sends the result through executeUpdate. A successful save rereads the values,
 * hands them to a SaveTask thread while a ProgressDialog runs, and finishDialog closes both and
 * re-enables or hides the dialog.
 */
package calypso.tools.ldap;

import calypso.AppState;
import calypso.Configuration.ClientConfig;
import calypso.Messages;
import calypso.AppContext;
import calypso.MainFrame;
import calypso.Utilities.AddressModel;
import calypso.Utilities.FixedLengthDocument;
import calypso.Utilities.MaxLengthDocument;
import calypso.Utilities.Utils;
import calypso.Utilities.progress.ProgressDialog;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Every component is an instance field so the layout, population, validation and enable-chain
 * methods can reach any widget directly, without passing references between them.
 */
public class LdapConfigDialog extends JDialog {

/*========================================================*/
/*== INSTANCE AND CLASS VARIABLES FOLLOW =================*/
/*========================================================*/


	private Logger logger;
	/**
	 * After loadEntries this holds one stored row of seventeen values, indexed 0 to 16 in the
	 * order of the name list built there; populateFields does nothing and validateAndSave refuses
	 * to save unless the size is exactly 17.
	 */
	Vector entries = new Vector(14);
	/**
	 * Set by casting the JFrame given to the constructor; getSettings delegates to it and returns
	 * an empty Vector while it is null.
	 */
	MainFrame owner ;
	/**
	 * Supplies stored rows through getEntries and accepts update text through executeUpdate; main
	 * passes null, so the calls in loadEntries throw, the failure is logged and the fields keep
	 * their defaults.
	 */
	AppContext service;


	//Field constants
	public final static int FIELD_HOST = 1;
	/**
	 * These codes are passed to updateFieldStates by the FieldChangeListener attached to each text
	 * field, and select which part of the enable chain is recomputed.
	 */
	public final static int FIELD_ADDRESS1 = 2;
	public final static int FIELD_ADDRESS2 = 3;

	/**
	 * Loaded once when the class initializes and shared by all instances; getLocalized reads it
	 * with a fallback text, while openHelp reads one key from it directly.
	 */
	static ResourceBundle bundle =
		ResourceBundle.getBundle(unscrambleString(scrambleChars("")));


		/**
		 * contentPanel uses a BorderLayout and holds the tab pane and the button row, each placed
		 * under a constraint string taken from messageKeys.
		 */
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		FlowLayout buttonLayout = new FlowLayout();
		JTabbedPane tabs = new JTabbedPane();

		/**
		 * Created by showProgress when a save starts and closed and set back to null by
		 * finishDialog, so it is null whenever no progress window is open.
		 */
		ProgressDialog progressDialog;
		JButton helpButton = new JButton();
		JButton cancelButton = new JButton();

		/** first content tab, scheme panel */
		JPanel schemePanel = new JPanel();
		JPanel radioPanel = new JPanel();
		JPanel modePanel = new JPanel();
		/**
		 * The four scheme buttons share schemeGroup; initSchemeCommands gives them the action
		 * commands that getSelectedMode maps to the codes 1 to 4.
		 */
		JRadioButton radioNone = new JRadioButton();
		JRadioButton radioSsl = new JRadioButton();
		JRadioButton radioStartTls = new JRadioButton();
	JRadioButton radioOther = new JRadioButton();
		GridLayout radioLayout = new GridLayout();
		/**
		 * Built in initComponents as a titled etched border wrapped around an empty border with a
		 * 20-pixel left inset, so the radio buttons sit indented under the title.
		 */
		Border radioBorder;
		ButtonGroup schemeGroup = new ButtonGroup();

		/** second content tab, mode panel */
	JPanel hostPanel = new JPanel();
	TitledBorder hostBorder;
	JLabel hostLabel = new JLabel();
	/**
	 * A JTextField built from a Document takes its input rules from that document model, so
	 * MaxLengthDocument governs what is accepted and the last argument only sets the column width.
	 */
	JTextField hostField = new JTextField(new MaxLengthDocument(80), "", 80);

	JPanel primaryPanel = new JPanel();
	TitledBorder primaryBorder;
	JLabel portLabel = new JLabel();
	/**
	 * FixedLengthDocument is the model for the port text; the 10 here is the visible column count
	 * only.
	 */
	JTextField portField = new JTextField(new FixedLengthDocument(5), "", 10);
		/**
		 * Grouped by initGroups into primaryModeGroup; getSelectedScheme turns the selection into
		 * 1 or 2, which decides whether the port is compared with stored slot 2 or slot 3.
		 */
		JRadioButton primaryPlain = new JRadioButton();
		JRadioButton primarySecure = new JRadioButton();

	JPanel secondaryPanel = new JPanel();
	TitledBorder secondaryBorder;
	JLabel secondaryHostLabel = new JLabel();
	/**
	 * The secondary host and port fields are enabled or disabled together with the secondary mode
	 * buttons by setSearchEnabled, following whether the primary host is filled.
	 */
	JTextField secondaryHostField = new JTextField(new MaxLengthDocument(80), "", 80);
	JLabel secondaryPortLabel = new JLabel();
	JTextField secondaryPortField = new JTextField(new FixedLengthDocument(5), "", 5);
	JPanel secondaryModePanel = new JPanel();
	/**
	 * Grouped into secondaryModeGroup; their selection decides whether the secondary port is
	 * compared with stored slot 6 or slot 7.
	 */
	JRadioButton secondaryPlain = new JRadioButton();
	JRadioButton secondarySecure = new JRadioButton();
		ButtonGroup primaryModeGroup = new ButtonGroup();
		ButtonGroup secondaryModeGroup = new ButtonGroup();

	JPanel bindPanel = new JPanel();
	TitledBorder bindBorder;
	JLabel addressLabel1 = new JLabel();
	JLabel addressLabel2 = new JLabel();
	/**
	 * The three address fields form a chain: addressField2 is enabled only while addressField1 is
	 * enabled and holds text, and addressField3 only while addressField2 is enabled and holds
	 * text.
	 */
	JTextField addressField1 = new JTextField(new AddressModel(), "", 0);
	JTextField addressField2 = new JTextField(new AddressModel(), "", 0);

		// LayoutManagers for mode panel
		GridBagLayout secondaryLayout = new GridBagLayout();
		GridBagLayout secondaryModeLayout = new GridBagLayout();
		GridBagLayout primaryLayout = new GridBagLayout();
		GridBagLayout hostLayout = new GridBagLayout();

		/** third content tab, authentication panel */
		JPanel authPanel = new JPanel();

	/**
	 * The authentication tab stacks authFormPanel, holding the bind name, password, confirmation,
	 * base and filter rows, above optionalPanel with the authentication mode buttons.
	 */
	JPanel authFormPanel = new JPanel();
		JPanel authGrid = new JPanel();
	TitledBorder authBorder;
	
	JPanel optionalPanel = new JPanel();
	TitledBorder optionalBorder;
	FlowLayout optionalLayout = new FlowLayout();
	/**
	 * authNone starts selected through initModeCommands, so authModeGroup always has a selection
	 * when getSelectedAuthMode reads it.
	 */
	JRadioButton authNone = new JRadioButton();
	JRadioButton authSimple = new JRadioButton();
	JRadioButton authSasl = new JRadioButton();
	ButtonGroup authModeGroup = new ButtonGroup();
	JLabel bindNameLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JLabel baseDnLabel = new JLabel();
	JLabel filterLabel = new JLabel();
	/**
	 * The bind name, password, base and filter fields each take their input limit from their own
	 * MaxLengthDocument.
	 */
	JTextField bindNameField = new JTextField(new MaxLengthDocument(120), "", 0);
	JPasswordField passwordField = new JPasswordField(new MaxLengthDocument(30), "", 0);
	JTextField baseDnField = new JTextField(new MaxLengthDocument(80), "", 0);
	JTextField filterField = new JTextField(new MaxLengthDocument(60), "", 0);
		GridLayout modeLayout = new GridLayout();

		GridBagLayout schemeLayout = new GridBagLayout();
		BorderLayout contentLayout = new BorderLayout();
		JLabel addressLabel3 = new JLabel();
		JTextField addressField3 = new JTextField(new AddressModel(), "", 0);
		GridBagLayout bindLayout = new GridBagLayout();
		JButton testButton = new JButton();
		/**
		 * Filled from the same stored password as passwordField; when the scheme is not None,
		 * validateAndSave requires the two to be equal before anything is saved.
		 */
		JPasswordField confirmPasswordField = new JPasswordField(new MaxLengthDocument(30), "", 0);
		JLabel confirmPasswordLabel = new JLabel();
		GridBagLayout authFormLayout = new GridBagLayout();
		BorderLayout authLayout = new BorderLayout();
		GridBagLayout authGridLayout = new GridBagLayout();


	/**
	 * Prepares the dialog but does not show it; the caller must call setVisible. Any exception
	 * during construction is logged at fine level and printed, leaving the dialog only partly set
	 * up.
	 */
	public LdapConfigDialog(JFrame owner, AppContext service) throws HeadlessException {
		super(owner);

		logger = Logger.getLogger(this.getClass().getName());
		FileHandler h = Utils.getFileHandler();
		// Removing the shared file handler before adding it keeps the logger from holding it twice
		// when several dialogs are created.
		logger.removeHandler(h);
		logger.addHandler(h);
		logger.setLevel(h.getLevel());

		logger.entering(this.getClass().getName(), messageKeys[59]);

		try {
			// Any JFrame that is not a MainFrame throws ClassCastException here, which the catch
			// below logs, so none of the later setup steps run.
			this.owner = (MainFrame)owner;
			this.service = service;

			//Configure GUI Components
							initComponents();
														initSchemeCommands();
													initModeCommands();
										initGroups();

							// pack sizes the dialog from the preferred sizes, including the tab
							// pane's 450 by 399, before the window is placed.
							pack();
							// Listeners are attached before loadEntries, so the setText calls in
							// populateFields fire document events to the FieldChangeListener
							// instances.
							addListeners();
							this.setModal(true);
			new Utils().placeWindow(this) ;

							loadEntries();
							// Recomputes the enable chain from the host text just loaded, which is
							// only present after loadEntries.
							updateFieldStates(FIELD_HOST);
			Utils.registerWindow(this);
		} catch (Exception e) {
			logger.fine(messageKeys[60] + e.getMessage());
			e.printStackTrace();
		}

		logger.exiting(this.getClass().getName(), messageKeys[58]);
	}


/*========================================================*/
/*== INITIALIZATION FOLLOWS ==============================*/
/*========================================================*/

	/** GUI Components */
	private void initComponents() throws Exception {

		// Sets every label from a localized key with a fallback text, builds the titled borders,
		// and places each component with explicit GridBagConstraints.
		logger.entering(this.getClass().getName(), messageKeys[155]);

		//Form
		this.setTitle(getLocalized(messageKeys[149], messageKeys[144]));

		//Scheme
		radioBorder = BorderFactory.createCompoundBorder(
			new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
		getLocalized(messageKeys[164], messageKeys[174])), BorderFactory.createEmptyBorder(0,20,0,0));

		//Mode
		hostBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			getLocalized(messageKeys[12], messageKeys[127]));
		// All the titled borders use the same etched white and grey edge, so the panels on the
		// connection and authentication tabs look alike.
		primaryBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			getLocalized(messageKeys[125], messageKeys[113]));
		secondaryBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			getLocalized(messageKeys[11], messageKeys[117]));
		bindBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			getLocalized(messageKeys[132], messageKeys[128]));

		//Authentication
		authBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			getLocalized(messageKeys[124], messageKeys[114]));
		optionalBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			getLocalized(messageKeys[165], messageKeys[151]));


		contentPanel.setLayout(contentLayout);
		buttonPanel.setLayout(buttonLayout);

		//buttons
		helpButton.setText(getLocalized(messageKeys[150], messageKeys[126]));
		cancelButton.setText(getLocalized(messageKeys[122], messageKeys[141]));

		//Scheme
		schemePanel.setLayout(schemeLayout);

		// radioPanel takes the compound border built above; its GridLayout has four rows, one per
		// scheme button.
		radioPanel.setLayout(radioLayout);
		radioPanel.setBorder(radioBorder);
		radioPanel.setDebugGraphicsOptions(0);

		modePanel.setLayout(modeLayout);

		radioNone.setText(getLocalized(messageKeys[159], messageKeys[147]));
		radioSsl.setHorizontalTextPosition(SwingConstants.TRAILING);
		radioSsl.setText(getLocalized(messageKeys[145], messageKeys[171]));
		radioStartTls.setText(getLocalized(messageKeys[135], messageKeys[112]));
		radioOther.setText(getLocalized(messageKeys[156], messageKeys[172]));
		radioLayout.setHgap(10);
		// Four rows in this GridLayout match the four scheme buttons added below.
		radioLayout.setRows(4);

		//Mode
		hostPanel.setLayout(hostLayout);
		hostPanel.setBorder(hostBorder);
		hostLabel.setText(getLocalized(messageKeys[166], messageKeys[121]));

		primaryPanel.setBorder(primaryBorder);
		primaryPanel.setLayout(primaryLayout);
		portLabel.setText(getLocalized(messageKeys[123], messageKeys[153]));
		primaryPlain.setText(getLocalized(messageKeys[139], messageKeys[48]));
		primarySecure.setText(getLocalized(messageKeys[168], messageKeys[47]));

		secondaryPanel.setBorder(secondaryBorder);
		secondaryPanel.setLayout(secondaryLayout);
		secondaryHostLabel.setText(getLocalized(messageKeys[166], messageKeys[121]));
		secondaryPortLabel.setText(getLocalized(messageKeys[123], messageKeys[153]));
		// secondaryModePanel reuses primaryBorder, so both mode sub-panels carry the same title
		// text.
		secondaryModePanel.setBorder(primaryBorder);
		secondaryModePanel.setLayout(secondaryModeLayout);
		secondaryPlain.setText(getLocalized(messageKeys[139], messageKeys[48]));
		secondarySecure.setText(getLocalized(messageKeys[168], messageKeys[47]));

		bindPanel.setLayout(bindLayout);
		bindPanel.setBorder(bindBorder);
		addressLabel1.setText(getLocalized(messageKeys[167], messageKeys[116]));
		addressLabel2.setText(getLocalized(messageKeys[140], messageKeys[131]));

		//Authentication
		authPanel.setLayout(authLayout);
	
		authFormPanel.setLayout(authFormLayout);
		authFormPanel.setBorder(authBorder);
	
		optionalPanel.setBorder(optionalBorder);
		optionalPanel.setLayout(optionalLayout);
		authNone.setText(getLocalized(messageKeys[136], messageKeys[160]));
		optionalLayout.setAlignment(FlowLayout.LEFT);
		optionalLayout.setHgap(45);
		authSimple.setText(getLocalized(messageKeys[111], messageKeys[129]));
		authSasl.setText(getLocalized(messageKeys[137], messageKeys[119]));
	
		authGrid.setLayout(authGridLayout);
	
		bindNameLabel.setText(getLocalized(messageKeys[134], messageKeys[148]));
		passwordLabel.setText(getLocalized(messageKeys[115], messageKeys[118]));
		baseDnLabel.setText(getLocalized(messageKeys[130], messageKeys[120]));
		filterLabel.setText(getLocalized(messageKeys[170], messageKeys[157]));

		// Three rows stack the host, secondary and bind panels on the connection tab.
		modeLayout.setRows(3);
	
		addressLabel3.setText(getLocalized(messageKeys[154], messageKeys[162]));
		confirmPasswordLabel.setText(getLocalized(messageKeys[169], messageKeys[110]));

		//Tabs
		tabs.setPreferredSize(new Dimension(450, 399));

		buttonPanel.add(helpButton, null);
		buttonPanel.add(cancelButton, null);

		testButton.setText(getLocalized(messageKeys[143], messageKeys[163]));
		// The button row holds help, cancel and test in that order; there is no separate save
		// button in this layout.
		buttonPanel.add(testButton, null);

		//This
		getContentPane().add(contentPanel,  messageKeys[138]);

		//Content
		contentPanel.add(tabs, messageKeys[138]);

		String schemeTitle = getLocalized(messageKeys[152], messageKeys[173]);
		// Tabs are added in the order scheme, connection, authentication, giving indices 0, 1 and
		// 2; setTabsEnabled and validateAndSave rely on those indices.
		tabs.add(schemePanel, schemeTitle);

		// The 221-pixel bottom inset holds the radio panel near the top of the scheme tab.
		schemePanel.add(radioPanel,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 221, 0), 187, 41));
		radioPanel.add(radioNone, null);

		String modeTitle = getLocalized(messageKeys[133], messageKeys[158]);
		tabs.add(modePanel, modeTitle );
		modePanel.add(hostPanel, null);

		radioPanel.add(radioSsl, null);
		radioPanel.add(radioStartTls, null);
		radioPanel.add(radioOther, null);
		schemeGroup.add(radioNone);
		schemeGroup.add(radioSsl);
		schemeGroup.add(radioStartTls);
		schemeGroup.add(radioOther);

		//Host Panel
		hostPanel.add(hostLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 49, 0));
		// In hostPanel, column 0 holds the host label, column 1 the host field (the only column
		// with weightx 1.0, so it takes the spare width), column 2 the port label and column 3 the
		// port field; row 1 holds the primary mode sub-panel.
		hostPanel.add(primaryPanel,               new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 0), 0, 0));

		//Primary Server Panel
		primaryPanel.add(primaryPlain,           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 5, 0), 13, -5));
		hostPanel.add(portLabel,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 29, 0, 0), 12, 10));
		hostPanel.add(portField,    new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 35, 2));
		hostPanel.add(hostField,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 144, 2));

		//Secondary Search Panel
		modePanel.add(secondaryPanel, null);
		primaryPanel.add(primarySecure,         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 9, 5, 0), 13, -5));
		// secondaryPanel repeats the hostPanel grid: label, stretching host field, port label and
		// port field in row 0, mode sub-panel in row 1.
		secondaryPanel.add(secondaryHostLabel,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 49, 0));
		secondaryPanel.add(secondaryPortLabel,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 29, 0, 0), 12, 10));
		secondaryPanel.add(secondaryPortField,    new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 35, 2));
		secondaryPanel.add(secondaryModePanel,       new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 0), 0, 0));
		//Secondary Server Panel
		secondaryModePanel.add(secondaryPlain,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 5, 0), 13, -5));
		secondaryModePanel.add(secondarySecure,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 9, 5, 0), 13, -5));
		secondaryPanel.add(secondaryHostField,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 144, 2));

		//Bind Panel
		modePanel.add(bindPanel,    null);
		contentPanel.add(buttonPanel, messageKeys[109]);
		// bindPanel holds three label and address-field rows; the 150-pixel right inset keeps the
		// address fields narrower than the panel.
		bindPanel.add(addressLabel1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 49, 8));
		bindPanel.add(addressField1,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 150), 100, 2));
		bindPanel.add(addressLabel2,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 30, 8));
		bindPanel.add(addressField2,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 150), 100, 2));

		bindPanel.add(addressLabel3,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 30, 8));

		String authTitle = getLocalized(messageKeys[161], messageKeys[146]);
		tabs.add(authPanel, authTitle);
	
		authPanel.add(authFormPanel, messageKeys[142]);
		// authGrid rows are 0 bind name, 1 password, 2 confirmation, 3 base, 4 filter, each with
		// the label in column 0 and the field in column 1.
		authFormPanel.add(authGrid, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 4, 0, 4), 66, -7));
	
		optionalPanel.add(authNone, null);
		optionalPanel.add(authSimple, null);
	
		authModeGroup.add(authNone);
		authModeGroup.add(authSimple);
		authModeGroup.add(authSasl);
	
		authGrid.add(passwordLabel,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 40, 9));
	
		authGrid.add(bindNameField,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 9), 80, 2));
		authGrid.add(passwordField,   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 9), 80, 2));
		authGrid.add(baseDnField,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 9), 80, 2));
		authGrid.add(filterLabel,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 7, 23), 40, 9));
		authGrid.add(filterField,   new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 9), 80, 2));
		authGrid.add(baseDnLabel,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 7, 0), 40, 9));	
		// Unlike the other fields in authGrid, the confirmation field has weightx 0.0, so it takes
		// no share of any extra horizontal space.
		authGrid.add(confirmPasswordField,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 9), 80, 2));

		authFormPanel.add(optionalPanel,    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 4, 28, 4), 200, 21));
		// Hiding optionalPanel keeps the authentication mode buttons off screen; the mode then
		// stays at whatever populateFields or the default selected.
		optionalPanel.setVisible(false);
	
		bindPanel.add(addressField3,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 150), 100, 1));
		authGrid.add(confirmPasswordLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 40, 9));
		authGrid.add(bindNameLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 5, 0, 0), 40, 9));

		logger.exiting(this.getClass().getName(), messageKeys[155]);

	}


	/** Tab and Command Event Listeners */
	private void addListeners() {

		logger.entering(this.getClass().getName(), messageKeys[175]);

		// Each listener receives the dialog itself so it can call back into its methods.
		cancelButton.addActionListener(new CancelListener(this));
		helpButton.addActionListener(new HelpListener(this));
		testButton.addActionListener(new TestListener(this));

		//Mode panel
		hostField.getDocument().addDocumentListener(new FieldChangeListener(this, FIELD_HOST));
		addressField1.getDocument().addDocumentListener(new FieldChangeListener(this, FIELD_ADDRESS1));
		addressField2.getDocument().addDocumentListener(new FieldChangeListener(this, FIELD_ADDRESS2));

		// First tab (scheme)
		radioNone.addActionListener(new SchemeNoneListener(this));
		radioSsl.addActionListener(new SchemeSslListener(this));
		radioStartTls.addActionListener(new SchemeStartTlsListener(this));
		radioOther.addActionListener(new SchemeOtherListener(this));

		// Second tab (connection and ports)
		primaryPlain.addActionListener(new PrimaryPlainListener(this));
		primarySecure.addActionListener(new PrimarySecureListener(this));
		secondaryPlain.addActionListener(new SecondaryPlainListener(this));
		secondarySecure.addActionListener(new SecondarySecureListener(this));

		// give the dialog a delegate window listener
		this.addWindowListener(new DialogWindowListener(this));
		logger.exiting(this.getClass().getName(), messageKeys[175]);
	}


	/** Initialize the available options for secure connection types (scheme) */
	private void initSchemeCommands() {
		logger.entering(this.getClass().getName(), messageKeys[101]);
		// Selecting radioNone here guarantees that schemeGroup has a selection before
		// getSelectedMode is first called.
		radioNone.setActionCommand(messageKeys[100]);
		radioNone.setSelected(true);
		radioSsl.setActionCommand(messageKeys[97]);
		radioStartTls.setActionCommand(messageKeys[98]);
		radioOther.setActionCommand(messageKeys[99]);
		logger.exiting(this.getClass().getName(), messageKeys[101]);
	}

	/** Initialize the available authentication options */
	private void initModeCommands() {
		logger.entering(this.getClass().getName(), messageKeys[74]);
		// The action commands set here are the strings getSelectedAuthMode compares against to
		// produce 1, 2 or 3.
		authNone.setActionCommand(messageKeys[72]);
		authNone.setSelected(true);
		authSimple.setActionCommand(messageKeys[73]);
		authSasl.setActionCommand(messageKeys[75]);
		logger.exiting(this.getClass().getName(), messageKeys[74]);
	}

	/** Initialize the port/scheme ButtonGroups */
	private void initGroups() {

		logger.entering(this.getClass().getName(), messageKeys[46]);

		// The plain and secure action commands are the same keys used as fallback label texts in
		// initComponents; getSelectedScheme compares with the secure key to return 2.
		primaryModeGroup.add(primaryPlain);
		primaryPlain.setActionCommand(messageKeys[48]);
		primaryPlain.setSelected(true);
		primaryModeGroup.add(primarySecure);
		primarySecure.setActionCommand(messageKeys[47]);

		secondaryModeGroup.add(secondaryPlain);
		secondaryPlain.setActionCommand(messageKeys[48]);
		secondaryPlain.setSelected(true);
		secondaryModeGroup.add(secondarySecure);
		secondarySecure.setActionCommand(messageKeys[47]);

		logger.exiting(this.getClass().getName(), messageKeys[46]);
	}

	/**
	 * Tabs 1 and 2 are the connection and authentication tabs; the scheme tab at index 0 stays
	 * enabled so the user can always change the scheme.
	 */
	void setTabsEnabled(boolean bEnable) {
		tabs.setEnabledAt(1, bEnable);
		tabs.setEnabledAt(2, bEnable);
	}

	/** Populate Dialog with settings */
	private void loadEntries() {

		logger.entering(this.getClass().getName(), messageKeys[104]);

		// The order of these seventeen names fixes the index of every value in entries; startSave
		// builds the same list and must keep the same order. The Vector grows past its initial
		// capacity of 16.
		Vector fields = new Vector(16);
		fields.add(messageKeys[78]);
		fields.add(messageKeys[89]);
		fields.add(messageKeys[77]);
		fields.add(messageKeys[95]);
		fields.add(messageKeys[84]);
		fields.add(messageKeys[79]);
		fields.add(messageKeys[93]);
		fields.add(messageKeys[83]);
		fields.add(messageKeys[92]);
		fields.add(messageKeys[80]);
		fields.add(messageKeys[81]);
		fields.add(messageKeys[87]);
		fields.add(messageKeys[76]);
		fields.add(messageKeys[94]);
		fields.add(messageKeys[85]);
		fields.add(messageKeys[88]);
		fields.add(messageKeys[90]);


		try {
			// getEntries returns a list of rows; when none exist yet, one update is executed and
			// the read is repeated once.
			entries = service.getEntries(messageKeys[82], fields);
			if (entries.size() == 0) {
				// no entries yet: initialize them and read again
				service.executeUpdate(messageKeys[103]);
				entries = service.getEntries(messageKeys[82], fields);
			}
		} catch (Exception e) {
			// On failure entries keeps whatever it held before the failing call, and
			// populateFields then leaves the fields untouched unless that holds seventeen values.
			logInfo(messageKeys[102] + e.getMessage());
		}

		// A single row is unwrapped to its seventeen values; with any other row count entries
		// stays the outer list of rows.
		if (entries.size() == 1) {
			entries = (Vector) entries.get(0);
		}
		populateFields();

		logger.exiting(this.getClass().getName(), messageKeys[104]);

	}

    /** Populate Fields using Vector from database */
	private void populateFields() {
		// bTesting copies the static debug flag once, so every branch in this call sees the same
		// value.
		boolean bTesting = debug;

		logger.entering(this.getClass().getName(), messageKeys[63]);
		// Only a complete row of seventeen values is copied into the fields; any other size leaves
		// the defaults set by the init methods.
		if (entries.size() == 17) {
			// Each test compares stored index 0 with a literal; the first match selects its scheme
			// button and, unless debug is set, breaks out of the block so later tests are skipped;
			// when the last test fails radioNone is selected.
			scheme: {
				if (entries.get(0).equals("")) {
					radioSsl.setSelected(true);
					if (!bTesting) {
						break scheme;
					}
				}
				if (entries.get(0).equals("")) {
					radioStartTls.setSelected(true);
					if (!bTesting) {
						break scheme;
					}
				}
			    if (entries.get(0).equals("")) {
					radioOther.setSelected(true);
					if (bTesting) {
						radioNone.setSelected(true);
					}
			    } else {
					radioNone.setSelected(true);
				}
			}
			// With the None scheme selected the connection and authentication tabs are disabled,
			// so only the scheme tab can be used.
			setTabsEnabled(!radioNone.isSelected());

			hostField.setText(entries.get(1).toString().trim());
			portField.setText(entries.get(2).toString().trim());

			// Index 4 holds the primary port scheme; for a secure scheme the port field shows the
			// secure port from index 3 instead of the plain port from index 2.
			if (entries.get(4).equals("")) {
				primaryPlain.setSelected(true);
				if (bTesting) {
					primarySecure.setSelected(true);
					portField.setText(entries.get(3).toString().trim());
				}
			} else {
				primarySecure.setSelected(true);
				portField.setText(entries.get(3).toString().trim());
			}

			secondaryHostField.setText(entries.get(5).toString().trim());
			secondaryPortField.setText(entries.get(6).toString().trim());

			// Same pattern for the secondary server: index 8 picks the mode, and the port shown
			// comes from index 6 for plain or index 7 for secure.
			if (entries.get(8).equals("")) {
				secondaryPlain.setSelected(true);
				if (bTesting) {
					secondarySecure.setSelected(true);
					secondaryPortField.setText(entries.get(7).toString().trim());
				}
			} else {
				secondarySecure.setSelected(true);
				secondaryPortField.setText(entries.get(7).toString().trim());
			}


			addressField1.setText(entries.get(9).toString().trim());
			addressField2.setText(entries.get(10).toString().trim());
			addressField3.setText(entries.get(11).toString().trim());

			// A blank stored bind name, base or filter is replaced by a default taken from
			// messageKeys, so those fields are never shown empty.
			bindNameField.setText(entries.get(12).toString().trim());
			if (bindNameField.getText().trim().length() == 0) {
				bindNameField.setText(messageKeys[62]);
			}

			// Both password fields receive the same decrypted value, so they match until the user
			// edits one of them.
			passwordField.setText(Utils.decrypt(entries.get(13).toString().trim()));
			confirmPasswordField.setText(Utils.decrypt(entries.get(13).toString().trim()));

			baseDnField.setText(entries.get(14).toString().trim());
			if (baseDnField.getText().trim().length() == 0) {
				baseDnField.setText(messageKeys[64]);
			}
			filterField.setText(entries.get(15).toString().trim());
			if (filterField.getText().trim().length() == 0) {
				filterField.setText(messageKeys[61]);
			}

			if (entries.get(16).equals("")) {
				authNone.setSelected(true);
				if (bTesting) {
					authSimple.setSelected(true);
				}
			} else {
				authSimple.setSelected(true);
			}

			// Moving each caret to position 0 keeps the start of long values in view.
			hostField.moveCaretPosition(0);
			secondaryHostField.moveCaretPosition(0);
			bindNameField.moveCaretPosition(0);
			passwordField.moveCaretPosition(0);
			confirmPasswordField.moveCaretPosition(0);
			baseDnField.moveCaretPosition(0);
			filterField.moveCaretPosition(0);
		}

		logger.exiting(this.getClass().getName(), messageKeys[63]);
	}


	/** Validate field entries */
	boolean validateAndSave() {

		boolean bTesting = debug;

		logger.entering(this.getClass().getName(), messageKeys[9]);
		StringBuffer buff = new StringBuffer();

		// getSelectedMode returns 1 for None, 2, 3 or 4 for the other schemes; this code is
		// compared, as text, with stored index 0.
		int connMode = getSelectedMode();

		String primHostLabel = getLocalized(messageKeys[12], messageKeys[39]);
		String secHostLabel = getLocalized(messageKeys[11], messageKeys[38]);
		String messageRequired = getLocalized(messageKeys[24], messageKeys[22]);
		String entryList = getLocalized(messageKeys[33], messageKeys[43]);

		// Most required-field rules below apply only when a scheme other than None is chosen; with
		// None, blank fields pass and only changed values are recorded.
		boolean isUsingSSL = !radioNone.isSelected();
		// Without a complete stored row the index comparisons below are impossible, so saving is
		// refused with an error.
		if (entries.size() != 17) {
			showError(getLocalized(messageKeys[6], messageKeys[37]), getLocalized(messageKeys[32], messageKeys[42]));
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (!entries.get(0).equals(connMode + "")) {
			buff.append(messageKeys[44]).append(connMode).append("");
		}

		String newHost = hostField.getText().trim();
		if (newHost.length() == 0 && isUsingSSL) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			// The required-field message has its placeholder key replaced by the field label,
			// wrapped on both sides with messageKeys[13].
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + hostLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(1);
			hostField.requestFocus();
			hostField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (!entries.get(1).equals(newHost)) {
			// Host text is passed through escapeQuotes before it is placed in the update fragment.
			buff.append(messageKeys[19]).append(Utils.escapeQuotes(newHost)).append(messageKeys[3]);
		}
		if (portField.getText().trim().length() == 0 && isUsingSSL) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + primHostLabel + portLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(1);
			portField.requestFocus();
			portField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}

		boolean bPortEmpty = portField.getText().trim().length() == 0;
		String newPort = portField.getText().trim();
		if (newPort.length() < 1) {
			newPort = "";
		}
		int iPrimaryPort = Integer.parseInt(newPort);

		if (isUsingSSL) {
			// 65535 is the largest TCP port number; ports above it are rejected only when a scheme
			// other than None is chosen.
			if (iPrimaryPort > 65535) {
				String title = getLocalized(messageKeys[31], messageKeys[37]);
				showError(title, getLocalized(messageKeys[41], messageKeys[2]));
				tabs.setSelectedIndex(1);
				portField.requestFocus();
				portField.selectAll();
				logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
				return false;
			}
		}

		// Code 1 means plain and 2 secure; a changed code is recorded before the port itself is
		// compared.
		int iPrimaryPortScheme = getSelectedScheme(primaryModeGroup);
		if (!entries.get(4).equals(iPrimaryPortScheme + "")) {
			buff.append(messageKeys[17] + iPrimaryPortScheme + "");
		}
		// 389 and 636 are the standard plain and SSL ports for LDAP. With a plain scheme the port
		// is compared with stored index 2 and, if it differs, a fragment under messageKeys[28] is
		// added; unless debug is set the block then ends. A secure scheme compares with index 3
		// and records under messageKeys[15]. Example: plain scheme, field 10389, stored index 2
		// holding 389, so the fragment messageKeys[28] followed by 10389 is appended.
		primaryPort: {
			if (iPrimaryPortScheme == 1) {
				if (iPrimaryPort == 0 && bPortEmpty) {
					iPrimaryPort = 389;
				}
				if (entries.get(2).equals(iPrimaryPort + "")) {
					break primaryPort;
				}
				buff.append(messageKeys[28] + iPrimaryPort + "");
				if (!bTesting) {
					break primaryPort;
				}
			}
			if (iPrimaryPort == 0 && bPortEmpty) {
				iPrimaryPort = 636;
			}
			if (!entries.get(3).equals(iPrimaryPort + "")) {
				buff.append(messageKeys[15] + iPrimaryPort + "");
			}
		}
		// The secondary host, like the primary one, is escaped with escapeQuotes before being
		// recorded.
		String newSecondaryHost = secondaryHostField.getText().trim();
		if (!entries.get(5).equals(newSecondaryHost)) {
			buff.append(messageKeys[16] + Utils.escapeQuotes(newSecondaryHost) + messageKeys[3]);
		}
		boolean bSecondaryPortEmpty = secondaryPortField.getText().trim().length() == 0;
		String newSecondaryPort = secondaryPortField.getText().trim();
		if (newSecondaryPort.length() < 1) {
			newSecondaryPort = "";
		}
		int iSecondaryPort = Integer.parseInt(newSecondaryPort);

		if (isUsingSSL) {
			if (iSecondaryPort > 65535) {
				String title = getLocalized(messageKeys[31], messageKeys[37]);
				showError(title, getLocalized(messageKeys[41], messageKeys[2]));
				tabs.setSelectedIndex(1);
				secondaryPortField.requestFocus();
				secondaryPortField.selectAll();
				logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
				return false;
			}
			// A secondary port is required only when a secondary host has been entered.
			if (newSecondaryHost.length() != 0 && secondaryPortField.getText().trim().length() == 0) {
				String title = getLocalized(messageKeys[31], messageKeys[37]);
				showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + secHostLabel + secondaryPortLabel.getText().trim() + messageKeys[13]));
				tabs.setSelectedIndex(1);
				secondaryPortField.requestFocus();
				secondaryPortField.selectAll();
				logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
				return false;
			}
		}
		int iSecondaryPortScheme = getSelectedScheme(secondaryModeGroup);
		if (!entries.get(8).equals(iSecondaryPortScheme + "")) {
			buff.append(messageKeys[27] + iSecondaryPortScheme + "");
		}
		// Mirrors the primary port block using stored indices 6 and 7 and fragment keys
		// messageKeys[40] and messageKeys[45].
		secondaryPort: {
			if (iSecondaryPortScheme == 1) {
				if (iSecondaryPort == 0 && bSecondaryPortEmpty) {
					iSecondaryPort = 389;
				}
				if (entries.get(6).equals(iSecondaryPort + "")) {
					break secondaryPort;
				}
				buff.append(messageKeys[40] + iSecondaryPort + "");
				if (!bTesting) {
					break secondaryPort;
				}
			}
			if (iSecondaryPort == 0 && bSecondaryPortEmpty) {
				iSecondaryPort = 636;
			}
			if (!entries.get(7).equals(iSecondaryPort + "")) {
				buff.append(messageKeys[45] + iSecondaryPort + "");
			}
		}

		String validSSLAddress = getLocalized(messageKeys[18], messageKeys[29]);
		String newPrimary = addressField1.getText().trim();
		// An address is checked with isValidAddress only when it is non-blank and a scheme other
		// than None is chosen.
		if (isUsingSSL && newPrimary.length() != 0 && !isValidAddress(newPrimary)) {
			String title = getLocalized(messageKeys[14], addressLabel1.getText().trim() + messageKeys[36]);
			showError(title, validSSLAddress);
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			tabs.setSelectedIndex(1);
			addressField1.requestFocus();
			addressField1.selectAll();
			return false;
		}
		if (!entries.get(9).equals(newPrimary)) {
			buff.append(messageKeys[1] + newPrimary + messageKeys[3]);
		}

		String newSecondary = addressField2.getText().trim();
		// The addresses must be filled in order: a second address without a first, or a third
		// without a second, is rejected whatever the scheme.
		if (newPrimary.length() == 0 && newSecondary.length() != 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + addressLabel1.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(1);
			addressField1.requestFocus();
			addressField1.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (isUsingSSL && newSecondary.length() != 0 && !isValidAddress(newSecondary)) {
			String title = getLocalized(messageKeys[14], addressLabel2.getText().trim() + messageKeys[36]);
			showError(title, validSSLAddress);
			tabs.setSelectedIndex(1);
			addressField2.requestFocus();
			addressField2.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (!entries.get(10).equals(newSecondary)) {
			buff.append(messageKeys[10] + newSecondary + messageKeys[3]);
		}
		String newBinder = addressField3.getText().trim();
		if (newSecondary.length() == 0 && newBinder.length() != 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + addressLabel2.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(1);
			addressField2.requestFocus();
			addressField2.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (isUsingSSL && newBinder.length() != 0 && !isValidAddress(newBinder)) {
			String title = getLocalized(messageKeys[14], addressLabel3.getText().trim() + messageKeys[36]);
			showError(title, validSSLAddress);
			tabs.setSelectedIndex(1);
			addressField3.requestFocus();
			addressField3.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}

		if (!entries.get(11).equals(newBinder)) {
			buff.append(messageKeys[25] + newBinder + messageKeys[3]);
		}

		// The bind name is required and must pass isValidList when a scheme other than None is
		// chosen.
		String newBindName = bindNameField.getText().trim();
		if (isUsingSSL && newBindName.length() == 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + bindNameLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(2);
			bindNameField.requestFocus();
			bindNameField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (isUsingSSL && !isValidList(newBindName)) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			// replaceAll substitutes every occurrence of the placeholder in the list-format
			// message with the field label.
			showError(title, entryList.replaceAll(messageKeys[34], bindNameLabel.getText().trim()));
			tabs.setSelectedIndex(2);
			bindNameField.requestFocus();
			bindNameField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (!entries.get(12).equals(newBindName)) {
			buff.append(messageKeys[20] + Utils.escapeQuotes(newBindName) + messageKeys[3]);
		}

		char[] pswd = null;
		String stringPswd = "";
		// getPassword returns a char array, which is copied into a String so it can be checked,
		// compared and encrypted.
		pswd = passwordField.getPassword();
		if (pswd != null) {
			stringPswd = new String(pswd);
		}
		if (isUsingSSL && stringPswd.length() == 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + passwordLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(2);
			passwordField.requestFocus();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}

		char[] confpswd = null;
		String confstringPswd = "";
		confpswd = confirmPasswordField.getPassword();
		if (confpswd != null) {
			confstringPswd = new String(confpswd);
		}
		if (isUsingSSL && confstringPswd.length() == 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + confirmPasswordLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(2);
			confirmPasswordField.requestFocus();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		// The comparison is made against the stored value in its encrypted form, the same form
		// written into the fragment.
		if (!entries.get(13).equals(Utils.encrypt(stringPswd))) {
			buff.append(messageKeys[4] + Utils.encrypt(stringPswd) + messageKeys[3]);
		}

		// The base and the filter follow the same rules as the bind name: required, and checked
		// with isValidList, when a scheme other than None is chosen.
		String newBase = baseDnField.getText().trim();
		if (isUsingSSL && newBase.length() == 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + baseDnLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(2);
			baseDnField.requestFocus();
			baseDnField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (isUsingSSL && !isValidList(newBase)) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, entryList.replaceAll(messageKeys[34], baseDnLabel.getText().trim()));
			tabs.setSelectedIndex(2);
			baseDnField.requestFocus();
			baseDnField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (!entries.get(14).equals(newBase)) {
			buff.append(messageKeys[7] + Utils.escapeQuotes(newBase) + messageKeys[3]);
		}
		String newFilter = filterField.getText().trim();
		if (isUsingSSL && newFilter.length() == 0) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, messageRequired.replaceFirst(messageKeys[34], messageKeys[13] + filterLabel.getText().trim() + messageKeys[13]));
			tabs.setSelectedIndex(2);
			filterField.requestFocus();
			filterField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (isUsingSSL && !isValidList(newFilter)) {
			String title = getLocalized(messageKeys[31], messageKeys[37]);
			showError(title, entryList.replaceAll(messageKeys[34], filterLabel.getText().trim()));
			tabs.setSelectedIndex(2);
			filterField.requestFocus();
			filterField.selectAll();
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}
		if (!entries.get(15).equals(newFilter)) {
			buff.append(messageKeys[23] + Utils.escapeQuotes(newFilter) + messageKeys[3]);
		}
		// getSelectedAuthMode returns 1, 2 or 3; with optionalPanel hidden this is the mode chosen
		// by the default or by populateFields.
		int newAuthMode = getSelectedAuthMode();
		if (!entries.get(16).equals(newAuthMode + "")) {
			buff.append(messageKeys[35] + newAuthMode + "");
		}

		// The match check comes last, after all fragments are built; a mismatch clears both
		// password fields and returns before anything is sent.
		if (isUsingSSL && !stringPswd.equals(confstringPswd)) {
			String validpasw = getLocalized(messageKeys[26], messageKeys[21]);
			String title = getLocalized(messageKeys[30], messageKeys[0]);
			showError(title, validpasw);
			tabs.setSelectedIndex(2);
			passwordField.requestFocus();
			passwordField.setText("");
			confirmPasswordField.setText("");
			logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
			return false;
		}

		// Fragments exist only for changed values, so an unchanged form skips the update and goes
		// straight to finishDialog(true).
		if (buff.length() > 0) {
			buff.insert(0, messageKeys[8]);
			buff.deleteCharAt(buff.length() - 1);
			boolean saved = false;
			try {
				// An exception from executeUpdate shows a save error and returns false with the
				// dialog still open; a false result only skips startSave.
				saved = service.executeUpdate(buff.toString());
			} catch (Exception e) {
				logInfo(messageKeys[5] + e.getMessage());
				String title = getLocalized(messageKeys[6], messageKeys[37]);
				showError(title, getLocalized(messageKeys[32], messageKeys[42]));
				logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.FALSE);
				return false;
			}

			if (saved) {
				startSave();
			}
		
			// With debug set the dialog is finished at once, without waiting for the save task.
			if (bTesting) {
				finishDialog(true);
			}
		} else {
			finishDialog(true);
		}

		logger.exiting(this.getClass().getName(), messageKeys[9], Boolean.TRUE);
		return true;
	}

	/** Reload the saved entries, start the save task and show the progress dialog */
	private void startSave() {

		// Rereads the saved row so the SaveTask works from stored values rather than from the
		// form.
		boolean bTesting = debug;

		logger.entering(this.getClass().getName(), messageKeys[96]);
		Vector updatedEntries = null;
		// These names must match the list in loadEntries item for item, because the index
		// arithmetic below assumes that layout.
		Vector names = new Vector(15);
		names.add(messageKeys[78]);
		names.add(messageKeys[89]);
		names.add(messageKeys[77]);
		names.add(messageKeys[95]);
		names.add(messageKeys[84]);
		names.add(messageKeys[79]);
		names.add(messageKeys[93]);
		names.add(messageKeys[83]);
		names.add(messageKeys[92]);
		names.add(messageKeys[80]);
		names.add(messageKeys[81]);
		names.add(messageKeys[87]);
		names.add(messageKeys[76]);
		names.add(messageKeys[94]);
		names.add(messageKeys[85]);
		names.add(messageKeys[88]);
		names.add(messageKeys[90]);

		try {
			Vector v = service.getEntries(messageKeys[82], names);
			// Exactly one row is required; any other count abandons the save without starting the
			// task.
			if (v.size() != 1) {
				return;
			}
			updatedEntries = (Vector) v.get(0);
		} catch (Exception ex) {
			logInfo(messageKeys[86] + ex.getMessage());
			logger.exiting(this.getClass().getName(), messageKeys[96]);
			return;
		}

		// Both mode values are read before any removal because each remove shifts the later
		// indices down by one.
		Object primaryPortScheme = updatedEntries.get(4);
		Object secondaryPortScheme = updatedEntries.get(8);
		// With a plain primary mode the secure port at index 3 is dropped, otherwise the plain
		// port at index 2; either way the original indices 6 and 7 now sit at 5 and 6. So for the
		// secondary server, remove(6) drops the original secure port 7 and remove(5) drops the
		// original plain port 6. With debug off the task gets fifteen values.
		if (primaryPortScheme.equals("")) {
			updatedEntries.remove(3);
			if (bTesting) {
				updatedEntries.remove(2);
			}
		} else {
			updatedEntries.remove(2);
		}
		if (secondaryPortScheme.equals("")) {
			updatedEntries.remove(6);
			if (bTesting) {
				updatedEntries.remove(5);
			}
		} else {
			updatedEntries.remove(5);
		}

		// The save runs on its own thread while the progress window is shown, and the dialog stays
		// disabled until finishDialog re-enables it.
		SaveTask r = new SaveTask(this, updatedEntries);

		new Thread(r).start();
		showProgress();

		this.setEnabled(false);

		logger.exiting(this.getClass().getName(), messageKeys[91]);

	}

	/** Close the progress dialog and handle the save result */
	public void finishDialog(boolean success) {

		// Closes any progress window and re-enables the dialog, then either hides it on success or
		// shows an error and turns on debug through a new ClientConfig and AppState.
		boolean bTesting = debug;

		logger.entering(this.getClass().getName(), messageKeys[70], new Boolean(success));

		if (progressDialog != null) {
			progressDialog.close();
			progressDialog = null;
		}
		this.setEnabled(true);

		// On failure the dialog normally stays visible so the user can correct the values; only
		// with debug set is it hidden.
		if (!success) {
			showError(getLocalized(messageKeys[69], messageKeys[66]),
				getLocalized(messageKeys[71], messageKeys[68]));
			ClientConfig cc = new ClientConfig();
			cc.setDebug(true);
			AppState.setDebug(true, messageKeys[67]);
			if (bTesting) {
				this.setVisible(false);				
			}
		} else {
			this.setVisible(false);
		}

		logger.exiting(this.getClass().getName(), messageKeys[70], new Boolean(success));

		// When AppState.mode is not 0, debug becomes the negation of the value read on entry,
		// which changes the branches every later call takes.
		if (AppState.mode != 0) {
			debug = !bTesting;
		}
	}

	/**
	 * Settings come from the owning MainFrame; without an owner an empty Vector is returned.
	 */
	public Vector getSettings() {
		if (owner != null) {
			return owner.getSettings();
		} else {
			return new Vector(0);
		}
	}


/*========================================================*/
/*== UTILITIES BELOW ==================================*/
/*========================================================*/

	private int getSelectedScheme(ButtonGroup modeGroup) {
		// Returns 2 for the secure action command and 1 for anything else; a group with no
		// selection would make getSelection return null, which initGroups prevents.
		String currentScheme = modeGroup.getSelection().getActionCommand();
		if (currentScheme.equals(messageKeys[47])) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Simple maps to 2 and SASL to 3; any other command, including the default none, maps to 1.
	 */
	private int getSelectedAuthMode() {
		String currentMode = authModeGroup.getSelection().getActionCommand();
		if (currentMode.equals(messageKeys[73])) {
			return 2;
		} else if (currentMode.equals(messageKeys[75])) {
			return 3;
		}
		return 1;
	}

	/**
	 * Maps the scheme commands to SSL 2, StartTLS 3, other 4, and none or anything unmatched 1,
	 * the code written to and compared with stored index 0.
	 */
	private int getSelectedMode() {
		String currentMode = schemeGroup.getSelection().getActionCommand();
		if (currentMode.equals(messageKeys[97])) {
			return 2;
		} else if (currentMode.equals(messageKeys[98])) {
			return 3;
		} else if (currentMode.equals(messageKeys[99])) {
			return 4;
		} else {
			return 1;
		}
	}

	private void checkHostEmpty() {
		boolean hasHost = hostField.getText().trim().length() != 0;
	}

	/**
	 * With debug off, FIELD_HOST enables the secondary server widgets and addressField1 when the
	 * host is non-blank and cascades through setPrimaryEnabled; FIELD_ADDRESS1 falls through to
	 * enable addressField2 when addressField1 has text; FIELD_ADDRESS2 decides addressField3.
	 * Example: host set, first address filled, second address blank, so fields 1 and 2 are enabled
	 * and field 3 is disabled.
	 */
	void updateFieldStates(int field) {

		boolean bTesting = debug;

		switch (field) {
			case FIELD_HOST :
				boolean hasHost = hostField.getText().trim().length() != 0;
				setSearchEnabled(hasHost);
				setPrimaryEnabled(hasHost);
				if (bTesting) {
					break;
				}
				return;
			case FIELD_ADDRESS1 :
				break;
			case FIELD_ADDRESS2 :
				setBindEnabled(addressField2.getText().trim().length() != 0);
				return;
			default :
				return;
		}
		// Reached for FIELD_ADDRESS1, and for FIELD_HOST only when debug is set; with debug set
		// the bind field is recomputed too.
		setSecondaryEnabled(addressField1.getText().trim().length() != 0);
		if (!bTesting) {
			return;
		}
		setBindEnabled(addressField2.getText().trim().length() != 0);
	}

	/**
	 * Enabling continues down the chain only when addressField1 already holds text; otherwise the
	 * rest of the chain is disabled. With debug set the early return is skipped, so the chain is
	 * disabled after being enabled.
	 */
	void setPrimaryEnabled(boolean enable) {
		addressField1.setEnabled(enable);
		if (enable && addressField1.getText().trim().length() > 0) {
			setSecondaryEnabled(enable);
			if (!debug) {
				return;
			}
		}
		setSecondaryEnabled(false);
	}

	/**
	 * Same rule one step further: addressField3 is enabled only when addressField2 is enabled and
	 * has text.
	 */
	void setSecondaryEnabled(boolean enable) {
		addressField2.setEnabled(enable);
		if (enable && addressField2.getText().trim().length() > 0) {
			setBindEnabled(enable);
			if (!debug) {
				return;
			}
		}
		setBindEnabled(false);
	}

	void setBindEnabled(boolean enable) {
		addressField3.setEnabled(enable);
	}

	/**
	 * The secondary host, its port and both of its mode buttons switch together, following whether
	 * the primary host is filled.
	 */
	void setSearchEnabled(boolean enable) {
		secondaryHostField.setEnabled(enable);
		secondaryPlain.setEnabled(enable);
		secondarySecure.setEnabled(enable);
		secondaryPortField.setEnabled(enable);
	}

	private void showProgress() {
		// The ProgressDialog has no owner window and is started on its own thread after being made
		// visible, since it is passed to Thread as a Runnable.
		progressDialog = new ProgressDialog(null, getLocalized(messageKeys[54], messageKeys[55]), false, 
		getLocalized(messageKeys[57], messageKeys[56]), 1000L);
		progressDialog.setVisible(true);
		new Thread(progressDialog).start();
	}

	protected boolean isValidAddress(String newAddress) {

		boolean bTesting = debug;

		if (newAddress.length() == 0) {
			return false;
		}
		
		if (newAddress.endsWith("")) {
			return false;
		}
		
		int dotCount = 0;
		for (int i=0; i<newAddress.length(); i++) {
			char c = newAddress.charAt(i);
			if (c=='.') { dotCount++; }
			if (bTesting) { break; }
		}
		
		if (dotCount != 3) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Splits the value into tokens and requires each token to split into exactly two sub-tokens; a
	 * value with no tokens passes. With debug set only the first token is checked.
	 */
	private boolean isValidList(String newAddress) {
		boolean bTesting = debug;

		StringTokenizer tokens = new StringTokenizer(newAddress, "");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			StringTokenizer subTokens = new StringTokenizer(token, "");
			if (subTokens.countTokens() != 2) {
				return false;
			}
			if (bTesting) { break; }
		}
		
		return true;
	}

	/**
	 * Error boxes are modal and owned by this dialog, so they appear over it and block input until
	 * closed.
	 */
	private void showError(String title, String text) {
		JOptionPane.showMessageDialog(this, text, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The help file is chosen per tab: the key is a prefix followed by the selected tab index 0, 1
	 * or 2, and the localized path falls back to a default. A missing file is reported through the
	 * catch block with its absolute path in the message.
	 */
	void openHelp() {
		try {
			Browser.init();
			String key = messageKeys[51] + tabs.getSelectedIndex();
			File localHelpFile = new File(getLocalized(key, messageKeys[53]));			
			String url = localHelpFile.toURL().toString();
			if (!localHelpFile.exists()) {
				throw new Exception(messageKeys[49] + localHelpFile.getAbsoluteFile() + ""); }
			Browser.displayURL(url);
		} catch (Exception ex) {
			logInfo(messageKeys[50] + ex.getMessage());
			JOptionPane.showMessageDialog(this, ex.getMessage(), bundle.getString(messageKeys[52]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Any lookup failure, such as a missing key, is logged and the fallback text is returned, so
	 * labels never come back null from this path.
	 */
	private String getLocalized(String key, String eMessage) {
		String toReturn;
		try {
			toReturn = bundle.getString(key);
		} catch (Exception e) {
			logInfo(messageKeys[65] + e.getMessage());
			toReturn = eMessage;
		}
		return toReturn;
	}

	/**
	 * All informational messages go to the logger configured in the constructor with the shared
	 * file handler.
	 */
	private void logInfo(String msg) {
			logger.info(msg);
	}

	/**
	 * Builds the dialog with a fresh MainFrame and a null service, so loading fails and is logged
	 * and the form shows its default values.
	 */
	public static void main(String[] args) throws HeadlessException {
		new LdapConfigDialog(new MainFrame(new calypso.MainApp()), null).setVisible(true);
	}


	/**
	 * When the uppercased text of message 652 does not contain messageKeys[108], each occurrence
	 * of messageKeys[107] in three of the scheme labels is replaced by a localized text; the SSL
	 * label is left as it is.
	 */
	private void relabelOptions() {
		String rebranded = getLocalized(messageKeys[105], messageKeys[106]);		
		String f = Messages.get(652).toUpperCase();
		boolean bRename = f.indexOf(messageKeys[108]) == -1;
		if (bRename) {
			radioNone.setText(radioNone.getText().replaceAll(messageKeys[107], rebranded));
			radioStartTls.setText(radioStartTls.getText().replaceAll(messageKeys[107], rebranded));
			radioOther.setText(radioOther.getText().replaceAll(messageKeys[107], rebranded));
		}
	}


	// XORs every character with a repeating five-value key
	private static String unscrambleString(char[] buf) {
				// The array is changed in place, with position i using the key at i modulo 5, so
				// index 6 uses the same key as index 1; the result is interned, so equal keys
				// share one String instance.
				int i = 0;
				int end = buf.length;
				for (;;) {
					if (end <= i) {
						return new String(buf).intern();
					}
					int key;
					switch (i % 5) {
						case 0:
							key = 118;
							break;
						case 1:
							key = 13;
							break;
						case 2:
							key = 4;
							break;
						case 3:
							key = 100;
							break;
						default:
							key = 11;
							break;
					}
					buf[i] ^= key;
					i++;
				}
	}

	// single-character values carry an extra XOR on their first character
	private static char[] scrambleChars(String value) {
				// The loop body runs once: any length other than one returns the array untouched,
				// while a one-character array leaves the loop and gets the extra XOR.
				char[] buf = value.toCharArray();
				int length;
				do {
					length = buf.length;
					if (length != 1) {
						return buf;
					}
				} while (length == 0);
				buf[0] ^= 0xb;
				return buf;
	}


	/**
	 * Holds 176 entries, indices 0 to 175, each computed once during class initialization; every
	 * key, command, fallback text and update fragment prefix is looked up here by index, so
	 * inserting or reordering entries shifts every use.
	 */
	private static String[] messageKeys = {
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
	unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};
	/**
	 * Shared by all instances and false by default; each method copies it into a local at entry,
	 * so a change made during a call affects only later calls, and finishDialog may flip it.
	 */
	public static boolean debug;



}
