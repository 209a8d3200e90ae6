/*
 * Modal Swing dialog that records a server address and a name in a database, either as a new entry
 * or by attaching the address to an existing entry picked from a combo box. Submitting checks the
 * input on the event thread and queries the DatabaseConnection for conflicts, then disables input
 * and runs a SubmitTask on a new thread. handleReply takes the server reply and, depending on the
 * checkbox, stores the returned rows through saveEntries and storeEntries or updates the chosen
 * entry through registerEntry. The entries vector loaded by reloadServers is read by the combo's
 * selected index, so the combo and that vector must stay in step. Label keys and query text come
 * from the static encryptedStrings table, and localize falls back to a default when a bundle key
 * is missing.
 */
package calypso.Network.Dialogs;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import calypso.DatabaseConnection;
import calypso.Network.ConnectionSettings;
import calypso.Network.Protocol.MessageEncoder;
import calypso.Network.Protocol.RegistrationInfo;
import calypso.Network.Protocol.ReplyMessage;
import calypso.Utilities.AddressModel;
import calypso.Utilities.MaxLengthDocument;
import calypso.Utilities.Utils;
import calypso.Utilities.progress.ProgressDialog;

public class ServerAddDialog extends JDialog
{
	/**
	 * Per-class logger; the constructor attaches the shared handler from Utils and copies its
	 * level, so every method's entering and exiting trace goes to that handler.
	 */
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Rows from the last reloadServers query, each a Vector whose column 0 is passed as the entry
	 * name to validateEntry and registerEntry and whose column 1 is the text shown in entryCombo,
	 * so row i matches combo item i.
	 */
	Vector entries = new Vector(0);

	JPanel mainPanel = new JPanel();
	JPanel formPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	FlowLayout buttonLayout = new FlowLayout();

	JButton helpButton = new JButton();
	JButton cancelButton = new JButton();
	JLabel hostLabel = new JLabel();

	AddressModel hostDocument = new AddressModel();
	JTextField hostField = new JTextField(hostDocument, "", 0);

	JButton submitButton = new JButton();

	/**
	 * Set true by submit when the typed name already exists; handleReply sets it back to false on
	 * each of its failure paths before it decides whether to move focus to the host field.
	 */
	boolean nameTaken = false;

	private Vector pending = new Vector(0);

	private MessageEncoder encoder = null;
	private RegistrationInfo registration = null;

	/** Owner frame of this dialog */
	JFrame owner;
	private ProgressDialog progress = null;

	/** Database connection */
	DatabaseConnection session = null;

	private ConnectionSettings transport = new ConnectionSettings();

	JPanel detailsPanel = new JPanel();
	JLabel nameLabel = new JLabel();
	/**
	 * The name field's document is built with a limit argument of 20.
	 */
	JTextField nameField = new JTextField(new MaxLengthDocument(20), "", 0);

	JPanel optionsPanel = new JPanel();
	Border etchedBorder;
	JCheckBox selectExistingBox = new JCheckBox();
	JLabel comboLabel = new JLabel();
	JComboBox entryCombo = new JComboBox();

	GridBagLayout optionsLayout = new GridBagLayout();
	GridBagLayout detailsLayout = new GridBagLayout();
	GridBagLayout formLayout = new GridBagLayout();

	BorderLayout mainLayout = new BorderLayout();

	/**
	 * Filled once at class load by passing each literal through decodeChars and then decodeString.
	 * Every label key, query and log prefix in this class is looked up here by index, so inserting
	 * or reordering an element changes which text each call gets.
	 */
	private static String[] encryptedStrings = {
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

	/** Message resources */
	static ResourceBundle messages = ResourceBundle.getBundle(decodeString(decodeChars("")));

	/** Creates new dialog. */
	public ServerAddDialog(JFrame owner, DatabaseConnection session)
	{
		// Modal...
		super(owner, true);

		// The logger is shared by every instance with this class name, so the handler is removed
		// before it is added; otherwise each new dialog would add it again and every record would
		// be written once per dialog ever built.
		FileHandler handler = Utils.getLogHandler();

		logger.removeHandler(handler);
		logger.addHandler(handler);
		logger.setLevel(handler.getLevel());
		logger.entering(getClass().getName(), encryptedStrings[6]);

		try
		{
			this.owner = owner;
			this.session = session;

			// Runs before initComponents so the combo items and the enabled state of
			// selectExistingBox are set from the database before layout and pack.
			reloadServers();

			initComponents();

			addListeners();

			// The combo starts disabled, matching the unticked checkbox, and submit and
			// handleReply keep it in line with that box.
			setComboEnabled(false);

			Utils.centerWindow(this);
		}
		catch (Exception exc)
		{
			// A failure anywhere above is logged and printed, and the dialog is still returned to
			// the caller, possibly with only part of its layout built.
			logger.throwing(getClass().getName(), encryptedStrings[6], exc);
			exc.printStackTrace();
		}
	}

	/** Initialize GUI */
	void initComponents() throws Exception
	{
		logger.entering(getClass().getName(), encryptedStrings[7]);

		// Etched border for the options panel, using white highlight and a grey shadow.
		etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
		// Closing the window does nothing by itself, so the window close is handled only by the
		// CloseListener added at the end of this method.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// localize returns its second argument when the bundle lacks the key, whereas the plain
		// messages.getString calls below throw MissingResourceException, which reaches the
		// constructor's catch.
		setTitle(localize(encryptedStrings[16], encryptedStrings[9]));

		mainPanel.setLayout(mainLayout);

		formPanel.setLayout(formLayout);

		buttonPanel.setLayout(buttonLayout);
		helpButton.setText(messages.getString(encryptedStrings[13]));

		helpButton.addActionListener(new HelpListener(this));

		cancelButton.setText(messages.getString(encryptedStrings[20]));

		hostLabel.setText(messages.getString(encryptedStrings[15]));

		refreshSubmitLabel();

		submitButton.addActionListener(new SubmitListener(this));

		detailsPanel.setLayout(detailsLayout);
		nameLabel.setText(localize(encryptedStrings[17], encryptedStrings[14]));

		optionsPanel.setLayout(optionsLayout);
		optionsPanel.setBorder(etchedBorder);
		selectExistingBox.setText(localize(encryptedStrings[18], encryptedStrings[10]));

		comboLabel.setText(localize(encryptedStrings[8], encryptedStrings[12]));

		detailsPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

		// BorderLayout constraint strings also come from the table; the main panel and the form
		// panel use the same constraint.
		getContentPane().add(mainPanel, encryptedStrings[19]);

		buttonPanel.add(helpButton, null);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(submitButton, null);

		mainPanel.add(formPanel, encryptedStrings[19]);

		// The details grid has the host row at y 0 and the name row at y 1; labels sit in column 0
		// with no weight, and fields in column 1 get weightx 1.0, so only the fields grow
		// horizontally.
		detailsPanel.add(hostLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 20, 21));

		detailsPanel.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 20, 6));

		detailsPanel.add(hostField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 9, 0, 16), 100, 2));

		detailsPanel.add(nameField, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 9, 10, 16), 100, 0));

		// The options panel is row 1 of formPanel and the details panel, added further down, is
		// row 0, so the order of these add calls does not change the stacking.
		formPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, 10, 7, 15), 14, 12));

		mainPanel.add(buttonPanel, encryptedStrings[11]);

		formPanel.add(detailsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 5, 0));
		optionsPanel.add(selectExistingBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 5, 0, 0), 16, -6));

		optionsPanel.add(comboLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 41, 0));

		optionsPanel.add(entryCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 11, 10, 0), 40, -3));

		hostField.setMargin(new Insets(0, 2, 0, 5));

		addWindowListener(new CloseListener(this));

		setResizable(false);
		// setResizable comes before pack, so the packed size is taken with the dialog already
		// fixed in size.
		pack();
		logger.exiting(getClass().getName(), encryptedStrings[7]);
	}

	/** Register GUI listeners */
	private void addListeners()
	{
		// The toggle and cancel listeners are registered here, apart from the help and submit
		// listeners set in initComponents.
		logger.entering(getClass().getName(), encryptedStrings[109]);

		selectExistingBox.addActionListener(new ToggleListener(this));
		cancelButton.addActionListener(new CancelListener(this));

		logger.exiting(getClass().getName(), encryptedStrings[109]);
	}

	/** Hide dialog */
	private void hideDialog()
	{
		logger.entering(getClass().getName(), encryptedStrings[22]);

		setVisible(false);

		logger.exiting(getClass().getName(), encryptedStrings[22]);
	}

	/** Cancel pressed */
	void onCancel(ActionEvent e)
	{
		hideDialog();
	}

	/** Help pressed */
	void onHelp(ActionEvent e)
	{
		openHelp();
	}

	/** Register or update server */
	private void submit()
	{
		// Steps run in a fixed order: host check, default name, conflict checks for the chosen
		// mode, then input is disabled and the background task starts; each early return leaves
		// input enabled for another try.
		logger.entering(getClass().getName(), encryptedStrings[44]);

		// Cleared on every attempt so a failure from an earlier submit does not carry over.
		nameTaken = false;

		if (! (isValidHost()))
		{
			showMessage(messages.getString(encryptedStrings[42]), messages.getString(encryptedStrings[39]), JOptionPane.ERROR_MESSAGE);
			hostField.selectAll();
			hostField.requestFocus();

			logger.exiting(getClass().getName(), encryptedStrings[44]);

			return ;
		}

		String name = nameField.getText().trim();

		// A blank name is replaced by the raw host text and written back to the field, so a new
		// entry is always saved with some name; host below is trimmed, so the two can differ by
		// surrounding spaces.
		if (name.length() == 0)
		{
			name = hostField.getText();
			nameField.setText(name);
		}

		String host = hostField.getText().trim();

		// New-entry mode; both helper checks return true when their query fails, so a database
		// error blocks the submission as if the name or address were taken.
		if (selectExistingBox.isSelected() == false)
		{
			if (isNameUsed(name))
			{
				showMessage(messages.getString(encryptedStrings[43]), messages.getString(encryptedStrings[45]), JOptionPane.ERROR_MESSAGE);

				nameField.selectAll();
				nameField.requestFocus();
				nameTaken = true;

				logger.exiting(getClass().getName(), encryptedStrings[44]);

				return ;
			}
			else if (isAddressUsed(host))
			{
				showMessage(
					localize(encryptedStrings[41], encryptedStrings[40])
					, localize(encryptedStrings[37], encryptedStrings[38])
					, JOptionPane.ERROR_MESSAGE);

				hostField.selectAll();

				logger.exiting(getClass().getName(), encryptedStrings[44]);
				return ;
			}
		}
		else
		{
			entryCombo.getSelectedIndex();

			// Existing-entry mode: the name passed on is column 0 of the entries row at the
			// combo's selected index, so the combo must hold exactly the rows of entries in the
			// same order.
			if ( ! validateEntry(host, ((Vector) entries.get(entryCombo.getSelectedIndex())).get(0).toString()))
			{
				hostField.selectAll();

				logger.exiting(getClass().getName(), encryptedStrings[44]);

				return ;
			}
		}

		/// Disable interaction
		setBusyCursor(true);
		setInputEnabled(false);
		setComboEnabled(false);

		// The request runs on its own thread so the dialog stays responsive while it waits; host
		// and name are fixed now, and later edits to the fields do not reach the task.
		SubmitTask task = new SubmitTask(this, host, name);
		Thread thread = new Thread(task);

		thread.start();

		logger.exiting(getClass().getName(), encryptedStrings[44]);
	}

	/**
		Possibly overwrite existing description
		@param	host	Name being set
		@param	name	Server description

		@return		<code>true</code> to proceed, <code>false</code> otherwise
	*/
	boolean validateEntry(String host, String name)
	{
		// Returns false at the first conflict, after telling the user, and true only after all
		// three lookups pass; any exception also gives false.
		logger.entering(getClass().getName(), encryptedStrings[67], new Object[] { host, name });

		Vector col = new Vector(1);
		col.add(encryptedStrings[57]);

		try {
			// If the first row for this name has a non-blank first column, the user is asked to
			// confirm; choosing anything but the first button, including closing the prompt
			// (result -1), stops here with false.
			Vector data = session.queryRows(encryptedStrings[53]
				+ Utils.escapeQuotes(name) +
				"", col);

			if ((data.size() > 0) && (((Vector) data.get(0)).get(0).toString().trim().length() != 0))
			{
				Object[] buttons = { localize(encryptedStrings[58], encryptedStrings[62]), localize(encryptedStrings[59], encryptedStrings[52]) };

				if (JOptionPane.showOptionDialog(
					this
					, localize(encryptedStrings[71], encryptedStrings[70]).replaceFirst(
						encryptedStrings[61]
						, ""
						+ name
						+ ""
						)
					, localize(encryptedStrings[73], encryptedStrings[50])
					, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]) != 0)
				{
					logger.exiting(getClass().getName(), encryptedStrings[67], Boolean.FALSE);
					return (false);
				}
			}

			// An existing entry cannot be given an address equal to its own name.
			if (name.equals(host))
			{
				showMessage(localize(encryptedStrings[83], encryptedStrings[85]), localize(encryptedStrings[76], encryptedStrings[81]), JOptionPane.ERROR_MESSAGE);

				logger.exiting(getClass().getName(), encryptedStrings[67], Boolean.FALSE);

				return (false);
			}
			else
			{
				// The result vector is reused as the column list for the next query; any row
				// returned means the address is already recorded and the entry is rejected.
				data.clear();
				data.add(encryptedStrings[82]);

				data = session.queryRows(encryptedStrings[79] + Utils.escapeQuotes(host) + "", data);

				if (data.size() > 0)
				{
					showMessage(
						localize(encryptedStrings[80], encryptedStrings[40])
						, localize(encryptedStrings[78], encryptedStrings[74])
						, JOptionPane.ERROR_MESSAGE);

					logger.exiting(getClass().getName(), encryptedStrings[67], Boolean.FALSE);

					return (false);
				}
				else
				{
					data.clear();
					data.add(encryptedStrings[82]);
					// The third lookup uses both host and name, each passed through
					// Utils.escapeQuotes; any returned row rejects the entry.
					data = session.queryRows(encryptedStrings[68]
						+ Utils.escapeQuotes(host)
						+ encryptedStrings[72]
						+ encryptedStrings[84]
						+ Utils.escapeQuotes(name)
						+ ""
						, data
						);

					if (data.size() > 0)
					{
						showMessage(
							localize(encryptedStrings[77], encryptedStrings[40])
							, localize(encryptedStrings[75], encryptedStrings[69])
							, JOptionPane.ERROR_MESSAGE
							);

						logger.exiting(getClass().getName(), encryptedStrings[67], Boolean.FALSE);

						return (false);
					}
				}
			}
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[66] + host + encryptedStrings[65] + exc.getMessage());
			showMessage(localize(encryptedStrings[41], encryptedStrings[40]), exc.getMessage(), JOptionPane.ERROR_MESSAGE);

			logger.exiting(getClass().getName(), encryptedStrings[67], Boolean.FALSE);
			return (false);
		}

		logger.exiting(getClass().getName(), encryptedStrings[67], Boolean.TRUE);

		return (true);
	}

	/**
		Set host name
		@return		<code>true</code> to proceed, <code>false</code> otherwise
	*/
	boolean confirmOverwrite(String host, String name)
	{
		// Runs the same first lookup as validateEntry. When the first row's first column is
		// non-blank and the user picks the first button, it returns the result of session.execute;
		// any other button returns true with no statement run. No matching row, or a blank column,
		// also returns true; an exception returns false.
		logger.entering(getClass().getName(), encryptedStrings[51], new Object[] { host, name });

		Vector cols = new Vector(1);
		cols.add(encryptedStrings[57]);

		try
		{
			Vector rows = session.queryRows(encryptedStrings[53] + Utils.escapeQuotes(name) + "", cols);

			if ((rows.size() > 0) && (((Vector) rows.get(0)).get(0).toString().trim().length() != 0))
			{
				Object[] buttons = { localize(encryptedStrings[58], encryptedStrings[62]), localize(encryptedStrings[59], encryptedStrings[52]) };

				if (JOptionPane.showOptionDialog(
					this
					, localize(encryptedStrings[55], encryptedStrings[60]).replaceFirst(
						encryptedStrings[61]
						, ""
						+ name
						+ ""
						)
					, localize(encryptedStrings[64], encryptedStrings[50])
					, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]) != 0)
				{
					logger.exiting(getClass().getName(), encryptedStrings[51], Boolean.TRUE);

					return (true);
				}
				else
				{
					logger.exiting(getClass().getName(), encryptedStrings[51]);
				}

				return (session.execute(encryptedStrings[54] + Utils.escapeQuotes(name) + ""));
			}
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[63] + host + encryptedStrings[56] + exc.getMessage());

			logger.exiting(getClass().getName(), encryptedStrings[51], Boolean.FALSE);
			return (false);
		}

		logger.exiting(getClass().getName(), encryptedStrings[51], Boolean.TRUE);

		return (true);
	}

	/**
		Update GUI and save entries if any
		@param	data	Server reply or <code>null</code>
	*/
	void handleReply(byte[] data, String host, String name)
	{
		// Input and cursor are restored first, so every path below, including the early returns,
		// leaves the fields usable again.
		logger.entering(getClass().getName(), encryptedStrings[90], new Object[] { host, name });

		setInputEnabled(true);
		setBusyCursor(false);

		// A null reply shows an error with the host inserted into the message; because nameTaken
		// is set false just before its check, focus always goes back to the host field.
		if (data == null)
		{
			String message = localize(encryptedStrings[96], encryptedStrings[92]);
			showMessage(
				localize(encryptedStrings[41], encryptedStrings[40])
				, message.replaceFirst(encryptedStrings[61], encryptedStrings[86] + host + encryptedStrings[89])
				, JOptionPane.ERROR_MESSAGE
				);

			hostField.selectAll();
			nameTaken = false;
			setBusyCursor(false);
			setComboEnabled(selectExistingBox.isSelected());

			if (nameTaken == false)
			{
				hostField.requestFocusInWindow();
			}

			logger.exiting(getClass().getName(), encryptedStrings[90]);

			return ;
		}

		// Parsed once and then read for both its status and its rows.
		ReplyMessage message = new ReplyMessage(data);

		if (message.hasStatus() == true)
		{
			int code = ReplyMessage.statusCode(message.getStatus());

			// In new-entry mode, status code 20 ends the request with an error and nothing is
			// saved.
			if ((selectExistingBox.isSelected() == false) && (code == 20))
			{
				String complaint = localize(encryptedStrings[93], encryptedStrings[91]);

				showMessage(
					localize(encryptedStrings[94], encryptedStrings[40])
					, complaint.replaceFirst(encryptedStrings[61], encryptedStrings[86] + host + encryptedStrings[89])
					, JOptionPane.ERROR_MESSAGE);
				hostField.selectAll();
				nameTaken = false;
				setBusyCursor(false);
				setComboEnabled(selectExistingBox.isSelected());

				if (nameTaken == false)
				{
					hostField.requestFocusInWindow();
				}

				logger.exiting(getClass().getName(), encryptedStrings[90]);

				return ;
			}
		}

		// This local shadows the entries field; the existing-entry branch below reads
		// this.entries, the combo's rows, not the reply rows.
		Vector entries = message.getRows();

		// In existing-entry mode a reply that carries no status is treated as a failure.
		if ((message.hasStatus() == false) && (selectExistingBox.isSelected() == true))
		{
			String complaint = localize(encryptedStrings[88], encryptedStrings[91]);

			showMessage(
				localize(encryptedStrings[95], encryptedStrings[40])
				, complaint.replaceFirst(encryptedStrings[61], encryptedStrings[86] + host + encryptedStrings[89])
				, JOptionPane.ERROR_MESSAGE
				);

			hostField.selectAll();
			nameTaken = false;
			setBusyCursor(false);
			setComboEnabled(selectExistingBox.isSelected());

			if (nameTaken == false)
			{
				hostField.requestFocusInWindow();
			}

			logger.exiting(getClass().getName(), encryptedStrings[90]);

			return ;
		}

		for (int i = 0; i < entries.size(); i++)
		{
			logger.finest(encryptedStrings[87] + entries.get(i));
		}

		boolean saved;

		// A new entry stores all reply rows under host and name; an existing entry only records
		// the address against the name in column 0 of the selected combo row.
		if (selectExistingBox.isSelected() == false)
		{
			saved = saveEntries(entries, host, name);
		}
		else
		{
			saved = registerEntry(((Vector) this.entries.get(entryCombo.getSelectedIndex())).get(0).toString(), host);
		}

		// On a failed save the fields keep their text for another try and the combo is enabled
		// again only if the checkbox is ticked.
		if (saved == false)
		{
			setComboEnabled(selectExistingBox.isSelected());

			logger.exiting(getClass().getName(), encryptedStrings[90]);

			return ;
		}

		// Success clears both fields and unticks the box; setSelected fires no ActionEvent, so the
		// toggle listener does not run and the combo stays disabled from submit, which matches the
		// unticked box.
		hostField.setText("");
		nameField.setText("");
		selectExistingBox.setSelected(false);

		logger.exiting(getClass().getName(), encryptedStrings[90]);
	}

	/** Check if name used */
	boolean isNameUsed(String name)
	{
		// Any returned row means the name is taken. On a query error the method logs and returns
		// true, so callers treat failure as taken.
		logger.entering(getClass().getName(), encryptedStrings[118], name);

		try {
			String query = encryptedStrings[117] + Utils.escapeQuotes(name) + "";

			Vector colNames = new Vector(1);
			colNames.add(encryptedStrings[46]);

			Vector results = session.queryRows(query, colNames);

			logger.exiting(getClass().getName(), encryptedStrings[118], new Boolean(results.size() > 0));

			return (results.size() > 0);
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[116] + exc.getMessage());
		}

		logger.exiting(getClass().getName(), encryptedStrings[118], Boolean.TRUE);

		return (true);
	}

	/** Is address in use? */
	boolean isAddressUsed(String address)
	{
		// Same pattern as isNameUsed with a different query: a row means in use, and an error also
		// counts as in use.
		logger.entering(getClass().getName(), encryptedStrings[47], address);

		try {
			String query = encryptedStrings[48] + Utils.escapeQuotes(address) + "";

			Vector colNames = new Vector(1);
			colNames.add(encryptedStrings[46]);

			Vector results = session.queryRows(query, colNames);

			logger.exiting(getClass().getName(), encryptedStrings[47], new Boolean(results.size() > 0));

			return (results.size() > 0);
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[49] + exc.getMessage());
		}

		logger.exiting(getClass().getName(), encryptedStrings[47], Boolean.TRUE);

		return (true);
	}

	/** Save entries to database */
	boolean saveEntries(Vector entries, String host, String name)
	{
		logger.entering(getClass().getName(), encryptedStrings[110], new Object[] { host, name });

		// Every reply row is written with the same statement text, with only the parameter array
		// changing.
		String update = encryptedStrings[112];

		Vector parameters = new Vector(entries.size());
		Vector updates = new Vector(entries.size());

		for (int i = 0; i < entries.size(); i++)
		{
			// Slot 0 holds host and slots 1 onward copy the row's columns; a row of 3 columns
			// fills slots 1 to 3 and leaves 4 to 8 null. A row longer than 8 columns throws
			// ArrayIndexOutOfBoundsException, and since this loop sits outside the try it reaches
			// the caller.
			Object[] values = new Object[9];

			values[0] = host;

			for (int j = 0; j < ((Vector) entries.get(i)).size(); j++)
			{
				values[j + 1] = ((Vector) entries.get(i)).get(j);
			}

			parameters.add(values);
			updates.add(update);
		}

		try {
			// The server row is written first and reloadServers runs next, so the combo and
			// entries already include the new server when the remaining statements execute.
			session.executeStatement(encryptedStrings[113]
				+ Utils.escapeQuotes(host)
				+ encryptedStrings[28]
				+ Utils.escapeQuotes(name)
				+ encryptedStrings[111]);

			reloadServers();

			String query = encryptedStrings[115]
				+ Utils.escapeQuotes(host)
				+ "";

			session.execute(query);

			// One batch with a statement and a parameter array per reply row, in the row order of
			// the reply.
			session.executeBatchParams(updates, parameters);

			// storeEntries catches its own errors, so endTransaction still runs when storing the
			// ranges fails; an exception in any earlier step skips endTransaction and returns
			// false.
			storeEntries(host);

			session.endTransaction();
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[114] + host + encryptedStrings[32] + exc.getMessage());
			showMessage(localize(encryptedStrings[41], encryptedStrings[40]), exc.getMessage(), JOptionPane.ERROR_MESSAGE);

			logger.exiting(getClass().getName(), encryptedStrings[110], Boolean.FALSE);

			return (false);
		}

		logger.exiting(getClass().getName(), encryptedStrings[110], Boolean.TRUE);

		return (true);
	}

	/** Register new server */
	private boolean registerEntry(String name, String address)
	{
		logger.entering(getClass().getName(), encryptedStrings[2], new Object[] { name, address });

		try {
			// A single statement built from the address and name, each passed through
			// Utils.escapeQuotes; an error is shown to the user and gives false.
			session.executeStatement(encryptedStrings[0]
				+ Utils.escapeQuotes(address)
				+ encryptedStrings[4]
				+ Utils.escapeQuotes(name)
				+ "");
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[5] + name + encryptedStrings[3] + address + encryptedStrings[1] + exc.getMessage());
			showMessage(localize(encryptedStrings[41], encryptedStrings[40]), exc.getMessage(), JOptionPane.ERROR_MESSAGE);

			logger.exiting(getClass().getName(), encryptedStrings[2]);
			return (false);
		}

		logger.exiting(getClass().getName(), encryptedStrings[2]);
		return (true);
	}

	/** Store the ranges of each entry for the server specified */
	private void storeEntries(String address)
	{
		logger.entering(getClass().getName(), encryptedStrings[27], address);

		// Five columns are requested (the initial capacity of 2 only grows): column 0 is the key,
		// columns 1 and 2 bound the first range, columns 3 and 4 the second.
		Vector columns = new Vector(2);
		columns.add(encryptedStrings[24]);
		columns.add(encryptedStrings[31]);
		columns.add(encryptedStrings[26]);
		columns.add(encryptedStrings[30]);
		columns.add(encryptedStrings[34]);

		try
		{
			String quotedAddress = Utils.escapeQuotes(address);

			Vector results = session.queryRows(encryptedStrings[36]
				+ quotedAddress
				+ ""
				, columns);

			String top = encryptedStrings[25];
			String sub = encryptedStrings[23];

			// Each result row gets its own batch: one head statement for the key plus one
			// statement per index in each range.
			for (int i = 0; i < results.size(); i++)
			{
				Vector data = (Vector) results.get(i);
				Vector queries = new Vector(10);

				// The key is escaped once and used twice in the head statement.
				String entryKey = Utils.escapeQuotes(String.valueOf(data.get(0)));

				queries.add(top
					+ quotedAddress
					+ encryptedStrings[28]
					+ entryKey
					+ encryptedStrings[35]
					+ entryKey
					+ "");

				// parseInt throws NumberFormatException on a non-numeric bound; the outer catch
				// logs it and the remaining rows are skipped, while batches already run for
				// earlier rows stay.
				int first = Integer.parseInt(data.get(1).toString());
				int last = Integer.parseInt(data.get(2).toString());

				String query;

				// The loop runs only when last is at least first. With first 3 and last 5 it adds
				// statements for 3, 4 and 5 carrying 1; with first 5 and last 3 it adds none.
				if ((last - first) > -1)
				{
					for (int j = first; j <= last; j++)
					{
						query = sub
							+ quotedAddress
							+ encryptedStrings[35]
							+ entryKey
							+ ""
							+ j
							+ encryptedStrings[29]
							+ j
							+ encryptedStrings[35]
							+ 1
							+ "";
						queries.add(query);
					}
				}

				first = Integer.parseInt(data.get(3).toString());
				last = Integer.parseInt(data.get(4).toString());
				// The second range works the same way but each statement carries 0 instead of 1.
				// For a first range 3 to 5 and a second range 7 to 7 the row's batch holds 1 + 3 +
				// 1 = 5 statements.
				if ((last - first) > -1)
				{
					for (int j = first; j <= last; j++)
					{
						query = sub
							+ quotedAddress
							+ encryptedStrings[35]
							+ entryKey
							+ ""
							+ j
							+ encryptedStrings[29]
							+ j
							+ encryptedStrings[35]
							+ 0
							+ "";

						queries.add(query);
					}
				}

				if (queries.size() > 0)
				{
					session.executeBatch(queries);
				}
			}
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[33] + address + encryptedStrings[32] + exc.getMessage());
		}

		logger.exiting(getClass().getName(), encryptedStrings[27]);
	}

	/** User selected submit command */
	void onSubmit(ActionEvent e)
	{
		submit();
	}

	/** Check to see if the host entry is valid */
	protected boolean isValidHost()
	{
		// Leading and trailing spaces are ignored, and empty text fails at once.
		String host = hostField.getText().trim();

		if (host.length() == 0)
		{
			return (false);
		}
		else if (host.endsWith(""))
		{
			return (false);
		}

		int dots = 0;

		for (int i = 0; i < host.length(); i++)
		{
			if (host.charAt(i) == '.')
			{
				dots ++;
			}
		}

		if (dots != 3)
		{
			return (false);
		}

		return (true);
	}

	/**	Reload combo box from the database */
	private void reloadServers()
	{
		logger.entering(getClass().getName(), encryptedStrings[101]);

		try {
			// entries first holds the two column names for the query and is then replaced by the
			// returned rows.
			entries = new Vector(1);
			entries.add(encryptedStrings[82]);
			entries.add(encryptedStrings[46]);

			entries = session.queryRows(encryptedStrings[102], entries);

			// The existing-entry checkbox is usable only when at least one server row exists.
			selectExistingBox.setEnabled(entries.size() > 0);

			/// Load combo again
			entryCombo.removeAllItems();

			for (int i = 0; i < entries.size(); i++)
			{
				entryCombo.addItem(((Vector) entries.get(i)).get(1));
			}
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[100] + exc.getMessage());
		}

		logger.exiting(getClass().getName(), encryptedStrings[101]);
	}

	/** Show message dialog */
	protected void showMessage(String title, String message, int type)
	{
		// Takes the title before the message, the reverse of the JOptionPane argument order.
		JOptionPane.showMessageDialog(this, message, title, type);
	}

	/** Log failures */
	private void logError(String message)
	{
		// Failures are logged at info level with a timestamp prefix.
		logger.info(Utils.getTimestamp() + encryptedStrings[21] + message);
	}

	/** Get phrase from message bundle */
	private String localize(String name, String def)
	{
		logger.entering(getClass().getName(), encryptedStrings[97], new Object[] { name, def });

		String result;

		try
		{
			// getString throws MissingResourceException for an absent key; the catch logs it and
			// returns def, so callers always get text.
			result = messages.getString(name);
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[99] + exc.getMessage());

			logger.exiting(getClass().getName(), encryptedStrings[98], def);

			return (def);
		}

		logger.exiting(getClass().getName(), encryptedStrings[98], result);

		return (result);
	}

	/** Update box status */
	private void setComboEnabled(boolean on)
	{
		entryCombo.setEnabled(on);
	}

	/** Update cursor */
	private void setBusyCursor(boolean on)
	{
		if (on)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/** Update input status */
	private void setInputEnabled(boolean on)
	{
		// The combo is not part of this set; its state is handled on its own through
		// setComboEnabled.
		hostField.setEnabled(on);
		nameField.setEnabled(on);
		selectExistingBox.setEnabled(on);
		helpButton.setEnabled(on);
		cancelButton.setEnabled(on);
		submitButton.setEnabled(on);
	}

	/** Display help for the dialog */
	private void openHelp()
	{
		try {
			// Browser.init runs before each help request; the help path comes from the bundle with
			// a default.
			Browser.init();

			File helpFile = new File(localize(encryptedStrings[104], encryptedStrings[103]));
			String url = helpFile.toURL().toString();

			// The URL is built before the existence check; a missing file throws with its absolute
			// path, and that message is shown in an error dialog.
			if ( ! helpFile.exists())
			{
				throw new Exception(encryptedStrings[106] + helpFile.getAbsoluteFile() + "");
			}

			Browser.displayURL(url);
		}
		catch (Exception exc)
		{
			logError(encryptedStrings[107] + exc.getMessage());

			JOptionPane.showMessageDialog(this, exc.getMessage(), messages.getString(encryptedStrings[105]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Update submit button label */
	private void refreshSubmitLabel()
	{
		submitButton.setText(messages.getString(encryptedStrings[108]));
	}

	/**
		Entry point for running the dialog on its own

		@param	argv	Arguments
	*/
	public static void main(String[] argv)
	{
		// Runs the dialog without the application. If the look and feel or the connection fails,
		// connection stays null and the dialog is still built; its queries then throw
		// NullPointerException, which the query methods catch and log.
		JFrame frame = null;
		DatabaseConnection connection = null;

		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			connection = new DatabaseConnection();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		frame = new JFrame();

		ServerAddDialog dialog = new ServerAddDialog(frame, connection);

		dialog.setVisible(true);
	}

	/**
	 * Static helpers giving other code in this package access to the private hideDialog and
	 * setComboEnabled.
	 */
	static void closeDialog(ServerAddDialog dialog)
	{
		dialog.hideDialog();
	}

	static void setExistingEnabled(ServerAddDialog dialog, boolean enabled)
	{
		dialog.setComboEnabled(enabled);
	}

	/**
	 * Only a one-character array is changed: its single character is XORed with 0x79 and the loop
	 * exits through the break. Any other length is returned unchanged.
	 */
	private static char[] decodeChars(String es)
	{
		char[] chars = es.toCharArray();

		// A single character gets the fixed key
		while ( chars.length == 1 )
		{
			if ( chars.length != 0 )
			{
				chars[0] ^= 0x79;
				break;
			}
		}

		return  chars;
	}

	/**
	 * XORs each character in place with a key picked by position modulo 5 (17, 124, 85, 82, 121),
	 * so index 7 uses 7 % 5 = 2 and key 85. An empty array is returned as an empty interned string
	 * at once. A one-character array, already changed by decodeChars, gets one more XOR with 17
	 * before returning.
	 */
	private static String decodeString(char[] chars)
	{
		boolean b;
		if ( chars.length != 1 )
		{
			b = true;
		}
		else
		{
			b = false;
		}

		for ( int i = 0; ; i++ )
		{
			if ( b )
			{
				if ( i >= chars.length ) // string decoding complete
				{
					return new String( chars ).intern();
				}

				b = false;
			}

			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 17;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 121;
					break;
			}

			chars[i] ^= key;
			b = true;
		}
	}
}
