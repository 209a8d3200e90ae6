/*
 * Shows a modal dialog that collects a new account's name and password plus its group, member,
 * role and settings links, and writes them through a PartRegistry. The constructor takes the
 * owning MainFrame's selection, builds the Swing tabs in buildUi, then fills three lists from
 * their stores in loadLists, keeping each list's name vector and id vector in step by index.
 * Adapter classes reach the private logic through the static access methods, and
 * accessValidateAndSave runs validateAndSave, which checks the fields, rejects a name already
 * present, stores the account and, outside edit mode, its links and settings. A byte count seeded
 * from a database value backs the checkLimit test.
 */
package calypso;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * A modal dialog for creating a new user account, together with its
 * links to groups, members, roles and settings.
 */


public class CreateUserDialog extends AppState {
    /**
     * Shared by every dialog and read only by getLocalized; because the lookup runs in a static
     * initializer, a missing bundle makes the class fail to initialize rather than fall back.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(decodeChars("")));
    /**
     * Per-dialog bundle read by getBundleString. Field initializers run before the constructor
     * body, so a missing bundle here throws outside the constructor's try block and is not wrapped
     * in RecordException.
     */
    ResourceBundle localBundle = ResourceBundle.getBundle(strings[0]);
    /**
     * Logger.getLogger hands back one shared logger per name, which is why the constructor removes
     * the file handler before adding it again.
     */
    private Logger log = Logger.getLogger(this.getClass().getName());
    /**
     * Becomes true only on the last step of a fully successful validateAndSave; getResultId reads
     * it to decide whether account can be asked for an id.
     */
    public boolean saved = false;
    /**
     * The three stores are created in the constructor after buildUi and before loadLists, which
     * reads from all of them.
     */
    GroupStore groupStore;
    RecordSession memberStore;
    /**
     * Replaced with a fresh PartRegistry on each validateAndSave attempt, so after a failed try it
     * may hold a partly filled account.
     */
    PartRegistry account;
    CourseSync roleStore;
    /**
     * Handed to each PartRegistry that validateAndSave creates.
     */
    calypso.Network.Authenticator network;

    Vector pending = new Vector(0);

    /**
     * selectedGroups is handed to the new account as its groups.
     */
    Vector selectedGroups = new Vector(0);
    /**
     * groupNames is the list of names that is initially presented
     * to the user in the groups JList.
     */
    Vector groupNames = new Vector(0);

    /**
     * groupIds matches groupNames by index.
     */
    Vector groupIds = new Vector(0);

    /**
     * memberNames matches the available memberIds.
     */
    Vector memberNames = new Vector(0);
    /**
     * the database ids that match the available memberNames
     * so the same index can be used.
     */
    Vector memberIds = new Vector(0);

    Vector extraNames = new Vector(0);
    /**
     * Passed to the account on save and returned by getSelectedMembers as the same Vector object,
     * so additions made through the getter are what gets stored.
     */
    Vector selectedMembers = new Vector(0);
    Vector extraIds = new Vector(0);

    /**
     * selectedRoles goes to the account together with roleIds; loadLists fills roleNames and
     * roleIds from roleStore so that index i in both matches row i of secondBList.
     */
    Vector selectedRoles = new Vector(0);
    Vector roleNames = new Vector(0);
    Vector roleIds = new Vector(0);

    Vector ownerNames = new Vector(0);
    /**
     * selectedOwners and selectedAdmins are passed to the account as they stand at save time; this
     * class adds nothing to them itself, so their contents come through getSelectedOwners and
     * getSelectedAdmins.
     */
    Vector selectedOwners = new Vector(0);
    Vector ownerIds = new Vector(0);
    Vector selectedAdmins = new Vector(0);


    /**
     * Holds the title in row 0, name, password and confirm fields in rows 1 to 3, the checkbox in
     * row 4, the tabs in row 5 and the two buttons in row 6.
     */
    JPanel mainPanel = new JPanel();
    /**
     * buildUi adds tabs in a fixed order (groups, members, second, settings) and the constructor
     * disables index 3 by position, so inserting a tab earlier would disable the wrong one.
     */
    JTabbedPane tabs = new JTabbedPane();
    JPanel groupsPanel = new JPanel();

    JPanel membersPanel = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JLabel loginLabel = new JLabel();
    JLabel nameLabel = new JLabel();
    JLabel confirmLabel = new JLabel();
    JLabel titleLabel = new JLabel();

    /**
     * Each field gets its own LimitedDocument as its model; the 8 passed to the field is its
     * column count, which sets preferred width, not a length limit.
     */
    calypso.Utilities.LimitedDocument nameDocument = new calypso.Utilities.LimitedDocument();
    JTextField nameField = new JTextField(nameDocument, "", 8);

    calypso.Utilities.LimitedDocument passwordDocument = new calypso.Utilities.LimitedDocument();
    JPasswordField passwordField = new JPasswordField(passwordDocument, "", 8);

    calypso.Utilities.LimitedDocument confirmDocument = new calypso.Utilities.LimitedDocument();
    JPasswordField confirmField = new JPasswordField(confirmDocument, "", 8);

    JLabel groupsLabel = new JLabel();
    /**
     * Every list is built on a DefaultListModel because loadLists casts getModel() to that class
     * in order to append rows.
     */
    JList groupsList = new JList(new DefaultListModel());
    JScrollPane groupsScroll = new JScrollPane();
    JLabel membersLabel = new JLabel();
    JList membersList = new JList(new DefaultListModel());
    JScrollPane membersScroll = new JScrollPane();
    JLabel ownersLabel = new JLabel();
    JList ownersList = new JList(new DefaultListModel());
    JScrollPane ownersScroll = new JScrollPane();
    JLabel adminsLabel = new JLabel();
    JList adminsList = new JList(new DefaultListModel());
    JScrollPane adminsScroll = new JScrollPane();
    JLabel rolesLabel = new JLabel();
    JList rolesList = new JList(new DefaultListModel());
    JScrollPane rolesScroll = new JScrollPane();

    JButton groupAddButton = new JButton();
    JButton groupEditButton = new JButton();
    JButton groupMoveButton = new JButton();
    JButton groupDeleteButton = new JButton();
    JButton memberAddButton = new JButton();
    JButton memberRemoveButton = new JButton();
    JButton ownerRemoveButton = new JButton();
    JButton adminAddButton = new JButton();
    JButton adminRemoveButton = new JButton();
    JButton ownerAddButton = new JButton();
    JLabel roleTitleLabel = new JLabel();
    JButton roleAddButton = new JButton();
    JButton roleRemoveButton = new JButton();
    JLabel secondTitleLabel = new JLabel();
    JScrollPane secondListScroll = new JScrollPane();
    JPanel secondPanel = new JPanel();
    JScrollPane secondAScroll = new JScrollPane();
    JScrollPane secondBScroll = new JScrollPane();
    JButton secondAddButton = new JButton();
    /**
     * The viewports do not follow the names: secondListScroll shows secondAList, secondBScroll
     * shows secondCList, and secondAScroll shows secondBList, the list that loadLists fills with
     * roles.
     */
    JList secondAList = new JList(new DefaultListModel());
    JList secondBList = new JList(new DefaultListModel());
    JButton secondRemoveButton = new JButton();
    JButton secondEditButton = new JButton();
    JList secondCList = new JList(new DefaultListModel());
    JLabel secondLabel = new JLabel();
    JButton secondMoveButton = new JButton();

    GridBagLayout groupsLayout = new GridBagLayout();
    GridBagLayout membersLayout = new GridBagLayout();
    GridBagLayout secondLayout = new GridBagLayout();
    BorderLayout borderLayout = new BorderLayout();
    JLabel hintLabel = new JLabel();
    GridBagLayout mainLayout = new GridBagLayout();
    /**
     * Either empty or a single two-element Vector built by the constructor; validateAndSave passes
     * it to linkSelection and saveSettings.
     */
    Vector initialSelection = new Vector(0);
    /**
     * Read from the owning frame; when true, validateAndSave stops after store() and skips links,
     * the settings commit and the follow-up statements.
     */
    boolean editMode = false;

    /**
     * Running byte count that checkLimit tests against 65536; it starts from the value readLimit
     * returns.
     */
    private int usedBytes = 0;

    /**
     * Created in buildUi; validateAndSave commits it and reads its dirty and changed flags when
     * saving settings.
     */
    SettingsPanel settingsPanel;
    calypso.tools.broadcast.BroadcastHandler broadcastHandler;
    /**
     * When selected, updatePasswordFields clears and locks both password fields and
     * validateAndSave skips the match check.
     */
    JCheckBox showPasswordCheck = new JCheckBox();

    /**
     * Text resolved once at class load through decodeChars and then decodeString; entries are
     * indexed 0 to 27 and used as bundle names, log names, SQL text, labels and message prefixes.
     */
    private static String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public CreateUserDialog(JFrame owner, AppComponent app, boolean isModal,
                            calypso.Network.Authenticator authenticator)
            throws RecordException {
        // The 550 by 600 size handed to AppState matches mainPanel's preferred size.
        super(owner, app, new Dimension(550, 600), isModal);
        network = authenticator;
        try {
            // The handler is removed before being added so repeated dialogs do not attach the same
            // shared handler to the shared logger more than once; the logger then takes the
            // handler's level.
            FileHandler handler = calypso.Utilities.Utils.getLogHandler();
            log.removeHandler(handler);
            log.addHandler(handler);
            log.setLevel(handler.getLevel());
            log.entering(
                    getClass().getName(),
                    strings[1]);
            // keep only the second entry of the frame's selection,
            // with its two values swapped
            initialSelection = ((MainFrame) owner).getSelection();
            // With two or more entries only the second one survives, with its first two values
            // swapped; for a selection [[a, b], [c, d], [e, f]] the result is [[d, c]].
            if (initialSelection.size() > 1) {
                Vector adjusted = new Vector(2);
                adjusted.add(((Vector) initialSelection.elementAt(1))
                        .get(1));
                adjusted.add(((Vector) initialSelection.elementAt(1))
                        .get(0));
                initialSelection.clear();
                initialSelection.add(adjusted);
                // When ControlFlags.active is set, the swapped pair is discarded as well and the
                // selection ends up empty.
                if (ControlFlags.active) {
                    initialSelection.clear();
                }
            }
            else {
                // Zero or one entry gives an empty selection, so later linking starts from
                // nothing.
                initialSelection.clear();
            }

            // buildUi must run first because it creates settingsPanel and wires the lists that
            // loadLists fills; the stores are needed before loadLists reads from them.
            buildUi();
            editMode = ((MainFrame) owner).isEditMode();
            groupStore = new GroupStore(app);
            memberStore = new RecordSession(app);
            roleStore = new CourseSync(app);
            loadLists();
            attachListeners();

            // Index 3 is the settings tab; the user still sees it, but cannot open it without
            // settings access.
            if (!(calypso.Utilities.Utils.hasSettingsAccess(app))) {
                tabs.setEnabledAt(3, false);
            }
            // The starting usage is whatever readLimit returns, 0 if the query fails or yields
            // anything other than one row.
            int limits = readLimit(app);
            addUsage(limits);
            // pack sizes the dialog to the preferred sizes set in buildUi.
            pack();
        } catch (Exception e) {
            // Any failure during construction, checked or not, turns into a RecordException
            // carrying only the message, so the stack trace of the cause is lost.
            throw new RecordException(e.getMessage());
        }
    }

    /**
     * builds the swing interface
     */
    void buildUi() throws Exception {
        // The flag is captured on entry because the end of this method may flip
        // ControlFlags.active.
        boolean active = ControlFlags.active;
        mainPanel.setLayout(mainLayout);

        // set intial layout properties, overriding defaults
        getContentPane().setLayout(borderLayout);

        setResizable(true);
        // Forces modality on, whatever isModal value the constructor passed to the superclass.
        setModal(true);
        setTitle(Messages.get(50));
        mainPanel.setMaximumSize(new Dimension(900, 900));
        mainPanel.setMinimumSize(new Dimension(498, 498));
        mainPanel.setPreferredSize(new Dimension(550, 600));
        // Each button gets its own adapter, which calls back into this dialog through the static
        // access methods.
        cancelButton.setText(Messages.get(41));
        cancelButton.addActionListener(
                new CreateUserDialog_cancelButton_actionAdapter(this));
        okButton.setText(Messages.get(40));
        okButton.addActionListener(
                new CreateUserDialog_okButton_actionAdapter(this));
        nameLabel.setText(Messages.get(53));
        loginLabel.setText(Messages.get(54));
        confirmLabel.setText(Messages.get(55));
        titleLabel.setText(Messages.get(658));
        groupsPanel.setLayout(groupsLayout);
        groupsLabel.setText(Messages.get(51));
        groupsScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        membersLabel.setText(Messages.get(52));
        membersScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        groupAddButton.setText("");
        groupAddButton.addActionListener(
                new CreateUserDialog_groupAddButton_actionAdapter(this));
        groupEditButton.setText(strings[12]);
        groupEditButton.addActionListener(
                new CreateUserDialog_groupEditButton_actionAdapter(this));
        groupDeleteButton.setText(strings[14]);
        groupDeleteButton.addActionListener(
                new CreateUserDialog_groupDeleteButton_actionAdapter(this));
        groupMoveButton.setText("");
        groupMoveButton.addActionListener(
                new CreateUserDialog_groupMoveButton_actionAdapter(this));
        membersPanel.setLayout(membersLayout);
        ownersLabel.setText(Messages.get(246));
        ownersScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        rolesLabel.setText(Messages.get(247));
        rolesScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        adminsLabel.setText(Messages.get(248));
        adminsScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        // The 2-pixel margins keep the text on the narrow add and remove buttons from being padded
        // out.
        memberAddButton.setMargin(new Insets(2, 2, 2, 2));
        memberAddButton.setText(Messages.get(240));
        memberAddButton.addActionListener(
                new CreateUserDialog_memberAddButton_actionAdapter(this));
        memberRemoveButton.setMargin(new Insets(2, 2, 2, 2));
        memberRemoveButton.setText(Messages.get(241));
        memberRemoveButton.addActionListener(
                new CreateUserDialog_memberRemoveButton_actionAdapter(this));
        ownerAddButton.setMargin(new Insets(2, 2, 2, 2));
        ownerAddButton.setText(Messages.get(242));
        ownerAddButton.addActionListener(
                new CreateUserDialog_ownerAddButton_actionAdapter(this));
        ownerRemoveButton.setMargin(new Insets(2, 2, 2, 2));
        ownerRemoveButton.setText(Messages.get(243));
        ownerRemoveButton.addActionListener(
                new CreateUserDialog_ownerRemoveButton_actionAdapter(this));
        adminAddButton.setMargin(new Insets(2, 2, 2, 2));
        adminAddButton.setText(Messages.get(245));
        adminAddButton.addActionListener(
                new CreateUserDialog_adminAddButton_actionAdapter(this));
        adminRemoveButton.setMargin(new Insets(2, 2, 2, 2));
        adminRemoveButton.setText(Messages.get(244));
        adminRemoveButton.addActionListener(
                new CreateUserDialog_adminRemoveButton_actionAdapter(this));
        roleTitleLabel.setText(Messages.get(247));
        roleAddButton.addActionListener(new CreateUserDialog_roleAddButton_actionAdapter(this));
        roleAddButton.setText(Messages.get(244));
        roleAddButton.setMargin(new Insets(2, 2, 2, 2));
        roleRemoveButton.addActionListener(new CreateUserDialog_roleRemoveButton_actionAdapter(this));
        roleRemoveButton.setText(Messages.get(245));
        roleRemoveButton.setMargin(new Insets(2, 2, 2, 2));
        secondTitleLabel.setText(Messages.get(246));
        secondListScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        secondPanel.setLayout(secondLayout);
        secondAScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        secondBScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        secondAddButton.setMargin(new Insets(2, 2, 2, 2));
        secondAddButton.setText(Messages.get(240));
        secondAddButton.addActionListener(
                new CreateUserDialog_secondAddButton_actionAdapter(this));
        secondRemoveButton.setMargin(new Insets(2, 2, 2, 2));
        secondRemoveButton.setText(Messages.get(241));
        secondRemoveButton.addActionListener(
                new CreateUserDialog_secondRemoveButton_actionAdapter(this));
        secondEditButton.setMargin(new Insets(2, 2, 2, 2));
        secondEditButton.setText(Messages.get(243));
        secondEditButton.addActionListener(
                new CreateUserDialog_secondEditButton_actionAdapter(this));
        secondLabel.setText(Messages.get(248));
        secondMoveButton.setMargin(new Insets(2, 2, 2, 2));
        secondMoveButton.setText(Messages.get(242));
        secondMoveButton.addActionListener(
                new CreateUserDialog_secondMoveButton_actionAdapter(this));
        hintLabel.setText(strings[15]);

        // Both three-column panels use the same preferred size so switching tabs does not resize
        // the dialog.
        membersPanel.setPreferredSize(new Dimension(468,
                343));

        secondPanel.setPreferredSize(new Dimension(468,
                343));

        // The checkbox label comes from the per-dialog bundle, with a stored fallback if the key
        // is absent.
        showPasswordCheck.setText(getBundleString(strings[11], strings[17]));

        // build layout containers
        getContentPane().add(mainPanel, strings[13]);
        // The tabs span all three columns of row 5 and carry both weights, so they take any spare
        // space; the negative internal padding shrinks their minimum height.
        mainPanel.add(tabs,
                new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 9, 0, 10), 1, -82));
        tabs.add(groupsPanel, Messages.get(56));
        // In the groups tab the groups list is in column 0 and the members list in column 2, each
        // spanning rows 1 to 4, with the four group buttons stacked in column 1 between them.
        groupsPanel.add(groupsLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(9, 8, 0, 0), 61, 0));
        groupsPanel.add(groupsScroll,
                new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 59, 0), -75, 123));
        groupsPanel.add(membersLabel,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(9, 10, 0, 8), 78, 3));
        groupsPanel.add(membersScroll,
                new GridBagConstraints(2, 1, 1, 4, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 9, 59, 8), -75, 123));
        groupsPanel.add(groupAddButton,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 15, 0, 0), 17, 0));
        groupsPanel.add(groupEditButton,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(8, 15, 0, 0), 9, 0));
        groupsPanel.add(groupDeleteButton,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(7, 15, 6, 0), 9, 0));
        groupsPanel.add(groupMoveButton,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.NONE,
                        new Insets(0, 15, 183, 0), 17, 0));
        tabs.add(membersPanel, Messages.get(58));
        // The members tab has three columns (owners, roles, admins), each with a label in row 0, a
        // list in row 1 and add and remove buttons in rows 2 and 3.
        membersPanel.add(ownersLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(11, 8, 0, 0), 82, 0));
        membersPanel.add(ownersScroll,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 0, 0), -118, 72));
        membersPanel.add(memberAddButton,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 40, 0, 20), 16, 0));
        membersPanel.add(memberRemoveButton,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 40, 53, 20), 6, 0));
        membersPanel.add(rolesLabel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(11, 14, 0, 0), 87, 0));
        membersPanel.add(rolesScroll,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 14, 0, 0), -118, 72));
        membersPanel.add(ownerAddButton,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 41, 0, 24), 10, 0));
        membersPanel.add(ownerRemoveButton,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 41, 53, 24), 6, 0));
        membersPanel.add(adminsLabel,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(11, 14, 0, 6), 79, 0));
        membersPanel.add(adminsScroll,
                new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 14, 0, 6), -118, 72));
        membersPanel.add(adminAddButton,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 41, 0, 32), 16, 0));
        membersPanel.add(adminRemoveButton,
                new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 41, 53, 32), 10, 0));

        tabs.add(secondPanel, Messages.get(59));
        // settingsPanel must exist before sendLink runs, since sendLink sets its preview flags.
        settingsPanel = new SettingsPanel(this, 0, application);
        settingsPanel.setMode(1);
        sendLink();
        // The settings tab title comes from the shared bundle, falling back to a stored string
        // when the key is missing.
        String broadcastMessage = getLocalized(strings[16], strings[10]);
        tabs.add(settingsPanel, broadcastMessage);

        // The second tab repeats the members tab grid: three labelled lists in columns 0 to 2 with
        // two buttons under each.
        secondPanel.add(secondTitleLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(11, 8, 0, 0), 82, 0));
        secondPanel.add(secondAScroll,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 0, 0), -118, 72));
        secondPanel.add(secondAddButton,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 40, 0, 20), 16, 0));
        secondPanel.add(secondRemoveButton,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 40, 53, 20), 6, 0));
        secondPanel.add(roleTitleLabel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(11, 14, 0, 0), 87, 0));
        secondPanel.add(secondBScroll,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 14, 0, 0), -118, 72));
        secondPanel.add(secondMoveButton,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 41, 0, 24), 10, 0));
        secondPanel.add(secondEditButton,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 41, 53, 24), 6, 0));
        secondPanel.add(secondLabel,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(11, 14, 0, 6), 79, 0));
        secondPanel.add(secondListScroll,
                new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 14, 0, 6), -118, 72));
        secondPanel.add(roleRemoveButton,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 41, 0, 32), 16, 0));
        secondPanel.add(roleAddButton,
                new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 41, 53, 32), 10, 0));
        // A list only shows once it is placed in its scroll pane's viewport; see the field note
        // for which list each scroll pane shows.
        secondListScroll.getViewport().add(secondAList, null);
        secondBScroll.getViewport().add(secondCList, null);
        secondAScroll.getViewport().add(secondBList, null);

        adminsScroll.getViewport().add(adminsList, null);

        rolesScroll.getViewport().add(rolesList, null);
        ownersScroll.getViewport().add(ownersList, null);
        // The name, password and confirm fields span columns 1 and 2 and fill horizontally, with
        // their labels in column 0 of the same row.
        mainPanel.add(titleLabel,
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(9, 105, 0, 80), 0, 0));
        mainPanel.add(confirmField,
                new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 17, 0, 36), 315, 0));
        mainPanel.add(confirmLabel,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 9, 0, 0), 9, 0));
        mainPanel.add(nameField,
                new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(15, 17, 0, 36), 315, 0));
        mainPanel.add(nameLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(19, 9, 0, 0), 53, 0));
        mainPanel.add(passwordField,
                new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(7, 17, 0, 36), 315, 0));
        mainPanel.add(loginLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(12, 9, 0, 0), 56, 0));
        mainPanel.add(okButton,
                new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(17, 183, 13, 0), 0, 0));
        mainPanel.add(cancelButton,
                new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(17, 19, 13, 10), 6, 0));

        mainPanel.add(showPasswordCheck,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 35, 5, 0), 0, 0));

        membersScroll.getViewport().add(membersList, null);

        groupsScroll.getViewport().add(groupsList, null);

        // The window adapter receives window events such as closing for this dialog.
        addWindowListener(
                new CreateUserDialog_windowAdapter(this));
        // When AppState.state is nonzero, ControlFlags.active is set to the opposite of its value
        // on entry, which changes how the later list loops and cursor helpers behave.
        if (AppState.state != 0) {
            ControlFlags.active = !active;
        }
    }

    /**
     * loads the group, owner and second-tab lists with their
     * names and ids.
     */
    private void loadLists() throws RecordException {
        // The flag is read once, so a change during loading does not alter this pass.
        boolean active = ControlFlags.active;
        try {
            // load group names and ids into groupsList
            Vector groups = new Vector(0);
            // Each row from the stores is a Vector whose element 0 is the display name and element
            // 1 the database id.
            groups = groupStore.listGroups();
            DefaultListModel groupObj =
                    (DefaultListModel) groupsList.getModel();
            // Names go to the list model and groupNames, ids to groupIds, so a selection index
            // maps straight to its id; a row ["Staff", 7] at index 2 puts "Staff" at list row 2
            // and 7 at groupIds index 2. With the flag set only the first row is loaded.
            for (int index = 0; index < groups.size(); index++) {
                Vector results = (Vector) groups.get(index);
                groupObj.addElement(results.get(0));
                groupIds.addElement(results.get(1));
                groupNames.addElement(results.get(0));
                if (active) {
                    break;
                }
            }
            // load member history into ownersList
            DefaultListModel membersObj =
                    (DefaultListModel) ownersList.getModel();
            // Member history fills ownersList, with its ids and names kept in memberIds and
            // memberNames.
            Vector hist = memberStore.queryHistory();
            for (int index = 0; index < hist.size(); index++) {
                Vector results = (Vector) hist.get(index);
                membersObj.addElement(results.get(0));
                memberIds.addElement(results.get(1));
                memberNames.addElement(results.get(0));
                if (active) {
                    break;
                }
            }

            DefaultListModel rolesObj =
                    (DefaultListModel) secondBList.getModel();
            // Roles fill secondBList, which is shown inside secondAScroll in column 0 of the
            // second tab.
            Vector roles = roleStore.listRoles();
            for (int index = 0; index < roles.size(); index++) {
                Vector results = (Vector) roles.get(index);
                rolesObj.addElement(results.get(0));
                roleIds.addElement(results.get(1));
                roleNames.addElement(results.get(0));
                if (active) {
                    break;
                }
            }
        } catch (RecordException e) {
            // Rethrown with the message only; unchecked exceptions pass through and the
            // constructor wraps them.
            throw new RecordException(e.getMessage());
        }
    }

    /**
     * tries to save the form data into a new user account.
     * errors are displayed to the operator in a message box.
     *
     * @return true if all is ok and the dialog
     *         window may be closed.
     */
    private boolean validateAndSave() {
        // The flag is captured once and only controls the duplicate-name loop below.
        boolean active = ControlFlags.active;
        // check user fields
        //
        String userName = nameField.getText().trim();
        // Two separate checks give two different messages; on either failure focus returns to the
        // name field with its text selected for retyping.
        if (!calypso.Security.HostValidator.isValidName(userName)) {
            JOptionPane.showMessageDialog(this,
                    Messages.get(309),
                    Messages.get(311), JOptionPane.ERROR_MESSAGE);
            nameField.requestFocus();
            nameField.selectAll();
            return false;
        }
        if (!calypso.Security.HostValidator.isAllowedName(userName)) {
            JOptionPane.showMessageDialog(this, Messages.get(310),
                    Messages.get(311),
                    JOptionPane.ERROR_MESSAGE);
            nameField.requestFocus();
            nameField.selectAll();
            return false;
        }
        // With the checkbox selected both password fields are locked and empty, so there is
        // nothing to compare.
        if (!showPasswordCheck.isSelected()) {
            if (!calypso.Security.HostValidator.passwordsMatch
                    (passwordField.getPassword(), confirmField.getPassword())) {
                JOptionPane.showMessageDialog(this, Messages.get(312),
                        Messages.get(313),
                        JOptionPane.ERROR_MESSAGE);
                // Both fields are cleared on a mismatch; focus is requested on the password field
                // last, so that is where typing resumes.
                confirmField.setText("");
                confirmField.requestFocus();
                confirmField.setCaretPosition(0);
                passwordField.setText("");
                passwordField.requestFocus();
                passwordField.setCaretPosition(0);
                return false;
            }
        }
        // now because user name and password are
        // both ok then put the other parts of the
        // form into settings
        account = null;
        try {
            account = new PartRegistry(application,
                    network);
            // Every existing user is compared by the string form of its first column; the match is
            // exact and case sensitive, so "Anna" and "anna" count as different names.
            Vector uVec = new Vector();
            Vector users = account.listUsers();
            for (int i = 0; i < users.size(); i++) {
                String uname = ((Vector) users.get(i)).get(0).toString();
                if (uname.compareTo(userName) == 0) {
                    JOptionPane.showMessageDialog(this, Messages.get(314),
                            Messages.get(315),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                if (active) {
                    break;
                }
            }
            // The wait cursor appears only once the cheap checks have passed; the finally block
            // restores the default cursor on every exit from this try, early returns included.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            account.setUserName(userName);
            // The password is turned into a String from the field's char array before it is handed
            // over.
            account.setPassword(new String(passwordField.getPassword()));
            // Id vectors are sent along with the selections so the account can map selected
            // indexes to ids.
            account.setSelectedGroups(selectedGroups);
            account.setGroupIds(groupIds);
            account.setMemberIds(memberIds);
            account.setSelectedMembers(selectedMembers);
            account.setSelectedRoles(selectedRoles);
            account.setRoleIds(roleIds);
            account.setSelectedOwners(selectedOwners);
            account.setSelectedAdmins(selectedAdmins);
            // store() creates the account record; nothing else is written when it fails.
            if (!(account.store())) {
                showSaveError();
                return false;
            }
            else {
                // In edit mode a successful store() is enough and the method goes straight to
                // setting saved.
                if (!editMode) {
                    if (!account.storeLinks()) {
                        showSaveError();
                        return false;
                    }
                    // Links to the frame's selection are written only when the account reports
                    // pending items.
                    if (account.getPendingItems().size() > 0) {
                        if (!account.linkSelection(1, initialSelection)) {
                            showSaveError();
                            return false;
                        }
                    }
                    // The panel is committed before the statements run and before its dirty and
                    // changed flags are read by saveSettings.
                    settingsPanel.commit();
                    Vector values = new Vector(2);
                    // Each statement is a stored prefix, the new account id and a stored suffix,
                    // so both depend on store() having assigned the id.
                    values.add(strings[25] +
                            account.getId() + strings[21]);
                    values.add(strings[23] +
                            account.getId() + strings[21]);
                    try {
                        if (account.connection.executeAll(values)) {
                            if (!account.saveSettings(
                                    initialSelection,
                                    settingsPanel.isDirty(),
                                    settingsPanel.isChanged())) {
                                showSaveError();
                                return false;
                            }
                        } else {
                            showSaveError();
                            return false;
                        }
                    } catch (Exception e) {
                        throw new RecordException(strings[24]
                        );
                    }
                } // editMode
            } // if the uder update action was ok
        } catch (RecordException e) {
            // Record errors are printed to standard error and shown to the user; the dialog stays
            // open because false is returned.
            System.err.println(strings[22] + e);
            JOptionPane.showMessageDialog(this, e.getMessage(),
                    Messages.get(317),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Reached only when every required step succeeded, which makes getResultId return the
        // account id.
        saved = true;
        return true;
    }

    /**
     * visible notification of some error writing to the database
     */
    private void showSaveError() {
        // One generic message covers every failed database step in validateAndSave.
        JOptionPane.showMessageDialog(this, Messages.get(316),
                Messages.get(317), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * restores the normal cursor and hides the dialog if asked to.
     *
     * @param exit true to hide the dialog
     */
    void hideDialog(boolean exit) {
        // Always restores the default cursor, even when the dialog stays visible.
        setWaitCursor(false);
        if (exit) {
            setVisible(false);
        }
    }

    /**
     * in the event the user saves, this property contains the id
     * of the saved account, otherwise 0.
     */
    public int getResultId() {
        // Returns 0 before any save attempt and after failed ones, because saved is set only at
        // the end of a successful save.
        if (saved) {
            return account.getId();
        } else {
            return 0;
        }
    }

    private boolean checkLimit(int bytes) {
        // Returns true when the addition would pass 65536 and leaves the count unchanged;
        // otherwise it records the bytes and returns false. From 65000, adding 600 gives 65600,
        // which is refused; adding 500 is accepted and leaves 65500.
        if ((usedBytes + bytes) > 65536) {
            return true;
        }
        addUsage(bytes);
        return false;
    }

    private int readLimit(AppContext context) {
        int limit = 0;
        // A stored statement with one stored replacement value is run through the application
        // context.
        String statement = strings[19];
        Vector replacements = new Vector(1);
        replacements.add(strings[18]);
        Vector result = null;
        try {
            result = context.query(statement, replacements);
            // Only exactly one row counts; its first column is parsed as an int, and any other row
            // count leaves 0.
            if (result.size() == 1) {
                limit = Integer.parseInt(
                        ((Vector) result.get(0)).get(0).toString());
            }
        } catch (Exception e) {
            // Query or parse failures also give 0; they are printed only in offline mode and
            // otherwise pass silently.
            if (AppState.isOfflineMode()) {
                System.err.println(strings[20] +
                        e.getMessage());
            }
        }
        return limit;
    }

    /**
     * adds to the counted byte usage.
     *
     * @param bytes number of bytes to add
     */
    private void addUsage(int bytes) {
        // No bound is checked here; checkLimit does the test before it adds.
        usedBytes += bytes;
    }

    /**
     * shows an error with simple name, value arguments so not much
     * repetitive dialog building code
     *
     * @param name  a short string to display in the title bar
     * @param value to show in the content area.
     */
    private void showMessage(String name, String value) {
        // The title is the first parameter and the body the second, the reverse of JOptionPane's
        // argument order.
        JOptionPane.showMessageDialog(this, value, name,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * sends two stored values to the database as one batch.
     */
    private void sendNotice() {
        try {
            Vector columns = new Vector(2);
            // Each call opens its own DatabaseConnection and sends both stored statements as a
            // single batch.
            DatabaseConnection connection = new DatabaseConnection();
            columns.add(strings[9]);
            columns.add(strings[7]);
            connection.executeBatch(columns);
        } catch (DatabaseException e) {
            // Database errors are printed only in offline mode and never reach the user.
            if (AppState.isOfflineMode()) {
                System.err.println(calypso.Utilities.Utils.getLogPrefix() +
                        strings[8] +
                        e.getMessage());
            }
        }
    }

    /**
     * runs a stored statement on the database and turns on
     * the preview flags of the settings panel.
     */
    private void sendLink() {
        try {
            Vector columns = new Vector(2);
            DatabaseConnection connection = new DatabaseConnection();
            // The preview flags are set only when the statement runs without a DatabaseException.
            connection.executeStatement(strings[26]);
            settingsPanel.setPreviewFlags(true, true, true);
        } catch (DatabaseException e) {
            if (AppState.isOfflineMode()) {
                System.err.println(calypso.Utilities.Utils.getLogPrefix() +
                        strings[27] +
                        e.getMessage());
            }
        }
    }

    /**
     * gets UI string from the locale-specific
     * resource bundle.  Works ok with missing values.
     *
     * @param key      to look for
     * @param fallback if there is an exception with
     *                 the retrieval
     */
    private String getLocalized(String key, String fallback) {
        // Entry and exit are logged on both the success path and the fallback path, with the key
        // and fallback as entry parameters.
        log.entering(getClass().getName(),
                strings[2],
                new Object[]{key, fallback});
        String msg;
        String out;
        try {
            // A missing key or any other lookup failure is logged at info level and answered with
            // the fallback, so callers never get an exception.
            out = bundle.getString(key);
        } catch (Exception e) {
            msg = strings[3] +
                    e.getMessage();
            logInfo(msg);
            out = fallback;
            log.exiting(getClass().getName(),
                    strings[2],
                    out);
            return out;

        }
        log.exiting(getClass().getName(),
                strings[2],
                out);
        return out;
    }


    private String getBundleString(String key, String fallback) {
        // Same pattern as getLocalized, but on the per-dialog bundle, and logged under stored
        // class and method names rather than the runtime class.
        log.entering(
                strings[4],
                strings[5],
                new Object[]{key, fallback});
        String value;
        try {
            value = localBundle.getString(key);
        } catch (Exception e) {
            String err = strings[6] +
                    e.getMessage();
            logInfo(err);
            value = fallback;
            log.exiting(
                    strings[4],
                    strings[5],
                    value);
            return value;
        }
        log.exiting(
                strings[4],
                strings[5],
                value);
        return value;
    }

    /**
     * Goes to the dialog's logger, which writes to the shared file handler attached in the
     * constructor.
     */
    private void logInfo(String info) {
        log.info(info);
    }

    /**
     * to indicate activity while an external tool or network
     * process is taking care of some task.  This UI state
     * is restored by calling the method with false argument.
     *
     * @param wait to enable or disabled the wait cursor
     */
    private void setWaitCursor(boolean wait) {
        // Shows the wait cursor; when ControlFlags.active is set the default cursor replaces it at
        // once.
        if (wait) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (!ControlFlags.active) {
                return;
            }
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Registers the listener of the password checkbox
     */
    public void attachListeners() {
        // Only the checkbox is wired here; buildUi wires the button and window adapters.
        showPasswordCheck.addActionListener(new CreateUserDialog_showPasswordCheck_actionAdapter(this));
    }

    public void updatePasswordFields() {
        // Both branches clear the typed text, so toggling the checkbox always empties the fields;
        // checked locks them, unchecked unlocks them.
        if (showPasswordCheck.isSelected()) {
            passwordField.setText("");
            passwordField.setEditable(false);
            confirmField.setText("");
            confirmField.setEditable(false);
            if (!ControlFlags.active) {
                return;
            }
        }
        passwordField.setText("");
        passwordField.setEditable(true);
        confirmField.setText("");
        confirmField.setEditable(true);
    }

    /**
     * Each getter returns the dialog's own Vector, so changes made through it are what
     * validateAndSave later passes to the account.
     */
    public Vector getSelectedMembers() {
        return selectedMembers;
    }

    public Vector getSelectedRoles() {
        return selectedRoles;
    }

    public Vector getSelectedOwners() {
        return selectedOwners;
    }

    public Vector getSelectedAdmins() {
        return selectedAdmins;
    }

    public Vector getSelectedGroups() {
        return selectedGroups;
    }

    // access to the private methods for the listener classes

    static void accessSendNotice(CreateUserDialog dialog) {
        dialog.sendNotice();
    }

    static void accessSetWaitCursor(CreateUserDialog dialog, boolean wait) {
        dialog.setWaitCursor(wait);
    }

    /**
     * True means the bytes were refused because the total would pass 65536.
     */
    static boolean accessCheckLimit(CreateUserDialog dialog, int bytes) {
        return dialog.checkLimit(bytes);
    }

    static void accessShowMessage(CreateUserDialog dialog, String name, String value) {
        dialog.showMessage(name, value);
    }

    static void accessAddUsage(CreateUserDialog dialog, int bytes) {
        dialog.addUsage(bytes);
    }

    /**
     * Returns true only after a successful save, the signal that the dialog may close.
     */
    static boolean accessValidateAndSave(CreateUserDialog dialog) {
        return dialog.validateAndSave();
    }

    // first step of decoding: a single character is masked separately
    private static char[] decodeChars(String input) {
        // Arrays of any length other than one come back unchanged; a single character is XORed
        // with 0x62 before the position-keyed step.
        char[] chars = input.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x62;
        return chars;
    }

    // second step of decoding: each character is xored with a five-value key
    private static String decodeString(char[] chars) {
        // The key repeats every five positions, so positions 0, 5 and 10 use the first key and
        // positions 4 and 9 use the last.
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
