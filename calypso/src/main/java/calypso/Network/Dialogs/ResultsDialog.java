package calypso.Network.Dialogs;

import calypso.AppState;
import calypso.DatabaseException;
import calypso.Messages;
import calypso.MainFrame;
import calypso.Network.Protocol.ProtocolRequest;
import calypso.Utilities.ColumnComparator;
import calypso.Utilities.Utils;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog listing transaction rows in one of three modes.
 *
 * Depending on the mode, the primary button runs the mode's update on the
 * selected rows. In pending mode the identifiers of the changed rows are
 * also sent to the server using a ProtocolRequest.
 */
public class ResultsDialog extends JDialog
{
  /** Dialog mode for active transactions. */
  public static final int MODE_ACTIVE = 0;

  /** Dialog mode for pending transactions. */
  public static final int MODE_PENDING = 1;

  /** Dialog mode for historical transactions. */
  public static final int MODE_HISTORY = 2;

  /** Localized messages used by the dialog. */
  static ResourceBundle bundle;

  /** Logger used for dialog-related diagnostic messages. */
  private Logger logger = Logger.getLogger(getClass().getName());

  /** Main panel containing the dialog layout. */
  JPanel mainPanel = new JPanel();

  /** Panel holding the results table. */
  JPanel tablePanel = new JPanel();

  /** Panel holding the action buttons. */
  JPanel buttonPanel = new JPanel();

  /** Primary action button; its action depends on the mode. */
  JButton actionButton = new JButton();

  /** Closes the dialog. */
  JButton closeButton = new JButton();

  /** Opens the file at exportPath in the browser. */
  JButton helpButton = new JButton();

  /** Secondary action button, visible only in history mode. */
  JButton extraButton = new JButton();

  /** Scroll pane wrapping the results table. */
  JScrollPane tableScroll = new JScrollPane();

  /** Stores table column names retrieved from the resource bundle. */
  Vector columnNames = new Vector(0);

  /** Titled border around the table panel. */
  TitledBorder border;

  /** Parent application frame. */
  JFrame owner;

  /** Utility helper used for application-wide UI utilities. */
  calypso.Utilities.Utils utils = new calypso.Utilities.Utils();

  /** Database connection source used to load and update transactions. */
  calypso.DatabaseConnection dataSource;

  /** Grid panel used to position the table within the dialog. */
  JPanel gridPanel = new JPanel();

  /** Grid layout of the grid panel. */
  GridLayout gridLayout = new GridLayout();

  /** Spacer panel on the left side of the dialog. */
  JPanel leftSpacer = new JPanel();

  /** Spacer panel on the right side of the dialog. */
  JPanel rightSpacer = new JPanel();

  /** Layout of the main panel. */
  BorderLayout borderLayout = new BorderLayout();

  /** Indicates whether dialog initialization failed. */
  private boolean initFailed = false;

  /** Selected dialog mode (active / pending / history). */
  private int mode = MODE_ACTIVE;

  /** Main table displaying transaction rows. */
  ResultsTable table = new ResultsTable(this);

  GridBagLayout gridBagLayout = new GridBagLayout();

  /** Stores simple sort state for each table column. */
  Vector sortState = new Vector(0);

  /** Decoded string table. */
  private static String[] STRINGS = { decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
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
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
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
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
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
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")) };

  static {
    bundle = ResourceBundle.getBundle(decodeString(toXorChars("")));
  }

  /** Resource key for the column names in active mode. */
  private static final String d_COLUMNS = STRINGS[64];

  /** Resource key for the file path in active mode. */
  private static final String d_EXPORT  = STRINGS[57];

  /** Resource key for the column names in history mode. */
  private static final String d_HISTORY = STRINGS[55];

  /** Resource key for the column names in pending mode. */
  private static final String d_PENDING = STRINGS[82];

  /** Resource key for the label of the first confirmation option. */
  private static final String d_MESSAGES = STRINGS[34];

  /** Encoded resource key used for dialog title localization. */
  private static final String d_DIALOG = STRINGS[11];

  /** Path of the file opened by the help button. */
  private String exportPath = STRINGS[15];

  /** Response bytes received by the request thread. */
  private byte[] responseData = null;

  /** Set when the request thread has finished. */
  private volatile boolean threadDone = false;

  /** Column class the cell renderer is registered for. */
  static Class rendererClass;

  public ResultsDialog(JFrame parentFrame, calypso.DatabaseConnection dbConnection, int dialogMode)
  {
    super(parentFrame, true);
    try {
      owner = parentFrame;
      dataSource = dbConnection;
      mode = dialogMode;
      initComponents();
      loadTable(true);
      registerDialog();
      addListeners();
      Utils.prepareWindow(this);
    }
    catch (Exception ex) {
      initFailed = true;
      ((MainFrame)parentFrame).showMessage(STRINGS[17], STRINGS[16]);
      if (AppState.isOfflineMode())
        System.err.println(STRINGS[14] + ex.getMessage());
      if (AppState.isOfflineMode())
        ex.printStackTrace();
    }
  }

  public static void main(String[] args) {
    ResultsDialog dlg = new ResultsDialog(new MainFrame(new calypso.MainApp()),null,MODE_ACTIVE);
    dlg.setVisible(true);
    System.exit(0);
  }

  /**
   * Creates and configures the user interface.
   * Localized titles and button labels are loaded from the resource bundle.
   */
  private void initComponents() throws Exception {
    setTitle(bundle.getString(d_DIALOG));
    String dialogTitle = "";
    if ( mode == MODE_ACTIVE ) dialogTitle = bundle.getString(STRINGS[5]);
    if ( mode == MODE_PENDING ) dialogTitle = bundle.getString(STRINGS[6]);
    if ( mode == MODE_HISTORY ) {
      dialogTitle = bundle.getString(STRINGS[13]);
      setTitle(bundle.getString(STRINGS[1]));
    }
    border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),dialogTitle);
    mainPanel.setLayout(borderLayout);
    tablePanel.setLayout(gridBagLayout);
    actionButton.setText(bundle.getString(STRINGS[2]));
    actionButton.addActionListener(new ActionButtonListener(this));
    closeButton.setText(bundle.getString(STRINGS[3]));
    closeButton.addActionListener(new CloseButtonListener(this));
    helpButton.setText(bundle.getString(STRINGS[4]));
    helpButton.addActionListener(new HelpButtonListener(this));
    tablePanel.setBorder(border);
    gridPanel.setLayout(gridLayout);
    mainPanel.setDebugGraphicsOptions(0);
    leftSpacer.setPreferredSize(new Dimension(20, 10));
    rightSpacer.setPreferredSize(new Dimension(20, 10));
    tableScroll.getViewport().setBackground(Color.white);
    getContentPane().add(mainPanel, STRINGS[10]);
    extraButton.setText(bundle.getString(STRINGS[12]));
    buttonPanel.add(actionButton, null);
    buttonPanel.add(extraButton, null);
    if ( mode != MODE_HISTORY ) extraButton.setVisible(false);
    buttonPanel.add(closeButton, null);
    buttonPanel.add(helpButton, null);
    mainPanel.add(leftSpacer, STRINGS[9]);
    mainPanel.add(rightSpacer, STRINGS[0]);
    mainPanel.add(gridPanel, STRINGS[10]);
    gridPanel.add(tablePanel, null);
    tablePanel.add(tableScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -200, -167));
    tableScroll.getViewport().add(table, null);
    table.setDefaultRenderer( rendererClass == null ? (rendererClass = loadClass(STRINGS[7])) : rendererClass, new ResultsCellRenderer(this) );
    mainPanel.add(buttonPanel, STRINGS[8]);
    pack();
  }

  /** Adds listeners used to handle dialog events. */
  private void addListeners() {
    addWindowListener(new DialogWindowListener(this));
    table.getTableHeader().addMouseListener(new HeaderMouseListener(this));
    extraButton.addActionListener(new ExtraButtonListener(this));
  }

  /** Closes the dialog window. */
  private void hideDialog() {
    setVisible(false);
  }

  /** Registers this dialog with the utility helper. */
  private void registerDialog() {
    utils.registerWindow(this);
  }

  /**
   * Loads rows into the transaction table according to the current mode.
   *
   * @param firstLoad true if the table columns should be added
   */
  private void loadTable(boolean firstLoad)  {
    if ( owner instanceof MainFrame )
    {
      if ( mode == MODE_ACTIVE ) loadActiveRows(firstLoad);
      if ( mode == MODE_PENDING )  loadPendingRows(firstLoad);
      if ( mode == MODE_HISTORY ) loadHistoryRows(firstLoad);
      sortState.setElementAt("",0);
      table.getTableHeader().setReorderingAllowed(false);
    }
  }

  /**
   * Adds table column names read from the resource bundle.
   *
   * @param key the resource bundle key containing the column names
   */
  private void addColumns(String key) {
    StringTokenizer st = new StringTokenizer(bundle.getString(key),"");
    while ( st.hasMoreTokens() ) {
      sortState.add("");
      columnNames.add(st.nextToken());
    }
  }

  /**
   * Loads active transactions from the database.
   *
   * <p>If the second column of a row is blank, it is filled with the
   * value produced by <code>Utils.toDisplayString()</code> from the third
   * column. The third column is then removed.</p>
   *
   * @param firstLoad true if table column headers should be created
   */
  private void loadActiveRows(boolean firstLoad) {
      if ( firstLoad ) addColumns(d_COLUMNS);
      String sql = STRINGS[59];
      Vector columns = new Vector(0);
      columns.add(STRINGS[58]);
      columns.add(STRINGS[62]);
      columns.add(STRINGS[61]);
      Vector data;
      try {
          data = dataSource.queryRows(sql, columns);
          for ( int i = 0; i < data.size(); i++ )
          {
              Vector row = (Vector)data.get(i);
              if ( row.get(1).toString().trim().length() == 0 ) row.setElementAt(Utils.toDisplayString(row.get(2).toString()),1);
              row.removeElementAt(2);
          }
      } catch (DatabaseException ex) {
          if ( AppState.isOfflineMode() ) System.err.println( STRINGS[63] + ex.getMessage());
          return;
      }
      try {
          exportPath = bundle.getString(d_EXPORT);
      }
      catch ( MissingResourceException x )
      {
          if ( AppState.isOfflineMode() ) System.err.println( STRINGS[60] + x.getMessage() );
      }
      table.setModel( new DefaultTableModel(data, columnNames) );
      table.revalidate();
      if ( table.getModel().getRowCount() > 0 ) table.setRowSelectionInterval(0, 0);
  }

  /**
   * Loads pending transactions from the database.
   *
   * <p>The first column of each row is replaced with the value produced
   * by <code>Utils.toDisplayString()</code>.</p>
   *
   * @param firstLoad true if table column headers should be created
   */
  private void loadPendingRows(boolean firstLoad) {
      if ( firstLoad ) addColumns(d_PENDING);
      String sql = STRINGS[79];
      Vector columns = new Vector(0);
      columns.add(STRINGS[23]);
      columns.add(STRINGS[83]);
      Vector data;
      try {
          data = dataSource.queryRows(sql, columns);
          if ( data.size() > 0 ) {
              for ( int i = 0; i < data.size(); i++ ) {
                  Vector row = (Vector)data.get(i);
                  row.setElementAt(Utils.toDisplayString(row.get(0).toString()), 0);
                  data.setElementAt(row, i);
              }
          }
      } catch (DatabaseException ex) {
          if ( AppState.isOfflineMode() ) System.err.println( STRINGS[81] + ex.getMessage());
          return;
      }
      try {
          exportPath = bundle.getString(STRINGS[80]);
      }
      catch ( MissingResourceException x )
      {
          if ( AppState.isOfflineMode() ) System.err.println( STRINGS[60] + x.getMessage() );
      }
      table.setModel( new DefaultTableModel(data, columnNames) );
      table.revalidate();
      if ( table.getModel().getRowCount() > 0 ) table.setRowSelectionInterval(0, 0);
  }

  /**
   * Loads historical transactions from the database.
   *
   * @param firstLoad true if table column headers should be created
   */
  private void loadHistoryRows(boolean firstLoad) {
      if ( firstLoad ) addColumns(d_HISTORY);
      String sql = STRINGS[54];
      Vector columns = new Vector(0);
      columns.add(STRINGS[51]);
      columns.add(STRINGS[53]);
      columns.add(STRINGS[50]);
      Vector data;
      try {
          data = dataSource.queryRows(sql, columns);
      } catch (DatabaseException ex) {
          if ( AppState.isOfflineMode() ) System.err.println( STRINGS[56] + ex.getMessage());
          return;
      }
      try {
          exportPath = bundle.getString(STRINGS[52]);
      }
      catch ( MissingResourceException x )
      {
          if ( AppState.isOfflineMode() ) System.err.println( STRINGS[49] + x.getMessage() );
      }
      table.setModel( new DefaultTableModel(data, columnNames) );
      table.revalidate();
      if ( table.getModel().getRowCount() > 0 ) table.setRowSelectionInterval(0, 0);
  }

  void onAction(ActionEvent e) {
    performAction();
  }

  /** Closes the dialog when the close button is pressed. */
  void onClose(ActionEvent e) {
    hideDialog();
  }

  void onHelp(ActionEvent e) {
    openInBrowser();
  }

  /**
   * Executes the primary operation depending on the window mode.
   *
   * <ul>
   *   <li>Pending mode: submit selected transactions</li>
   *   <li>Active mode: deactivate selected transactions</li>
   *   <li>History mode: delete selected transactions</li>
   * </ul>
   */
  private void performAction()
  {
    setBusy(true);
    if ( mode == MODE_PENDING ) submitSelected();
    if ( mode == MODE_ACTIVE ) deactivateSelected();
    if ( mode == MODE_HISTORY ) deleteSelected();
    loadTable(false);
    setBusy(false);
    if ( table.getRowCount() < 1 )
    {
      actionButton.setEnabled(false);
      extraButton.setEnabled(false);
      closeButton.requestFocus();
    }
  }

  /**
   * Deactivates all selected active transactions.
   *
   * <p>For each selected row, the transaction identifier stored in
   * column 0 is appended to a statement that is then executed.</p>
   */
  private void deactivateSelected()  {
      int[] rows = table.getSelectedRows();
      if ( rows.length == 0 ) return;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      String sql = STRINGS[47];
      boolean changed = false;
      for ( int i = 0; i < rows.length; i++ ) {
          Object key = model.getValueAt(rows[i], 0);
          try {
              if ( dataSource.execute(sql + key + "") ) changed = true;
          } catch (DatabaseException ex) {
              if ( AppState.isOfflineMode() ) System.err.println( STRINGS[48] + ex.getMessage());
              AppState.report(true, STRINGS[48] + ex.getMessage());
          }
      }
      if ( changed ) {
          table.revalidate();
          ((MainFrame)owner).refresh(20);
      }
  }

  /**
   * Activates all selected pending transactions and notifies the
   * server.
   *
   * <p>For each selected row, the identifier in column 0 is parsed as a
   * hexadecimal number, its detail rows are loaded and a series of
   * statements is executed for it.</p>
   *
   * <p>The identifiers of the changed transactions are collected and
   * sent to the server with <code>sendRequest()</code>.</p>
   */
  private void submitSelected()  {
      int[] rows = table.getSelectedRows();
      Vector transactionIds = new Vector(0);
      if ( rows.length == 0 ) return;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      String sql = STRINGS[74];
      String moveTransaction = STRINGS[71];
      String deleteDetails = STRINGS[67];
      String updateFlags = STRINGS[76];
      String insertActive = STRINGS[73];
      String deletePending = STRINGS[75];
      String insertDetails = STRINGS[68];
      String selectTransactions = STRINGS[66];
      Vector cachedTransactions = new Vector(0);
      boolean changed = false;
      for ( int i = 0; i < rows.length; i++ ) {
          Object key = model.getValueAt(rows[i], 0);
          try {
              dataSource.setAutoCommitRetry(false);
              long TXID = Long.parseLong(key.toString(),16);
              int TUID = lookupIndex(TXID);
              Vector details = loadDetails(TXID);
              String keys, msgs;
              if ( details.size() > 0 ) {
                  StringBuffer names = new StringBuffer("");
                  StringBuffer ids = new StringBuffer("");
                  String name = "";
                  for ( int j = 0; j < details.size(); j++ ) {
                      String val = ((Vector)details.get(j)).get(0).toString();
                      if ( val != null && val.length() > 10 ) {
                          names.append(lookupIndex(Long.parseLong(val)) + "");
                          ids.append(val+"");
                      }
                      details.setElementAt(val,j);
                  }
                  if ( names.length() > 0 ) msgs = "" + names.toString() + TUID + "";
                  else msgs = "" + TUID + "";
                  if ( ids.length() > 0 ) keys = "" + ids.toString() + TXID + "";
                  else keys = "" + TXID + "" + details + "";
              } else {
                  keys = "" + TXID + "";
                  msgs = "" + TUID + "";
              }
              Vector columns = new Vector(1);
              columns.add(STRINGS[69]);
              Vector cached = dataSource.queryRows(selectTransactions + keys, columns);
              String cachedText = cachedTransactions.toString();
              for ( int j = 0; j < cached.size(); j++ ) {
                  Object val = ((Vector)cached.get(j)).get(0);
                  if ( cachedText.indexOf(val + "") == -1 ) cachedTransactions.add(cached.get(j));
              }
              if ( dataSource.execute(deleteDetails + keys) &&
                      dataSource.execute(updateFlags + msgs) &&
                      dataSource.execute(insertActive + keys) &&
                      dataSource.execute(deletePending + keys) &&
                      dataSource.execute(insertDetails + keys) ) {
                  if ( dataSource.execute(sql + keys) ) {
                      dataSource.execute(moveTransaction + keys);
                      dataSource.commit();
                      transactionIds.add(TXID + "");
                      for ( int j=0; j < details.size(); j++ ) transactionIds.add(details.get(j));
                      changed = true;
                  }
              } else throw new Exception(STRINGS[77] + key);
              dataSource.setAutoCommitRetry(true);
          } catch (Exception ex) {
              System.err.println(STRINGS[65] + key + STRINGS[70] + ex.getMessage());
              try {
                  dataSource.rollback();
                  dataSource.setAutoCommitRetry(true);
              } catch (DatabaseException e) {
                  System.err.println(STRINGS[65] + key + STRINGS[70] + e.getMessage());
              }
              continue;
          }
      }
      if ( changed ) {
          boolean success = sendRequest(transactionIds);
          if ( !success ) AppState.report(true, STRINGS[72]);
          table.revalidate();
          ((MainFrame)owner).refresh(20);
      }
  }

  /**
   * Loads detailed transaction items associated with a transaction
   * identifier.
   *
   * @param transactionId the transaction identifier
   * @return a vector of detail rows, or an empty vector if an error occurs
   */
  private Vector loadDetails(long transactionId) {
      try {
          Vector columns = new Vector(0);
          columns.add(STRINGS[23]);
          String sql = STRINGS[22] + Utils.toIdString(transactionId) + "";
          return dataSource.queryRows(sql, columns);
      } catch (Exception ex) {
          logError(STRINGS[24] + transactionId + STRINGS[25] + ex.getMessage());
          return new Vector(0);
      }
  }

  /**
   * Deletes all selected history transactions after confirmation.
   *
   * <p>For each selected row, the value in column 1 is appended to the
   * statements that are executed.</p>
   */
  private void deleteSelected()  {
      int[] rows = table.getSelectedRows();
      if ( rows.length == 0 ) return;
      Object[] opts = { getStringOrDefault(d_MESSAGES,STRINGS[40]),getStringOrDefault(STRINGS[27],STRINGS[39]) };
      if ( JOptionPane.showOptionDialog(this,
              getStringOrDefault(STRINGS[29],STRINGS[31]),
              getStringOrDefault(STRINGS[37],STRINGS[28]),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,opts,opts[0]) != 0 ) return;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      String sql = STRINGS[33];
      boolean changed = false;
      for ( int i = 0; i < rows.length; i++ ) {
          Object key = model.getValueAt(rows[i], 1);
          try {
              if ( dataSource.execute(sql + key + "") ) {
                  dataSource.execute(STRINGS[35] + key + "");
                  dataSource.execute(STRINGS[38] + key + "");
                  dataSource.execute(STRINGS[36] + key + "");
                  dataSource.execute(STRINGS[32]+ key + "");
                  changed = true;
              }
          } catch (DatabaseException ex) {
              if ( AppState.isOfflineMode() ) {
                  System.err.println(Utils.logPrefix() + STRINGS[26] + STRINGS[30] + ex.getMessage());
              }
              AppState.report(true, STRINGS[26] + STRINGS[30] + ex.getMessage());
          }
      }
      if ( changed ) table.revalidate();
  }

  /**
   * Sends activated transaction IDs to the configured server using the
   * custom protocol.
   *
   * <p>The server address is taken from the second entry of the main
   * frame's server list. The request runs on a separate thread; this
   * method waits until it has finished and then evaluates the
   * response.</p>
   *
   * @param transactionIds list of activated transaction identifiers
   * @return true if the server accepted the request, otherwise false
   */
  private boolean sendRequest(Vector transactionIds) {
    boolean result = false;
    Vector servers = ((MainFrame)owner).getServers();
    if ( servers.size() < 2 ) return result;
    Vector configData = (Vector)servers.get(1);
    String address = configData.get(1).toString().trim();
    long serverId = Long.parseLong(configData.get(0).toString());
    ProtocolRequest request = new ProtocolRequest(serverId,transactionIds);
    responseData = null;
    threadDone = false;
    new Thread(new RequestSender(this, 22 - 3, request.toBytes(), 10000, address)).start();

    // Wait for the request thread to finish.
    while ( !threadDone ) ;
    if ( responseData != null ) {
      ProtocolRequest reply = new ProtocolRequest(responseData);
      if ( !reply.hasError() ) result = reply.isSuccess();
    }
    return result;
  }

  /**
   * Asks for confirmation and then executes a statement over the values
   * in column 1 of the selected rows.
   *
   * @return false if the statement failed with an error, otherwise the
   *         result of the statement, or true if nothing was executed
   */
  private boolean confirmSelection() {
      int[] rows = table.getSelectedRows();
      if ( rows.length == 0 ) return true;
      try {
          Object[] opts = { getStringOrDefault(d_MESSAGES,STRINGS[40]),getStringOrDefault(STRINGS[27],STRINGS[39]) };
          if ( JOptionPane.showOptionDialog(this,
                  getStringOrDefault(STRINGS[46],STRINGS[44]),
                  getStringOrDefault(STRINGS[41],STRINGS[28]),
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.WARNING_MESSAGE,
                  null,opts,opts[0]) != 0 ) return true;
          setBusy(true);
          StringBuffer tids = new StringBuffer("");
          for ( int i = 0; i < rows.length; i++ ) {
              tids.append("" + table.getValueAt(rows[i], 1) + STRINGS[42]);
          }
          if ( tids.length() > 0 ) {
              tids.insert(0, '(');
              tids.setCharAt(tids.length() - 1, ')');
              return dataSource.execute(STRINGS[45] + tids.toString());
          }
      } catch (Exception ex) {
          logError(STRINGS[43] + ex.getMessage());
          AppState.report(true, STRINGS[43] + ex.getMessage());
          return false;
      } finally {
          setBusy(false);
      }
      return true;
  }

  /** Updates the cursor and buttons to reflect a busy or idle state. */
  private void setBusy(boolean busy) {
      if ( busy ) {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      else setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      helpButton.setEnabled( !busy );
      actionButton.setEnabled( !busy );
  }

  /**
   * Sorts rows in the table based on the selected column.
   *
   * <p>This implementation reverses the sorted row order when the
   * sort state for the column matches.</p>
   *
   * @param col column index to sort by
   */
  private void sortByColumn(int col) {
      ColumnComparator comparator = new ColumnComparator(col);
      Collections.sort(((DefaultTableModel)table.getModel()).getDataVector(),comparator);
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      if ( sortState.get(col).equals("") ) {
          for ( int i=model.getRowCount()-1, j=0; j<model.getRowCount(); j++ ) {
              model.moveRow(i,i,j);
          }
          sortState.setElementAt("",col);
      } else sortState.setElementAt("",col);
      table.repaint();
  }

  /** Opens the file at exportPath in the system web browser. */
  private void openInBrowser() {
    try {
      Browser.init();
      File file = new File( exportPath );
      String url = file.toURL().toString();
      if ( !file.exists() ) throw new Exception( STRINGS[20] + file.getAbsoluteFile() + "" );
      Browser.displayURL( url );
    }
    catch ( Exception x )
    {
      if ( AppState.isOfflineMode() ) System.err.println( x.getMessage() );
      JOptionPane.showMessageDialog( this, x.getMessage(), bundle.getString( STRINGS[21] ), JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * Looks up the index value stored for the given identifier.
   *
   * @param UID the identifier to look up
   * @return the stored value, or 0 if no row was found
   * @throws Exception if the lookup fails
   */
  private int lookupIndex(long UID) throws Exception {
      try {
          String sql = STRINGS[19] + UID;
          Vector itemData = new Vector(0);
          Vector fieldNames = new Vector(0);
          fieldNames.add(STRINGS[18]);
          itemData = dataSource.queryRows(sql, fieldNames);
          if ( itemData.size() > 0 ) return Integer.parseInt((String)((Vector)itemData.get(0)).get(0));
      } catch (Exception ex) {
          throw new Exception(Messages.getMessage(37));
      }
      return 0;
  }

  /**
   * Logs an error message if offline diagnostics are enabled.
   *
   * @param error the message to log
   */
  private void logError(String error) {
      if ( AppState.isOfflineMode() )
          System.err.println(Utils.logPrefix() + STRINGS[78] + error);
  }

  /**
   * Attempts to retrieve a string from the resource bundle.
   * If lookup fails, the provided default value is returned.
   *
   * @param key resource bundle key
   * @param defaultResult fallback value
   * @return retrieved resource string or fallback value
   */
  private String getStringOrDefault(String key, String defaultResult)
  {
    try
    {
      return bundle.getString( key );
    }
    catch ( Exception x )
    {
      logError( STRINGS[84] + x.getMessage() );
    }
    return defaultResult;
  }

  public void setVisible(boolean v) {
    if ( initFailed ) return;
    super.setVisible(v);

  }

  static Class loadClass(String s)
  {
  try
  {
    return Class.forName(s);
  }
  catch(ClassNotFoundException e){
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
  }
  }

  static void closeDialog(ResultsDialog dialog) {
    dialog.hideDialog();
  }

  static void sortTable(ResultsDialog dialog, int col) {
    dialog.sortByColumn(col);
  }

  static boolean requestConfirmation(ResultsDialog dialog) {
    return dialog.confirmSelection();
  }

  static void reloadTable(ResultsDialog dialog, boolean firstLoad) {
    dialog.loadTable(firstLoad);
  }

  static byte[] setResponseData(ResultsDialog dialog, byte[] data) {
    dialog.responseData = data;
    return data;
  }

  static boolean setThreadDone(ResultsDialog dialog, boolean done) {
    dialog.threadDone = done;
    return done;
  }

  /**
   * First stage of the string decoding: a single character is XORed
   * with 0x1a.
   *
   * @param in input string
   * @return characters of the input
   */
  private static char[] toXorChars(String in) {
    char[] _in = in.toCharArray();
    if ( _in.length == 1 ) _in[0] ^= 26;
    return _in;
  }

  /** Second stage of the string decoding: XORs each character with a repeating five-value key. */
  private static String decodeString(char[] _in)
  {
    if (_in.length == 0) return "";
    int i = 0;
    do
    {
      int a;
      switch (i % 5)
      {
        case 0:
          a = 60;
          break;
        case 1:
          a = 120;
          break;
        case 2:
          a = 53;
          break;
        case 3:
          a = 119;
          break;
        default:
          a = 26;
          break;
      }
      _in[i] ^= a;
      i++;
    }
    while (i < _in.length);

    return new String(_in).intern();
  }

}
