package calypso.tools.nvision;

import calypso.AppContext;
import calypso.AppState;
import calypso.MainApp;
import calypso.Utilities.ColumnComparator;
import calypso.Utilities.LogFiles;
import calypso.Utilities.table.EditorTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * This panel edits the relation rows that belong to the item selected in the
 * source combo.  The key, sub and value combos together with the radio
 * buttons build a row, and the table lists the rows of the selected item.
 */
public class TableEditorPanel extends JPanel {
  //Fields-------------------------------------------------------------------
  static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(decodeChars("")));
  private Logger logger = Logger.getLogger(getClass().getName());
  private Vector listeners = new Vector(0);
  /**
   * The source rows passed to the constructor.  Each element is a Vector
   * holding one row: ID first, name second.
   */
  Vector rows = new Vector(0);
  /**
   * The rows of the key table: ID first, name second.
   */
  Vector idNames = new Vector(0);
  /**
   * The rows of the detail table for the selected key: ID first, name second.
   */
  Vector detailRows = new Vector(0);
  /**
   * The detail names shown in the sub combo.
   */
  Vector detailNames = new Vector(0);
  /**
   * The values shown in the value combo.
   */
  Vector valueNames = new Vector(0);
  /**
   * This holds the caption shown next to the source combo.
   */
  String caption = "";
  /**
   * This holds the TitledBorder's title.
   */
  String borderTitle = "";
  /**
   * List of column names, read from the resource bundle.
   */
  Vector columnNames;
  /**
   * This is our data service, for executing queries and commands.
   */
  AppContext service;
  /**
   * The icon loaded in MODE_1; null if it could not be found.
   */
  private ImageIcon icon = null;
  /**
   * This is the table's mode, passed to the constructor.
   */
  int mode = 0;
  /**
   * We set this to true when the table is "dirty," that is, when there are
   * un-saved changes.
   */
  boolean dirty = false;
  /**
   * The row number given to the next row added to the table.
   */
  int nextRowNumber = 0;

  //Class constants
  final static public int MODE_0 = 0;
  final static public int MODE_1 = 1;
  final static public int MODE_2 = 2;

  //GUI items----------------------------------------------------------------
  /**
   * This is the outer panel, holding the bordered panel and the input panel.
   */
  JPanel outerPanel = new JPanel();
  /**
   * This is a panel that contains the caption, the source combo and the
   * reload button.
   */
  JPanel inputPanel = new JPanel();
  /**
   * This is a panel with a title at the etched border.
   */
  JPanel borderedPanel = new JPanel();
  /**
   * This is where the add, remove and update buttons go.
   */
  JPanel buttonRow = new JPanel();
  /**
   * A layout manager for the button panel.
   */
  FlowLayout buttonLayout = new FlowLayout();
  /**
   * The titled border of the bordered panel.
   */
  TitledBorder titledBorder;
  /**
   * A label that tells what we're editing.
   */
  JLabel captionLabel = new JLabel();
  /**
   * This combo box goes with its label to tell what we're editing.
   */
  JComboBox sourceCombo = new JComboBox();
  /**
   * This is the reload button.
   */
  JButton reloadButton = new JButton();
  /**
   * This is the combo-box panel, inside the border
   */
  JPanel comboPanel = new JPanel();
  /**
   * This is the table panel, inside the border.
   */
  JPanel tablePanel = new JPanel();
  /**
   * This is the scroll pane we use to scroll the table.
   */
  JScrollPane tableScroll = new JScrollPane();
  /**
   * This is the table itself.
   */
  JTable table = new JTable(new EditorTableModel());
  /**
   * This is the button that adds the combo box selections to the table.
   */
  JButton addButton = new JButton();
  /**
   * This is the remove button; we enable it as necessary.
   */
  JButton removeButton = new JButton();
  /**
   * This is the update button; we enable it as necessary.
   */
  JButton updateButton = new JButton();
  /**
   * This label goes with the key combo.
   */
  JLabel keyLabel = new JLabel();
  /**
   * This is the key combo.
   */
  JComboBox keyCombo = new JComboBox();
  /**
   * This is the sub combo's label.
   */
  JLabel subLabel = new JLabel();
  /**
   * This is the sub combo, showing the details of the selected key.
   */
  JComboBox subCombo = new JComboBox(detailNames);
  /**
   * This panel contains the radio buttons.
   */
  JPanel modePanel = new JPanel();
  /**
   * This is the radio buttons' label.
   */
  JLabel modeLabel = new JLabel();
  /**
   * This is the first of the radio buttons.
   */
  JRadioButton firstRadio = new JRadioButton();
  /**
   * This is the second of the radio buttons.
   */
  JRadioButton secondRadio = new JRadioButton();
  /**
   * This is the value combo's label
   */
  JLabel valueLabel = new JLabel();
  /**
   * This is the value combo-box.
   */
  JComboBox valueCombo = new JComboBox(valueNames);
  /**
   * The layout manager for the combo panel
   */
  GridBagLayout comboLayout = new GridBagLayout();
  /**
   * This is the layout manager for the input panel
   */
  GridBagLayout inputLayout = new GridBagLayout();
  /**
   * This is the layout manager for the table panel.
   */
  BorderLayout tableLayout = new BorderLayout();
  /**
   * This is the layout manager for the bordered panel
   */
  BorderLayout borderLayout = new BorderLayout();
  /**
   * The root layout.
   */
  BorderLayout rootLayout = new BorderLayout();
  /**
   * The outer panel's layout
   */
  BorderLayout outerLayout = new BorderLayout();
  /**
   * The radio button panel's layout
   */
  GridBagLayout modeLayout = new GridBagLayout();
  /**
   * We put the radio buttons in this group.
   */
  ButtonGroup modeGroup = new ButtonGroup();
  static Class iconClass;

  //Encoded string table, decoded when the class is loaded.
  private static String[] encodedStrings = {
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

  //Constructor--------------------------------------------------------------
  /**
   * Builds the editor from an already-loaded vector of source rows.
   *
   * @param rowList the source rows, each a Vector of ID and name
   * @param tblName the caption shown next to the source combo
   * @param instName the title of the border
   * @param service the data service
   * @param mode the table's mode, a MODE_ constant from this class
   */
  public TableEditorPanel(Vector rowList, String tblName, String instName, AppContext service, int mode) {
    FileHandler handler = LogFiles.getFileHandler();
    logger.removeHandler(handler);
    logger.addHandler(handler);
    logger.setLevel(handler.getLevel());
    logger.entering(getClass().getName(), encodedStrings[83]);

    try {
      caption = tblName;
      borderTitle = instName;
      this.service = service;
      rows = rowList;
      this.mode = mode;
      loadData();
      buildLayout();
      attachListeners();
      resetSelection();
      //Set the initial radio button
      if (this.mode == MODE_0) {
        secondRadio.setSelected(true);
        if (DebugFlags.loopGuard != 0)
          firstRadio.setSelected(true);
      } else
        firstRadio.setSelected(true);
    } catch (Exception e) {
      logger.throwing(getClass().getName(), encodedStrings[83], e);
      e.printStackTrace();
    }

    logger.exiting(getClass().getName(), encodedStrings[83]);
  } //constructor


  //Methods------------------------------------------------------------------
  /**
   * Builds the layout from all the GUI components.
   */
  private void buildLayout() throws Exception {
    logger.entering(getClass().getName(), encodedStrings[9]);

    //Begin
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), borderTitle);
    this.setLayout(rootLayout);

    //Outer panel get a layout.
    outerPanel.setLayout(outerLayout);
    buttonRow.setLayout(buttonLayout);

    //Bordered panel gets a layout, and look
    borderedPanel.setLayout(borderLayout);
    borderedPanel.setBorder(titledBorder);
    borderedPanel.setDebugGraphicsOptions(0);

    //Set the captions.
    captionLabel.setText(caption);
    //Input panel gets a layout too.
    inputPanel.setLayout(inputLayout);
    //Captions on things
    reloadButton.setText(localize(encodedStrings[19], encodedStrings[27]));
    tablePanel.setLayout(tableLayout);
    comboPanel.setLayout(comboLayout);
    addButton.setText(localize(encodedStrings[23], encodedStrings[12]));
    removeButton.setText(localize(encodedStrings[24], encodedStrings[26]));
    updateButton.setText(localize(encodedStrings[22], encodedStrings[14]));
    buttonLayout.setHgap(25);
    buttonLayout.setVgap(1);
    keyLabel.setText(localize(encodedStrings[28], encodedStrings[10]));
    subLabel.setText(localize(encodedStrings[13], encodedStrings[25]));
    modeLabel.setText(localize(encodedStrings[18], encodedStrings[11]));
    modePanel.setLayout(modeLayout);
    firstRadio.setText(localize(encodedStrings[21], encodedStrings[32]));
    secondRadio.setText(localize(encodedStrings[31], encodedStrings[30]));
    valueLabel.setText(localize(encodedStrings[15], encodedStrings[8]));
    borderLayout.setHgap(0);
    borderLayout.setVgap(10);

    //Radio button panel
    modePanel.add(firstRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, -1, 0, 0), 10, -5));
    modePanel.add(secondRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 8, 0, 0), 10, -8));
    //Combo panel, one component per grid row
    comboPanel.add(subCombo, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 15), 30, -1));
    comboPanel.add(keyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 14), 20, 6));
    comboPanel.add(keyCombo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 15), 30, -1));
    comboPanel.add(subLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 0, 14), 20, 4));
    comboPanel.add(valueLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 0, 14), 20, 5));
    comboPanel.add(valueCombo, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 34, 15), 30, -1));
    comboPanel.add(modeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 5, 0, 34), 20, 4));
    comboPanel.add(modePanel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 14), 6, 0));
    //Button panel
    buttonRow.add(addButton, null);
    buttonRow.add(removeButton, null);
    buttonRow.add(updateButton, null);
    borderedPanel.add(tablePanel, encodedStrings[16]);
    //Table
    tablePanel.add(tableScroll, encodedStrings[17]);
    tableScroll.getViewport().add(table, null);
    //Combos
    borderedPanel.add(comboPanel, encodedStrings[20]);
    //Next is button panel
    borderedPanel.add(buttonRow, encodedStrings[29]);

    //Input panel
    inputPanel.add(captionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 5, 5, 0), 5, 0));
    //Second column contains the source combo
    inputPanel.add(sourceCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(14, 12, 5, 0), 136, -1));
    inputPanel.add(reloadButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(14, 31, 5, 65), 1, -1));

    //Outer panel holds the bordered panel and the input panel
    outerPanel.add(borderedPanel, encodedStrings[16]);
    outerPanel.add(inputPanel, encodedStrings[17]);
    //Main panel has one thing in it.
    this.add(outerPanel, encodedStrings[16]);
    //Radio button group has two buttons
    modeGroup.add(firstRadio);
    modeGroup.add(secondRadio);

    logger.exiting(getClass().getName(), encodedStrings[9]);
  } //buildLayout


  /**
   * Attaches listeners to the combos, buttons and the table.
   */
  private void attachListeners() {
    logger.entering(getClass().getName(), encodedStrings[109]);

    sourceCombo.addActionListener(new SourceComboListener(this));
    keyCombo.addActionListener(new KeyComboListener(this));
    subCombo.addActionListener(new SubComboListener(this));
    firstRadio.addActionListener(new FirstRadioListener(this));
    secondRadio.addActionListener(new SecondRadioListener(this));
    addButton.addActionListener(new AddButtonListener(this));
    updateButton.addActionListener(new UpdateButtonListener(this));
    removeButton.addActionListener(new RemoveButtonListener(this));
    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    reloadButton.addActionListener(new ReloadButtonListener(this));

    logger.exiting(getClass().getName(), encodedStrings[109]);
  } //attachListeners


  /**
   * Sets up the table and fills the source and key combos.
   */
  private void loadData() {
    logger.entering(getClass().getName(), encodedStrings[68]);

    initTable();
    fillSourceCombo();
    fillKeyCombo();

    logger.exiting(getClass().getName(), encodedStrings[68]);
  } //loadData


  /**
   * This method initializes the table with its column names and blank rows.
   */
  private void initTable() {
    logger.entering(getClass().getName(), encodedStrings[97]);

    //Set up the column names
    parseColumns();
    //Data vector is empty but column headers are set
    ((DefaultTableModel)table.getModel()).setDataVector(new Vector(), columnNames);
    //Fill the table with blank rows.
    padTable();

    logger.exiting(getClass().getName(), encodedStrings[97]);
  } //initTable


  /**
   * Sorts the source rows by name and fills the source combo.  In MODE_1 the
   * combo holds the row indexes and a renderer shows the names.
   */
  private void fillSourceCombo() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[0]);

    final int rowCount = rows.size();
    if (rowCount > 0)
      Collections.sort(rows, new ColumnComparator(1));
    Vector names = new Vector(0);
    Integer[] indexes = new Integer[rows.size()];
    LOOP: for (int row = 0; row < rowCount; ++row) {
      switch (mode) {
        //MODE_1 maps the item index to the name
        case MODE_1:
          Vector tmp = (Vector)rows.get(row);
          indexes[row] = new Integer(row);
          tmp.get(1).toString().trim();
          names.add(tmp.get(1));
          if (guard != 0)
            sourceCombo.addItem(((Vector)rows.get(row)).get(1));
          break;
        //Other modes list the names directly
        default:
          sourceCombo.addItem(((Vector)rows.get(row)).get(1));
      } //switch
      if (guard != 0)
        break LOOP;
    } //for

    if (mode == MODE_1) {
      //Make a new source combo holding the indexes, rendered as names
      sourceCombo = new JComboBox(indexes);
      sourceCombo.setRenderer(new ItemRenderer(this, names));
    } //if

    logger.exiting(getClass().getName(), encodedStrings[0]);
  } //fillSourceCombo


  /**
   * Loads the key rows into <CODE>idNames</CODE>, sorted by name, and fills
   * the key combo with the names.
   */
  private void fillKeyCombo() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[4]);

    Vector columns = new Vector(2);
    columns.add(encodedStrings[3]);
    columns.add(encodedStrings[2]);
    try {
      idNames = service.query(encodedStrings[1], columns);
      DefaultComboBoxModel model = (DefaultComboBoxModel)keyCombo.getModel();
      //Empty the current content
      model.removeAllElements();
      final int numRows = idNames.size();
      if (numRows > 0)
        Collections.sort(idNames, new ColumnComparator(1));
      LOOP: for (int row = 0; row < numRows; ++row) {
        model.addElement(((Vector)idNames.get(row)).get(1));
        if (guard != 0)
          break LOOP;
      } //for
    } catch (Exception e) {
      logInfo(encodedStrings[5] + e.getMessage());
    } //catch
    //Finished with the combo
    logger.exiting(getClass().getName(), encodedStrings[4]);
  } //fillKeyCombo


  /**
   * Loads the relation rows of the selected source item into the table.
   * IDs in the rows are replaced by names for display.
   */
  private void refreshTable() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[104]);

    //Get the ID for the selected source row
    final int index = sourceCombo.getSelectedIndex();
    if (index == -1)
      return;
    final String srcID = ((Vector)rows.get(index)).get(0).toString();
    //Fetch all the rows
    Vector tuples = new Vector(5);
    tuples.add(encodedStrings[100]);
    tuples.add(encodedStrings[101]);
    tuples.add(encodedStrings[34]);
    tuples.add(encodedStrings[102]);
    tuples.add(encodedStrings[79]);

    try {
      tuples = service.query(encodedStrings[107] + srcID + encodedStrings[71]+ mode + encodedStrings[105], tuples);
    } //try
    catch (Exception e) { logInfo(encodedStrings[108] + sourceCombo.getSelectedItem() + encodedStrings[38] + e.getMessage());
      tuples.clear();
    } //catch

    final int tupleSz = tuples.size();
    LOOP: for (int row = 0; row < tupleSz; ++row) {
      try {
        Vector thisRow = (Vector)tuples.get(row);
        //Show the key's name instead of its ID.
        Object oKeyID = thisRow.get(1);
        Object oKeyName = idToName(oKeyID);
        thisRow.setElementAt(oKeyName, 1);
        //Look up the detail's name; leave the ID there if it's not found.
        Vector columns = new Vector(1);
        columns.add(encodedStrings[37]);
        Object oDetailID = thisRow.get(2);
        Vector matches = service.query(encodedStrings[106] + oKeyID + encodedStrings[77] + oDetailID, columns);
        if (matches.size() == 1)
          thisRow.setElementAt(((Vector)matches.get(0)).get(0), 2);
        //Convert the flag to the text of a radio button.
        Object oModeType = thisRow.get(3);
        if (oModeType.equals("")) {
          thisRow.setElementAt(firstRadio.getText(), 3);
          if (guard != 0)
            thisRow.setElementAt(secondRadio.getText(), 3);
        } else
          thisRow.setElementAt(secondRadio.getText(), 3);

        //Look up the value too.
        columns = new Vector(1);
        columns.add(encodedStrings[54]);
        matches = service.query(encodedStrings[57] + oKeyID + encodedStrings[77] + oDetailID + encodedStrings[55] + oModeType + encodedStrings[99] + thisRow.get(4), columns);
        //Update only if exactly one row came back.
        if (matches.size() == 1)
          thisRow.setElementAt(((Vector)matches.get(0)).get(0), 4);
      } //try
      catch (Exception e) { logInfo(encodedStrings[103] + tuples.get(row) + encodedStrings[38] + e.getMessage()); }
      if (guard != 0)
        break LOOP;
    } //for

    ((DefaultTableModel)table.getModel()).setDataVector(tuples, columnNames);
    nextRowNumber = tuples.size() + 1;
    //Pad the table
    padTable();
    setEditable(false);
    //We were dirty, now we are not.
    dirty = false;

    logger.exiting(getClass().getName(), encodedStrings[104]);
  } //refreshTable


  /**
   * Tells whether there are changes that need to be saved.
   *
   * @return true if there are changes to be saved, false if not.
   */
  public boolean isDirty() {
    return dirty;
  } //isDirty


  /**
   * Reloads the key combo, keeping the current source selection and table
   * row selection.
   */
  public void reload() {
    int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[42]);

    int srcSelection = sourceCombo.getSelectedIndex(),
    selectedRow = table.getSelectedRow();
    fillKeyCombo();
    resetSelection();
    sourceCombo.setSelectedIndex(srcSelection);
    //Reselect the row.
    if (selectedRow != -1)
      table.setRowSelectionInterval(selectedRow, selectedRow);

    logger.exiting(getClass().getName(), encodedStrings[42]);
    if (AppState.counter != 0) {
      guard++;
      DebugFlags.loopGuard = guard;
    } //if
  } //reload


  /**
   * Saves the table's rows back to the database.  We delete all rows for the
   * current source item and then insert the table's rows.
   */
  public void saveRows() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[72]);

    int index = sourceCombo.getSelectedIndex();
    if (index == -1)
      return;
    //Nothing to save unless dirty
    if (!dirty)
      return;

    //Get the ID for the selected source row
    final String srcID = ((Vector)rows.get(index)).get(0).toString();
    try {
      //Delete rows from the DB for this source item.
      if (!service.execute(encodedStrings[74] + srcID + encodedStrings[71] + mode))
        return;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      //The insert statements to execute
      Vector tuples = new Vector(10);
      String insQuery = encodedStrings[75];

      LOOP: for (int row = 0; row < model.getRowCount(); ++row) {
        //An empty first column ends the filled rows.
        if (model.getValueAt(row, 0).toString().trim().length() == 0 && guard == 0)
          break LOOP;
        //First is the row number.
        Object oRowNumber = model.getValueAt(row, 0);
        //Second is the key, mapped from its name to its ID
        Object oKeyID = nameToId(model.getValueAt(row, 1));
        //Third is the detail, looked up by name.
        Vector columns = new Vector(1);
        columns.add(encodedStrings[34]);
        Object oDetailName = model.getValueAt(row, 2);
        Vector matches = service.query(encodedStrings[70] + oKeyID + encodedStrings[73] + oDetailName + "", columns);
        //A detail or value without exactly one match is kept as it is, as nameToId keeps the key.
        Object oDetailID = oDetailName;
        if (matches.size() == 1)
          oDetailID = ((Vector)matches.get(0)).get(0);
        String oIncFlag;
        if (model.getValueAt(row, 3).equals(firstRadio.getText())) {
          oIncFlag = "";
          if (guard != 0)
            oIncFlag = "";
        } else
          oIncFlag = "";
        //And the final thing is the value column
        Object oValue = model.getValueAt(row, 4);
        columns = new Vector(1);
        columns.add(encodedStrings[79]);
        matches = service.query(encodedStrings[78] + oKeyID + encodedStrings[77] + oDetailID + encodedStrings[55] + oIncFlag + encodedStrings[81] + oValue + "", columns);
        if (matches.size() == 1)
          oValue = ((Vector)matches.get(0)).get(0);
        //Add the row to the list of inserts
        tuples.add(insQuery + srcID + encodedStrings[76] + oRowNumber + encodedStrings[80] + oKeyID + encodedStrings[76] + oDetailID + "" + oIncFlag + "" + oValue + "" + mode + "");
        if (guard != 0)
          break LOOP;
      } //for

      //Insert all the rows
      if (tuples.size() > 0)
        service.executeBatch(tuples);
      //Reset the dirty flag once saved.
      dirty = false;
    } //try
    catch (Exception e) { logInfo(encodedStrings[69] + sourceCombo.getSelectedItem() + encodedStrings[38] + e.getMessage()); }

    logger.exiting(getClass().getName(), encodedStrings[72]);
  } //saveRows


  /**
   * Loads the detail rows of the selected key and fills the sub combo with
   * their names.
   */
  private void fillDetailCombo() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[35]);

    //Get the parent ID from the idNames vector
    final int key = keyCombo.getSelectedIndex();
    if (key == -1)
      return;
    //Empty the name vector
    detailNames.clear();
    String foreignID = ((Vector)idNames.get(key)).get(0).toString();
    Vector columns = new Vector(1);
    columns.add(encodedStrings[34]); //ID column
    columns.add(encodedStrings[37]); //Name column
    try {
      detailRows = service.query(encodedStrings[39] + foreignID + encodedStrings[40], columns);
    } catch (Exception e) {
      logInfo(encodedStrings[36] + sourceCombo.getSelectedItem() + encodedStrings[38] + e.getMessage());
      detailRows.clear();
    } //catch
    final int numRows = detailRows.size();
    if (numRows > 0)
      Collections.sort(detailRows, new ColumnComparator(1));
    LOOP: for (int row = 0; row < numRows; ++row) {
      detailNames.add(((Vector)detailRows.get(row)).get(1)); //0 is ID
      if (guard != 0)
        break LOOP;
    } //for
    subCombo.invalidate();
    subCombo.setSelectedIndex(numRows > 0 ? 0 : -1);
    //Finished with the combo
    logger.exiting(getClass().getName(), encodedStrings[35]);
  } //fillDetailCombo


  /**
   * This method empties and then fills the value combo for the selected key,
   * detail and radio button.
   */
  private void fillValueCombo() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[58]);

    final int detail = subCombo.getSelectedIndex(),
    key = keyCombo.getSelectedIndex();
    //Punt if we have no selection.
    if (detail == -1 || key == -1)
      return;
    Object oDetail = ((Vector)detailRows.get(detail)).get(0),
    oKey = ((Vector)idNames.get(key)).get(0);
    int incFlag = 0;
    if (firstRadio.isSelected())
      incFlag = 1;
    valueNames.clear();
    Vector columns = new Vector(1);
    columns.add(encodedStrings[54]); //ID column
    try {
      columns = service.query(encodedStrings[57] + oKey + encodedStrings[59] + oDetail + encodedStrings[55] + incFlag + encodedStrings[53], columns);
    } //try
    catch (Exception e) { logInfo(encodedStrings[56] + subCombo.getSelectedItem() + encodedStrings[38] + e.getMessage());
                          columns.clear(); }
    if (columns.size() > 0)
      Collections.sort(columns, new ColumnComparator(0));
    final int numSuch = columns.size();
    LOOP: for (int row = 0; row < numSuch; ++row) {
      valueNames.add(((Vector)columns.get(row)).get(0));
      if (guard != 0)
        break LOOP;
    } //for
    //Select the first item in this one too
    valueCombo.setSelectedIndex(numSuch > 0 ? 0 : -1);
    //Finished with the combo
    logger.exiting(getClass().getName(), encodedStrings[58]);
  } //fillValueCombo


  /**
   * Gets and returns a specific localized string.
   *
   * @param name the string name to get
   * @param aDefault the string to return upon failure to find <VAR>name</VAR> in the bundle
   *
   * @return the requested string, or <VAR>aDefault</VAR> if we can't get it.
   */
  private String localize(String name, String aDefault) {
    logger.entering(getClass().getName(), encodedStrings[7], new Object[] {name, aDefault});

    String ret_str = null;
    try {
      ret_str = bundle.getString(name);
    } catch (Exception e) {
      logInfo(encodedStrings[6] + e.getMessage());
      ret_str = aDefault;
    } //catch

    logger.exiting(getClass().getName(), encodedStrings[7], ret_str);
    return ret_str;
  } //localize


  /**
   * Logs an informational message.
   *
   * @param message the info message to log.
   */
  private void logInfo(String message) {
    logger.info(message);
  } //logInfo


  /**
   * Reads the column names from the resource bundle and splits them into
   * <CODE>columnNames</CODE>.
   */
  private void parseColumns() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[60]);

    columnNames = new Vector(0);
    //Get the column list, then tokenize
    StringTokenizer tokens = new StringTokenizer(localize(encodedStrings[62], encodedStrings[61]), "");
    LOOP: while (tokens.hasMoreTokens()) {
      //Add the next name to the end.
      columnNames.add(tokens.nextToken());
      if (guard != 0)
        break LOOP;
    } //while

    //OK, done.
    logger.exiting(getClass().getName(), encodedStrings[60]);
  } //parseColumns


  /**
   * Pads the table with blank rows up to 20 rows, sizes column 1 and turns
   * off column reordering.
   */
  private void padTable() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[41]);

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    final int numCols = model.getColumnCount();
    Vector blankLine = new Vector(numCols);
    LOOP: for (int i = 0; i < numCols; ++i) {
      //Add a String to the vector for each column.
      blankLine.add("");
      if (guard != 0)
        break LOOP;
    } //for

    //Change the table's background then add the necessary number of rows.
    tableScroll.getViewport().setBackground(Color.white);
    final int nLines = 20 - model.getRowCount();
    LOOP: for (int i = 0; i < nLines; ++i) {
      model.addRow(blankLine);
      if (guard != 0)
        break LOOP;
    } //for

    //Give column 1 sixty percent of the table's preferred width
    TableColumnModel columnModel = table.getColumnModel();
    final int width = (int)(table.getPreferredSize().getWidth() * 0.6);
    columnModel.getColumn(1).setPreferredWidth(width);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    //Turn off column reordering.
    table.getTableHeader().setReorderingAllowed(false);

    logger.exiting(getClass().getName(), encodedStrings[41]);
  } //padTable


  /**
   * Disables the remove and update buttons and selects the first entries of
   * the key, sub and source combos.
   */
  private void resetSelection() {
    logger.entering(getClass().getName(), encodedStrings[33]);
    removeButton.setEnabled(false);
    updateButton.setEnabled(false);
    if (idNames.size() > 0) {
      keyCombo.setSelectedIndex(0);
      if (subCombo.getItemCount() > 0)
        subCombo.setSelectedIndex(0);
    } //if
    if (sourceCombo.getItemCount() > 0)
      sourceCombo.setSelectedIndex(0);
    logger.exiting(getClass().getName(), encodedStrings[33]);
  } //resetSelection


  /**
   * Makes a row from the combos and adds it to the table.  The row isn't
   * added unless all four combo boxes have a selection and the row isn't a
   * duplicate.
   *
   * @return true if the row was added, false if not.
   */
  private boolean addRow() {
    logger.entering(getClass().getName(), encodedStrings[66]);

    if (sourceCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + caption);
      logger.exiting(getClass().getName(), encodedStrings[66], Boolean.FALSE);
      return false;
    } //if
    if (keyCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + keyLabel.getText());
      logger.exiting(getClass().getName(), encodedStrings[66], Boolean.FALSE);
      return false;
    } //if
    if (subCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + subLabel.getText());
      logger.exiting(getClass().getName(), encodedStrings[66], Boolean.FALSE);
      return false;
    } //if
    if (valueCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + valueLabel.getText());
      logger.exiting(getClass().getName(), encodedStrings[66], Boolean.FALSE);
      return false;
    } //if

    //Fill a vector with the row number and the combo selections.
    Vector tuple = new Vector(5);
    if (nextRowNumber < 1)
      nextRowNumber = 1;
    tuple.add("" + nextRowNumber);
    tuple.add(keyCombo.getSelectedItem());
    tuple.add(subCombo.getSelectedItem());
    if (firstRadio.isSelected()) {
      tuple.add(firstRadio.getText());
      if (DebugFlags.loopGuard != 0)
        tuple.add(secondRadio.getText());
    } else
      tuple.add(secondRadio.getText());
    tuple.add(valueCombo.getSelectedItem());
    //See if it's there.
    final int rowAt = findDuplicateRow(tuple);
    if (rowAt != -1) {
      //Select the existing row
      table.setRowSelectionInterval(rowAt, rowAt);
      logger.exiting(getClass().getName(), encodedStrings[66], Boolean.FALSE);
      return false;
    } //if
    //Find a free row in the table.
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    final int freeRow =  findFreeRow(model);
    model.insertRow(freeRow, tuple);
    //Select it and show it to the user.
    table.setRowSelectionInterval(freeRow, freeRow);
    ++nextRowNumber;
    //Set the dirty flag.
    dirty = true;

    logger.exiting(getClass().getName(), encodedStrings[66], Boolean.TRUE);
    return true;
  } //addRow


  /**
   * Updates the row that's currently selected in the table from the combo
   * boxes.  The row isn't updated unless all four combo boxes have a
   * selection and the result isn't a duplicate of another row.
   */
  private void updateRow() {
    logger.entering(getClass().getName(), encodedStrings[93]);

    final int rowAt = table.getSelectedRow();
    //Get out here quick.
    if (rowAt == -1) {
      logger.exiting(getClass().getName(), encodedStrings[93], encodedStrings[96]);
      return;
    } //if
    if (sourceCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + caption);
      logger.exiting(getClass().getName(), encodedStrings[93]);
      return;
    } //if
    if (keyCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + keyLabel.getText());
      logger.exiting(getClass().getName(), encodedStrings[93]);
      return;
    } //if
    if (subCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + subLabel.getText());
      logger.exiting(getClass().getName(), encodedStrings[93]);
      return;
    } //if
    if (valueCombo.getSelectedIndex() == -1) {
      showError(localize(encodedStrings[65], encodedStrings[67]), localize(encodedStrings[64], encodedStrings[63]) + valueLabel.getText());
      logger.exiting(getClass().getName(), encodedStrings[93]);
      return;
    } //if

    //Fill a vector with the parts of the new row, keeping the row number.
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    Vector tuple = new Vector(5);
    tuple.add(model.getValueAt(rowAt, 0));
    tuple.add(keyCombo.getSelectedItem());
    tuple.add(subCombo.getSelectedItem());
    if (firstRadio.isSelected()) {
      tuple.add(firstRadio.getText());
      if (DebugFlags.loopGuard != 0)
        tuple.add(secondRadio.getText());
    } else
      tuple.add(secondRadio.getText());
    tuple.add(valueCombo.getSelectedItem());
    //See if it's there.
    final int duplicateRow = findDuplicateRow(tuple);
    if (duplicateRow != -1 && duplicateRow != rowAt) {
      showError(localize(encodedStrings[92], encodedStrings[91]), localize(encodedStrings[95], encodedStrings[94]) + model.getValueAt(duplicateRow, 0));
      logger.exiting(getClass().getName(), encodedStrings[93]);
      return;
    } //if

    //Update it, leaving the row number alone.
    model.setValueAt(tuple.get(1), rowAt, 1);
    model.setValueAt(tuple.get(2), rowAt, 2);
    model.setValueAt(tuple.get(3), rowAt, 3);
    model.setValueAt(tuple.get(4), rowAt, 4);
    //Set the dirty flag.
    dirty = true;

    logger.exiting(getClass().getName(), encodedStrings[93]);
  } //updateRow


  /**
   * Deletes the selected rows from the table and renumbers the rows that
   * follow.
   */
  private void deleteRows() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[89]);

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    final int selectedRow = table.getSelectedRow();

    if (selectedRow < 0)
      return;

    int[] rowsSelected = table.getSelectedRows();
    int deletionStart = Integer.parseInt(model.getValueAt(selectedRow, 0).toString());
    //Convert the selected indexes to row numbers
    LOOP: for (int i = 0; i < rowsSelected.length; ++i) {
      rowsSelected[i] = Integer.parseInt(model.getValueAt(rowsSelected[i], 0).toString());
      if (guard != 0)
        break LOOP;
    } //for

    //Now remove the rows.
    LOOP: for (int i = 0; i < rowsSelected.length; ++i) {
      int rowNumberAt = findRowById(rowsSelected[i]);
      if (rowNumberAt > -1) {
        model.removeRow(rowNumberAt);
        --nextRowNumber;
      } //if
      if (guard != 0)
        break LOOP;
    } //for

    //Renumber the filled rows from the first deleted row on.
    int nextRow = selectedRow;
    LOOP: while(nextRow < model.getRowCount() && (model.getValueAt(nextRow, 0).toString().trim().length() != 0 || guard != 0)) {
      model.setValueAt("" + deletionStart++, nextRow++, 0);
      if (guard != 0)
        break LOOP;
    } //while

    //Add a blank row so the table doesn't shrink
    if (model.getRowCount() < 20) {
      final int numCols = model.getColumnCount();
      Vector toAdd = new Vector(numCols);
      LOOP: for (int i = 0; i < numCols; ++i) {
        toAdd.add("");
        if (guard != 0)
          break LOOP;
      } //for
      model.addRow(toAdd);
    } //if
    removeButton.setEnabled(false);
    updateButton.setEnabled(false);
    //We're all dirty now.
    dirty = true;

    logger.exiting(getClass().getName(), encodedStrings[90]);
  } //deleteRows


  /**
   * Loads the selected row back into the combo boxes and radio buttons, and
   * enables the buttons as fits the selection.
   */
  private void loadRowToForm() {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[98]);

    final int selectedRow = table.getSelectedRow();

    if (selectedRow != -1) {
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      Object oKeyChoice = model.getValueAt(selectedRow, 1);
      //Leave if the row's blank, with the buttons disabled
      if (oKeyChoice.toString().trim().length() == 0) {
        removeButton.setEnabled(false);
        updateButton.setEnabled(false);
        logger.exiting(getClass().getName(), encodedStrings[98]);
        return;
      } //if
      keyCombo.setSelectedItem(oKeyChoice);
      Object osubChoice = model.getValueAt(selectedRow, 2);
      subCombo.setSelectedItem(osubChoice);
      //Select the matching radio button.
      if (model.getValueAt(selectedRow, 3).equals(firstRadio.getText())) {
        firstRadio.setSelected(true);
        if (guard != 0)
          secondRadio.setSelected(true);
      } else
        secondRadio.setSelected(true);
      Object oValue = model.getValueAt(selectedRow, 4);
      //Refill the value combo before selecting the value.
      fillValueCombo();
      valueCombo.setSelectedItem(oValue);

      if (table.getSelectedRowCount() > 1) {
        removeButton.setEnabled(false);
        if (guard != 0)
          removeButton.setEnabled(true);
      } else
        removeButton.setEnabled(true);
      updateButton.setEnabled(true);
    } //if

    logger.exiting(getClass().getName(), encodedStrings[98]);
  } //loadRowToForm


  /**
   * Looks up the key ID for a key name.
   *
   * @param oName the name to translate
   * @return the ID, or oName if no ID was found for <VAR>oName</VAR>
   */
  private Object nameToId(Object oName) {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[82], oName);

    LOOP: for (int row = 0; row < idNames.size(); ++row) {
      Vector rowData = (Vector)idNames.get(row);
      if (rowData.get(1).equals(oName)) {
        logger.exiting(getClass().getName(), encodedStrings[82], rowData.get(0));
        return rowData.get(0); //ID
      } //if
      if (guard != 0)
        break LOOP;
    } //for

    logger.exiting(getClass().getName(), encodedStrings[82], oName);
    return oName;
  } //nameToId


  /**
   * Looks up the key name for a key ID.
   *
   * @param oID the ID to translate
   * @return the name, or oID if no name was found for <VAR>oID</VAR>
   */
  private Object idToName(Object oID) {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[52], oID);

    LOOP: for (int row = 0; row < idNames.size(); ++row) {
      Vector rowData = (Vector)idNames.get(row);
      if (rowData.get(0).equals(oID)) {
        logger.exiting(getClass().getName(), encodedStrings[52], rowData.get(1));
        return rowData.get(1); //Return the appropriate name
      } //if
      if (guard != 0)
        break LOOP;
    } //for
    logger.exiting(getClass().getName(), encodedStrings[52], oID);
    return oID;
  } //idToName


  /**
   * Does nothing.
   */
  private void doNothing() {
  } //doNothing


  /**
   * Finds the first row whose first column is blank, removes it and returns
   * its index; if there is none, or the table has more than 20 rows, returns
   * the row count.
   *
   * @param model the table's model
   * @return the index at which to insert a row
   */
  private int findFreeRow(DefaultTableModel model) {
    final int guard = DebugFlags.loopGuard;
    logger.entering(getClass().getName(), encodedStrings[88]);

    final int endRow = model.getRowCount();

    if (endRow > 20)
      return endRow;

    //Find and remove the blank row
    LOOP: for (int row = 0; row < endRow; ++row) {
      Object oValue = model.getValueAt(row, 0);
      if (oValue.toString().trim().length() == 0) {
        model.removeRow(row);
        return row;
      } //if
      if (guard != 0)
        break LOOP;
    } //for

    logger.exiting(getClass().getName(), encodedStrings[88], new Integer(endRow));
    return endRow;
  } //findFreeRow


  /**
   * This method goes through the table looking for the row that has the
   * given row number in the first column.
   *
   * @param rowNum the row number we're interested in
   * @return the index of the row, or -1 if we fail.
   */
  private int findRowById(int rowNum) {
    final int guard = DebugFlags.loopGuard;
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    LOOP: for (int row = 0; row < model.getRowCount(); ++row)
      if (model.getValueAt(row, 0).equals(rowNum + ""))
        return row;
      else
        if (guard != 0)
          break LOOP;

    return -1;
  } //findRowById


  /**
   * Looks for a filled table row matching the given row.  Rows with the
   * first radio button's text in column 3 never count as duplicates.
   *
   * @param originalRow the row to compare.
   * @return the index of the matching row, or -1.
   */
  private int findDuplicateRow(Vector originalRow) {
    final int guard = DebugFlags.loopGuard;
    if (originalRow.size() == 5)
      if (originalRow.get(3).equals(firstRadio.getText().trim()))
        return -1;
    Vector currentRows = ((DefaultTableModel)table.getModel()).getDataVector();
    final int numRows = currentRows.size();
    //Compare the rows' text from the same starting point on.
    String rowText = originalRow.toString();
    int start = rowText.indexOf("");
    String originalText = rowText.substring(start);
    LOOP: for (int row = 0; row < numRows; ++row) {
      Vector currentRow = (Vector)currentRows.get(row);
      //When we get to a row that's empty, there are no more filled rows.
      if (currentRow.get(0).toString().trim().length() == 0 && guard == 0)
        break LOOP;
      rowText = currentRow.toString();
      String currentText = rowText.substring(rowText.indexOf(""));
      if (currentText.equals(originalText))
        return row;
      if (guard != 0)
        break LOOP;
    } //for
    //No dupe.
    return -1;
  } //findDuplicateRow


  /**
   * Shows a modal error dialog with the given title and message.
   */
  private void showError(String title, String message) {
    JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
  } //showError


  /**
   * Returns the localized header text for this panel's mode.
   */
  public String getHeaderText() {
    switch (mode) {
      case MODE_0:
        return localize(encodedStrings[44], encodedStrings[47]);
      case MODE_1:
        return localize(encodedStrings[45], encodedStrings[47]) ;
      case MODE_2:
        return localize(encodedStrings[43], encodedStrings[47]);
      default:
        return encodedStrings[46];
    } //switch
  } //getHeaderText


  /**
   * Loads the icon in MODE_1.  If the icon cannot be found, a message is
   * printed and the icon stays null.
   */
  private void loadIcon() {
    if (mode != MODE_1)
      return;

    URL url = (iconClass == null ? (iconClass = loadClass(encodedStrings[85])) : iconClass).getResource(encodedStrings[84]);
    if (url != null) {
      icon = new ImageIcon(url, encodedStrings[86]);
      if (DebugFlags.loopGuard == 0)
        return;
    } //if
    System.err.println(encodedStrings[87]);
  } //loadIcon


  /**
   * Enables or disables the reload button and tells the state listeners.
   *
   * @param editable true to enable, false to disable.
   */
  public void setEditable(boolean editable) {
    reloadButton.setEnabled(editable);
    notifyStateListeners(editable);
  } //setEditable


  /**
   * Shows the panel in a frame, using the system look and feel.
   */
  public static void main(String[] args) {
    final int guard = DebugFlags.loopGuard;
    AppContext database = null;
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      database = new MainApp();
    } catch (UnsupportedLookAndFeelException e) {
      System.err.println(encodedStrings[51] + UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      System.err.println(encodedStrings[50] + e.getMessage());
    } //catch
    JFrame win = new JFrame();
    TableEditorPanel panel = new TableEditorPanel(new Vector(0), encodedStrings[49], encodedStrings[48], database, MODE_0);
    win.getContentPane().add(panel);
    win.setSize(500, 300);
    win.setVisible(true);
    if (guard != 0)
      AppState.counter++;
  } //main


  /**
   * Adds a state listener, unless it is already registered.
   */
  public void addStateListener(StateListener listener) {
    //Already registered?
    if (listeners.contains(listener))
      return;

    //It's new.
    listeners.addElement(listener);
  } //addStateListener


  /**
   * Removes a state listener, if present.
   */
  public void removeStateListener(StateListener listener) {
    //No listeners?
    if (listeners.size() < 1)
      return;

    //Remove it from the list, if present.
    listeners.remove(listener);
  } //removeStateListener


  /**
   * Removes all state listeners.
   */
  public void clearStateListeners() {
    listeners.removeAllElements();
  } //clearStateListeners


  /**
   * Passes the given state to every state listener.
   */
  private void notifyStateListeners(boolean value) {
    final int guard = DebugFlags.loopGuard;
    //Clone so listeners may add and remove listeners from w/i this method
    Vector tmp = (Vector)listeners.clone();

    //Pass it on
    LOOP: for (int i = 0; i < tmp.size(); ++i) {
      StateListener listener = (StateListener)tmp.elementAt(i);
      listener.editableChanged(value);
      if (guard != 0)
        break LOOP;
    } //for
  } //notifyStateListeners

  //END Listener stuff-------------------------------------------------------

  // These static wrapper methods let the listener classes call the private members.

  static void callDoNothing(TableEditorPanel editorPanel) {
	  editorPanel.doNothing();
	  }

  static void callRefreshTable(TableEditorPanel editorPanel) {
	  editorPanel.refreshTable();
  }

  static void callFillDetailCombo(TableEditorPanel editorPanel) {
	  editorPanel.fillDetailCombo();
  }

  static void callFillValueCombo(TableEditorPanel editorPanel) {
	  editorPanel.fillValueCombo();
  }

  static boolean callAddRow(TableEditorPanel editorPanel) {
	  return editorPanel.addRow();
  }

  static void callDeleteRows(TableEditorPanel editorPanel) {
	  editorPanel.deleteRows();
  }

  static void callUpdateRow(TableEditorPanel editorPanel) {
	  editorPanel.updateRow();
  }

  static void callLoadRowToForm(TableEditorPanel editorPanel) {
	  editorPanel.loadRowToForm();
  }

  // Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
      } catch(ClassNotFoundException exception) {
    	  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
  }
  }


  static ImageIcon getIcon(TableEditorPanel editorPanel) {
	  return editorPanel.icon;
  }

  //Single characters get an extra mask before decodeString.
  private static char [] decodeChars(String input) {
    char [] chars = input.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0xD;
    return chars;
  }

  //Masks each character with a key that repeats every five characters.
  private static String decodeString(char[] input) {
	  char[] chars=input;
	  for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	      case 0: key = 0x35; break;
	      case 1: key = 0x55; break;
	      case 2: key = 0x2F; break;
	      case 3: key = 0x47; break;
	      default: key = 0xD;
	    }
	    chars[i] = (char)(chars[i] ^ key);
	  }
	  return new String(chars).intern();
	}

}
