/*
 * Builds a summary panel for one target. The constructor stores the session, lays out the
 * components and loads four translated labels. setTargetName then runs refreshSummary, which
 * queries the session twice and writes the labels and the returned values side by side into
 * summaryTable. Separate helpers fill a proxy table and a role detail table from a RecordSession,
 * and the logging helpers prefix each message with the target's display name. The proxy and detail
 * scroll areas are created hidden.
 */
package calypso;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import calypso.Utilities.Utils;
import calypso.Utilities.table.ColumnWidthRenderer;
import calypso.Utilities.table.SortableHeader;

public class TargetSummaryPanel extends ChildContext {

  /**
   * Looked up once, when the class loads, and shared by all instances; translate reads its keys
   * from it.
   */
  static ResourceBundle bundle = ResourceBundle.getBundle(decodeChars(buildString("")));
  /**
   * Named after the runtime class, so a subclass logs under its own name.
   */
  private Logger logger = Logger.getLogger(this.getClass().getName());

  /**
   * Both refreshSummary and fillDetailTable send their queries through this session; setConnection
   * can replace it after construction.
   */
  Session connection;
  // Components
  JPanel mainPanel = new JPanel();
  JScrollPane proxyScroll = new JScrollPane();
  JTable proxyTable = new JTable();
  /**
   * Holds label/value pairs in two columns; it is disabled in initComponents so its cells cannot
   * be edited.
   */
  JTable summaryTable = new JTable();
  GridBagLayout gridLayout = new GridBagLayout();
  GridBagLayout rootLayout = new GridBagLayout();
  JScrollPane detailScroll = new JScrollPane();
  /**
   * initDetailTable assigns a new table object to this field, and configureDetailColumns then
   * reads whatever table the field currently holds.
   */
  JTable detailTable = new JTable();

  // Labels taken from the resources depending on the language chosen
  Vector labels;
  /**
   * Stays null until setTargetName; while it is null the logging helpers use strings[20] as their
   * prefix instead of a display name.
   */
  String targetName = null;

  /**
   * Code elsewhere reads these entries by index, so their order must be kept. Each entry is built
   * at class initialisation by passing it through buildString and then decodeChars.
   */
  private static String[] strings = {
        decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString("")), decodeChars(buildString("")),
        decodeChars(buildString(""))
  };

  /** Crea un componente summary panel */
  public TargetSummaryPanel(Session connection) {
    // The superclass receives the session, and setConnection also keeps it in this class's own
    // field for the queries.
    super(connection);
    setConnection(connection);
    // If layout or label loading fails, the stack trace is printed and construction still
    // finishes.
    try {
      this.initComponents();
      loadLabels();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** metodo initComponents */
  void initComponents() throws Exception {
    setLayout(rootLayout);
    setBackground(Color.white);
    setMinimumSize(new Dimension(594, 482));
    setPreferredSize(new Dimension(594, 482));

    mainPanel.setPreferredSize(new Dimension(594, 482));
    mainPanel.setMinimumSize(new Dimension(100, 200));
    mainPanel.setBackground(Color.white);
    mainPanel.setAlignmentX(0.0F);
    mainPanel.setMaximumSize(new Dimension(594, 482));
    mainPanel.setLayout(gridLayout);
    summaryTable.setEnabled(false);
    // The main panel fills the whole root cell. The negative internal padding reduces its minimum
    // size by 8 pixels in width and 5 in height.
    this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(6, 7, 6, 10), -8, -5));
    // Grid rows run from top to bottom: row 0 is the summary table, row 1 the proxy scroll area
    // and row 2 the detail scroll area.
    mainPanel.add(proxyScroll,
                  new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(14, 22, 10, 15), 95,
                                         -237));
    mainPanel.add(summaryTable, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 19, 0, 15), 202, -24));
    mainPanel.add(detailScroll, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 22, 0, 15), 95, 0));
    detailScroll.getViewport().add(detailTable, null);
    proxyScroll.getViewport().add(proxyTable, null);
    // The font family name is read from strings[29].
    summaryTable.setFont(new Font(strings[29], Font.BOLD, 12));
    summaryTable.setForeground(new Color(100, 102, 156));
    summaryTable.setDoubleBuffered(true);
    summaryTable.setMaximumSize(new Dimension(350, 300));
    summaryTable.setPreferredSize(new Dimension(350, 300));
    summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    summaryTable.setGridColor(Color.white);
    summaryTable.setRowHeight(22);
    summaryTable.setRowSelectionAllowed(false);
    summaryTable.setColumnSelectionAllowed(false);
    summaryTable.setCellSelectionEnabled(false);

    // Neither scroll area is made visible again anywhere in this class.
    proxyTable.setEnabled(false);
    detailScroll.setVisible(false);
    proxyScroll.setVisible(false);
  }

  /**
   * Stores the name before refreshing, because refreshSummary builds its query from the field and
   * not from its argument.
   */
  public void setTargetName(String targetName) {
    this.targetName = targetName;
    this.refreshSummary(this.targetName);
  }

  @Override
  public void onChanged(Object o) {
  }

  public void setConnection(Session sConnection) {
    this.connection = sConnection;
  }

  /**
   * The targetName argument only appears in the trace; the query uses this.targetName. vColumns
   * holds the label vector at index 0 and the value vector at index 1.
   */
  public void refreshSummary(String targetName) {

    traceEntry(strings[25], targetName);

    Vector vColumns = new Vector(4);
    vColumns.add(labels); // Column name vector
    Vector vData = new Vector(2);

    // Before the query these two names describe the requested columns; the query result then
    // replaces vData.
    vData.add(strings[2]);
    vData.add(strings[22]);

    try {
      // Consult for details
      String sQuery = strings[23] + this.targetName;
      vData = this.connection.query(sQuery, vData);
      // Only a single matching row is reshaped. With zero rows or several rows, vData keeps the
      // raw query result.
      if (vData.size() == 1) {
        vData = ((Vector) vData.get(0));

        // We consult once again to get the real name of the user
        sQuery = strings[26] + vData.get(1);

        Vector vUserName = new Vector(1);
        vUserName.add(strings[27]);
        vUserName = connection.query(sQuery, vUserName);
        if (vUserName.size() == 1) {
          // Example: a row [a, u] becomes [a, N, u] once the name N is inserted, [a, N, U] after
          // index 2 becomes a display name, and [a, T, N, U] after the target's display name T is
          // inserted. That gives four values, one for each of the four labels.
          vData.insertElementAt( ( (Vector) vUserName.get(0)).get(0),
                                1);
          if (Flags.active) {
            vData.insertElementAt(vData.get(1), 1);
          }
        }
        else {
          // When no single user row is found, u is duplicated instead, so the row still grows to
          // three entries before the later steps.
          vData.insertElementAt(vData.get(1), 1);
        }

        vData.setElementAt(Utils.toDisplayName(vData.get(2).toString()), 2);
        vData.insertElementAt(Utils.toDisplayName(this.targetName), 1);

      }

    }
    catch (Exception ex) {
      // On failure the value column is emptied, so the labels are shown with no values.
      logInfo(strings[28] + Utils.toDisplayName(this.targetName) + strings[24] +
               ex.getMessage());
      vData.clear();
    }

    vColumns.add(vData);

    // Escribimos los datos en la tabla
    DefaultTableModel tableModel = new DefaultTableModel( ( (Vector) vColumns.
        get(0)).size(),
        2);
    tableModel.setColumnCount(0);
    tableModel.addColumn("", (Vector) vColumns.get(0));
    tableModel.addColumn("", (Vector) vColumns.get(1));
    summaryTable.setModel(tableModel);
    (((DefaultTableModel)summaryTable.getModel())).fireTableStructureChanged();

    traceExitPlain(strings[25]);
  }

  /**
   * Empties the proxy table one row at a time, then sets four localised headers and fixed
   * preferred widths, then appends each entry vector of the record session as a row.
   */
  private void fillProxyTable(RecordSession rs) {
    DefaultTableModel dtm = ( (DefaultTableModel) proxyTable.getModel());
    while (proxyTable.getRowCount() > 0) {
      ( (DefaultTableModel) proxyTable.getModel()).removeRow(0);
      if (Flags.active) {
        break;
      }
    }

    String[] saColumns = new String[] {
        Messages.get(480), Messages.get(481), Messages.get(482), Messages.get(483)};
    dtm.setColumnIdentifiers(saColumns);

    javax.swing.table.TableColumn c1 = proxyTable.getColumnModel().getColumn(
        0);
    javax.swing.table.TableColumn c2 = proxyTable.getColumnModel().getColumn(
        1);
    javax.swing.table.TableColumn c3 = proxyTable.getColumnModel().getColumn(
        2);
    javax.swing.table.TableColumn c4 = proxyTable.getColumnModel().getColumn(
        3);

    c1.setPreferredWidth(80);
    c2.setPreferredWidth(100);
    c3.setPreferredWidth(120);
    c4.setPreferredWidth(125);

    Vector vData = new Vector(0);
    vData = rs.getEntries();
    for (int i = 0; i < vData.size(); i++) {
      dtm.addRow( (Vector) vData.get(i));
      if (Flags.active) {
        break;
      }
    }

    // This changes only the view order: the model columns 0,1,2,3 are shown as 0,2,3,1. Each width
    // set above belongs to its TableColumn, so it moves along with that column.
    proxyTable.moveColumn(1, 3);
    proxyTable.getTableHeader().setReorderingAllowed(false);
  }

  /**
   * Sets up an empty detail table that has the same four headers as fillDetailTable, then applies
   * the shared column setup.
   */
  private void initDetailTable() {
    DefaultTableModel dtm = new HistoryTableModel();
    Vector vHeader = new Vector(4);
    vHeader.add(strings[9]);
    vHeader.add(strings[10]);
    vHeader.add(strings[7]);
    vHeader.add(strings[4]);

    Vector vData = new Vector();
    dtm.setDataVector(vData, vHeader);
    detailTable = new DetailTableModel(this, dtm);
    configureDetailColumns();
  }

  private void fillDetailTable(RecordSession rs) {

    DefaultTableModel dtm = ( (DefaultTableModel) detailTable.getModel());

    Vector vHeader = new Vector(4);
    vHeader.add(strings[9]);
    vHeader.add(strings[10]);
    vHeader.add(strings[7]);
    vHeader.add(strings[4]);

    Vector vData = new Vector(4);

    // Construimos la query
    String sQuery = strings[8] + rs.getRoleName() +
        strings[6];
    Vector vColumns;
    try {
      vColumns = new Vector(4);
      vColumns.add(strings[5]);
      vColumns.add(strings[2]);
      vColumns.add(strings[1]);
      vData = this.connection.query(sQuery, vColumns);
      String sRol = Utils.toDisplayName(rs.getRoleName());
      // The role's display name is put in front of each row, which shifts the third queried column
      // to index 3. Example: [x, y, z] becomes [R, x, y, z], and then z is replaced with its
      // display name.
      for (int i = 0; i < vData.size(); i++) {
        ( (Vector) vData.get(i)).insertElementAt(sRol, 0);
        ( (Vector) vData.get(i)).setElementAt(Utils.toDisplayName( ( (Vector) vData.get(i)).
            get(3).toString()), 3);
        if (Flags.active) {
          break;
        }
      }
    }
    catch (Exception ex) {
      // Errors are printed only in offline mode. If the query itself fails, vData is still the
      // empty vector, so the table is shown empty.
      if (AppState.isOfflineMode()) {
        System.err.println(strings[3] + rs.getRoleName() + strings[0] +
                            ex.getMessage());
      }
    }
    dtm.setDataVector(vData, vHeader);
    detailTable.getTableHeader().setReorderingAllowed(false);
    configureDetailColumns();
    detailTable.setEnabled(false);
  }

  /**
   * Expects at least four columns and a SortableHeader on detailTable, because of the getColumn
   * calls and the header cast.
   */
  private void configureDetailColumns() {
    TableColumnModel tcm = detailTable.getColumnModel();
    ColumnWidthRenderer ctr = new ColumnWidthRenderer(strings[21]);
    ctr.addColumn(tcm.getColumn(0));
    ctr.addColumn(tcm.getColumn(1));
    ctr.addColumn(tcm.getColumn(2));
    ctr.addColumn(tcm.getColumn(3));
    ( (SortableHeader) detailTable.getTableHeader()).addRenderer(ctr);
    TableColumnModel columnModel = this.detailTable.getColumnModel();
    // The third column gets half of the table's preferred width. For example, a preferred width of
    // 600 gives 300.
    int width = (int) (this.detailTable.getPreferredSize().getWidth() * .5);
    TableColumn rolCol = columnModel.getColumn(2);
    rolCol.setPreferredWidth(width);
    this.detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    this.detailTable.getTableHeader().setReorderingAllowed(false);

  }

  /**
   * The order of the labels sets the row order of the summary table's first column.
   */
  private void loadLabels() {
    this.labels = new Vector(4);
    this.labels.add(translate(strings[15], strings[13]));
    this.labels.add(translate(strings[11], strings[17]));
    this.labels.add(translate(strings[12], strings[14]));
    this.labels.add(translate(strings[16], strings[18]));
  }

  /**
   * Returns the bundle value, or failKey if the lookup throws for any reason. The exit trace
   * records whichever of the two is returned.
   */
  private String translate(String bundleKey, String failKey) {
    this.traceEntry(strings[30], new Object[] {bundleKey, failKey});
    String result;
    try {
      result = bundle.getString(bundleKey);
    }
    catch (Exception ex) {
      this.logInfo(strings[31] + ex.getMessage());
      this.traceExit(strings[30], failKey);
      return failKey;
    }
    this.traceExit(strings[30], result);
    return result;
  }

  /**
   * Every message is prefixed with the target's display name, or with strings[20] while no target
   * is set, followed by the separator strings[19].
   */
  private void logInfo(String string) {
    this.logger.info("" +
                      (this.targetName == null ? strings[20] : Utils.toDisplayName(this.
        targetName)) + strings[19] + string);
  }

  /**
   * Logger.entering and Logger.exiting log at FINER level, so these traces appear only when that
   * level is enabled.
   */
  private void traceEntry(String string, Object param) {
    this.logger.entering(this.getClass().getName(),
                          "" +
                          (this.targetName == null ? strings[20] :
                           Utils.toDisplayName(this.targetName)) +
                          strings[19] + string,
                          param);
  }

  private void traceEntryPlain(String string) {
    this.logger.entering(this.getClass().getName(),
                          "" +
                          (this.targetName == null ? strings[20] :
                           Utils.toDisplayName(this.targetName)) +
                          strings[19] + string);
  }

  private void traceExit(String string, Object result) {
    this.logger.exiting(this.getClass().getName(),
                         "" +
                         (this.targetName == null ? strings[20] :
                          Utils.toDisplayName(this.targetName)) +
                         strings[19] + string,
                         result);
  }

  private void traceExitPlain(String string) {
    this.logger.exiting(this.getClass().getName(),
                         "" +
                         (this.targetName == null ? strings[20] :
                          Utils.toDisplayName(this.targetName)) +
                         strings[19] + string);
  }

  /**
   * Logger.throwing also logs at FINER, with the throwable attached.
   */
  private void traceThrow(String string, Throwable thrown) {
    this.logger.throwing(this.getClass().getName(),
                          "" +
                          (this.targetName == null ? strings[20] :
                           Utils.toDisplayName(this.targetName)) +
                          strings[19] + string,
                          thrown);
  }


  /**
   * Only an input of exactly one character is changed, by XOR with 0x22; any other length is
   * returned as the characters of the input unchanged.
   */
  private static char[] buildString(String in) { char[] charArray = in.toCharArray(); if (charArray.length == 1) { charArray[0] ^= 0x22; } return charArray; }
  /**
   * XORs each character with the key character at position j % 5, so the key repeats every five
   * characters. The result is interned, so equal results share one String instance.
   */
  private static String decodeChars(char[] chars) { for (int j = 0; j < chars.length; j++) { chars[j] ^= "KN#M\"".charAt(j % 5); } return new String(chars).intern(); }

}
