package calypso.Network.Dialogs;

import com.Ostermiller.util.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import calypso.AppState;
import calypso.Utilities.CellRenderer;
import calypso.Utilities.ColumnComparator;
import calypso.Utilities.SortableTable;
import calypso.Utilities.Utils;

public class TableDialog extends JDialog
{
  // Model data.
  private Vector rows = new Vector (0);

  // Table headers.
  Vector headers = new Vector(0);

  // Miscellaneous.
  private boolean cancelled = false;
  private ImageIcon icon = null;
  private String filePath = "";
  Vector sortStates = new Vector(0);

  // Dialog components.
  JPanel contentPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  FlowLayout buttonLayout = new FlowLayout();
  JButton closeButton = new JButton();
  JButton browseButton = new JButton();
  JButton cancelButton = new JButton();
  JPanel headerPanel = new JPanel();
  JLabel messageLabel = new JLabel();
  JPanel tablePanel = new JPanel();
  JPanel footerPanel = new JPanel();
  JScrollPane tableScrollPane = new JScrollPane();
  JPanel extraPanel = new JPanel();
  SortableTable table;
  GridBagLayout tableLayout = new GridBagLayout();
  BorderLayout mainLayout = new BorderLayout();
  JLabel iconLabel = new JLabel();
  FlowLayout headerLayout = new FlowLayout();

  // Miscellaneous components.
  static ResourceBundle bundle = ResourceBundle.getBundle(decode(toChars("")));
  static Class rendererClass;

  /**
   * Creates a new dialog con-taining a table.
   *
   * @param owner The owner of the dialog.
   * @param messageRows A Vector containing the Vectors that define the message rows.
   * @param headers A Vector of strings defining the table column headers.
   */
  public TableDialog(JFrame owner, Vector messageRows, Vector headers)
  {
    super(owner, true);
    try
    {
      // Establish the model and the column names.
      rows = messageRows;
      this.headers = headers;
      initComponents();
      // Locate the dialog on-screen.
      Utils.locateOnScreen(this);
    } catch (Exception e) {
      if (AppState.isOfflineMode())
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates a new dialog con-taining a table.
   *
   * @param owner The owner of the dialog.
   * @param messageRows A Vector containing the Vectors that define the message rows.
   * @param icon Not used.
   * @param headers A Vector of strings defining the table column headers.
   */
  public TableDialog(JFrame owner, Vector messageRows, ImageIcon icon, Vector headers)
  {
    super(owner, true);
    try
    {
      // Establish the model and the column names.
      rows = messageRows;
      this.headers = headers;
      initComponents();
      // Locate the dialog on-screen.
      Utils.locateOnScreen(this);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates a new dialog containing a table.
   *
   * @param owner The owner of the dialog.
   * @param rows A Vector containing the Vectors that define the message rows.
   */
  public TableDialog(JDialog owner, Vector rows)
  {
    super(owner, true);
    try
    {
      // Establish the model.
      this.rows = rows;
      initComponents();
      // Locate the dialog on-screen.
      Utils.locateOnScreen(this);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates a new dialog containing a table.
   *
   * @param owner The owner of the dialog.
   * @param rows A Vector containing the Vectors that define the message rows.
   */
  public TableDialog(JFrame owner, Vector rows)
  {
    super(owner, true);
    try
    {
      // Establish the model.
      this.rows = rows;
      initComponents();
      // Locate the dialog on-screen.
      Utils.locateOnScreen(this);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates a new dialog containing a table.
   *
   * @param owner The owner of the dialog.
   * @param rows A Vector containing the Vectors that define the message rows.
   * @param icon The icon to be displayed in the dialog header.
   */
  public TableDialog(JDialog owner, Vector rows, ImageIcon icon)
  {
    super(owner, true);
    try
    {
      // Establish the model.
      this.rows = rows;
      this.icon = icon;
      initComponents();
      // Locate the dialog on-screen.
      Utils.locateOnScreen(this);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates a new dialog containing a table.
   *
   * @param owner The owner of the dialog.
   * @param rows A Vector containing the Vectors that define the message rows.
   * @param icon The icon to be displayed in the dialog header.
   */
  public TableDialog(JFrame owner, Vector rows, ImageIcon icon)
  {
    super(owner, true);
    try
    {
      // Establish the model.
      this.rows = rows;
      this.icon = icon;
      initComponents();
      // Locate the dialog on-screen.
      Utils.locateOnScreen(this);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Shows the file in a default Web browser.
   */
  private void showFileInBrowser()
  {
    try
    {
      // Initialize the browser support.
      Browser.init();
      File file = new File(filePath);
      String location = file.toURL().toString();
      if (!file.exists())
      {
        throw new Exception(strings[0] + file.getAbsoluteFile() + "");
      }
      Browser.displayURL(location);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        System.err.println(e.getMessage());
      }
      JOptionPane.showMessageDialog(this,
              e.getMessage(),
              bundle.getString(strings[1]),
              JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Dismisses the dialog.
   */
  private void dismiss()
  {
    setVisible(false);
  }

  /**
   * Initialize any components on the Dialog.
   */
  private void initComponents() throws Exception
  {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    contentPanel.setLayout(mainLayout);
    buttonPanel.setLayout(buttonLayout);
    closeButton.setText(bundle.getString(strings[10]));
    closeButton.addActionListener(new CloseAction(this));
    browseButton.setText(bundle.getString(strings[9]));
    browseButton.addActionListener(new BrowseAction(this));
    cancelButton.setText(bundle.getString(strings[7]));
    cancelButton.addActionListener(new CancelAction(this));
    headerPanel.setLayout(headerLayout);
    tablePanel.setBorder(BorderFactory.createEtchedBorder());
    tablePanel.setLayout(tableLayout);
    tableScrollPane.getViewport().setBackground(Color.white);
    tableScrollPane.setPreferredSize(new Dimension(454, 404));

    // If the icon is not null, set it.
    if (icon != null)
    {
      iconLabel.setText(strings[3]);
      iconLabel.setIcon(icon);
    }
    headerPanel.setDebugGraphicsOptions(0);
    headerLayout.setAlignment(FlowLayout.LEFT);
    headerLayout.setHgap(25);

    // Add items to containers.
    getContentPane().add(contentPanel, strings[5]);
    buttonPanel.add(closeButton, null);
    buttonPanel.add(browseButton, null);
    buttonPanel.add(cancelButton, null);

    contentPanel.add(extraPanel, strings[8]);
    contentPanel.add(headerPanel, strings[11]);
    headerPanel.add(messageLabel, null);
    headerPanel.add(iconLabel, null);
    contentPanel.add(tablePanel, strings[5]);
    tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 2, 5, 3), -60, -168));
    initTable();
    tableScrollPane.getViewport().add(table, null);
    contentPanel.add(footerPanel, strings[6]);
    contentPanel.add(buttonPanel, strings[4]);
    addWindowListener(new WindowCloser(this));
    pack();
  }

  /**
   * Opens the help.
   */
  private void openHelp()
  {
    Utils utils = new Utils();
    utils.showHelp(this);
  }

  /**
   * Initialize the table.
   */
  private void initTable()
  {
    // Supply default headers if none were given.
    if (headers.size() == 0)
    {
      headers.add(strings[22]);
      headers.add(strings[24]);
      headers.add(strings[23]);
    }
    for (int i = 0; i < headers.size(); i++)
    {
      // One sort state per column.
      sortStates.add("");
    }

    // Create the table.
    table = new SortableTable(rows, headers);
    table.setDefaultRenderer((rendererClass == null ?
                                (rendererClass = loadClass(
                                  strings[25])) : rendererClass),
                             new CellRenderer());
    table.applyColumnSettings(null);
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().addMouseListener(new HeaderClickListener(this));
  }

  /**
   * Closes the dialog.
   */
  void onClose(ActionEvent e)
  {
    dismiss();
  }

  /**
   * Implement actions for the Browse button.
   */
  void onBrowse(ActionEvent e)
  {
    showFileInBrowser();
  }

  /**
   * Cancels the dialog.
   */
  void onCancel(ActionEvent e)
  {
    cancelled = true;
    dismiss();
  }

  /**
   * Returns whether the operation was cancelled.
   *
   * @return true if the operation was cancelled, false otherwise.
   */
  public boolean isCancelled()
  {
    return cancelled;
  }

  /**
   * The main() method simply exercises the dialog.
   */
  public static void main(String[] args)
  {
    // Set the Look'n'Feel to the system default.
    try
    {
      UIManager.setLookAndFeel(
        UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {
      // Intentionally blank.
    }
    JFrame frame = new JFrame();
    frame.setIconImage(Toolkit.getDefaultToolkit().createImage(strings[14]));
    Vector messageRows = new Vector(0);
    Vector messageRow = new Vector(0);
    Vector messageRow2 = new Vector(0);
    // First sample row.
    messageRow.add(strings[13]);
    messageRow.add(strings[15]);
    messageRow.add(strings[17]);
    messageRows.add(messageRow);
    // Second sample row.
    messageRow2.add(strings[12]);
    messageRow2.add(1, strings[15]);
    messageRow2.add(strings[16]);
    messageRows.add(messageRow2);
    TableDialog dialog = new TableDialog(frame, messageRows, new Vector(0));
    dialog.setVisible(true);
  }

  //======================= End main() ========================================

  public void setColumnWidth(int columnNum, int width)
  {
    TableColumnModel columnModel = table.getColumnModel();
    if (columnNum > -1 && columnNum < columnModel.getColumnCount() && width > -1)
    {
      columnModel.getColumn(columnNum).setPreferredWidth(width);
    }
  }

  private void sortByColumn(int columnClicked)
  {
    // Get the new comparator.
    ColumnComparator comparator = new ColumnComparator(columnClicked);

    // sort
    Collections.sort(((DefaultTableModel)table.getModel()).getDataVector(),
                     comparator);

    DefaultTableModel defaultTableModel = (DefaultTableModel)table.getModel();
    if (sortStates.get(columnClicked).equals(""))
    {
      // Reverse the row order by moving the last row to each position in turn.
      int lastRow = defaultTableModel.getRowCount() - 1;
      for (int row = 0; row < defaultTableModel.getRowCount(); row++)
      {
        defaultTableModel.moveRow(lastRow, lastRow, row);
      }
      // Update the sort state.
      sortStates.setElementAt("", columnClicked);
    }
    else
    {
      // Update the sort state.
      sortStates.setElementAt("", columnClicked);
    }
    table.repaint();

  }

  //==================== Mutators =====================================

  public void setFilePath(String filePath)
  {
    if (filePath != null)
    {
      this.filePath = filePath;
    }
  }

  public void setMessage(String message)
  {
    if (!(message == null || message.trim().length() == 0))
    {
      messageLabel.setText(message);
    }
  }

  public void removeBrowseButton()
  {
    buttonPanel.remove(browseButton);
  }

  //==================== Start Check Consistency Functionality ========

  private boolean checkEnabled = false;

  public void enableCheck()
  {
    checkEnabled = true;
  }

  private void checkConsistency()
  {
    if (!checkEnabled)
    {
      return;
    }
    if (rows.size() < 2)
    {
      return;
    }
    boolean inconsistent = false;
    String packageString = ((Vector)rows.get(0)).get(2).toString().trim();
    for (int i = 1; i < rows.size(); i++)
    {
      if (!packageString.equals(
        ((Vector)rows.get(i)).get(2).toString().trim()))
      {
        inconsistent = true;
        break;
      }
    }
    if (inconsistent)
    {
      JOptionPane.showMessageDialog(this,
                                    getStringOrDefault(
              strings[19], strings[21]),
                                    getStringOrDefault(
              strings[18], strings[20]),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private String getStringOrDefault(String key, String defaultValue)
  {
    String value = defaultValue;
    try
    {
      value = bundle.getString(key);
    }
    catch (Exception e)
    {
      if (AppState.isOfflineMode())
      {
        System.err.println(
          strings[2] +
          e.getMessage());
      }
    }
    return value;
  }

  //==================== End Check Consistency Functionality ==========

  //==================== Dirty Flag ====================================

  private boolean dirty = false;

  public void markDirty()
  {
    dirty = true;
  }

  //==================== Access for the listener classes ===============

  static void closeDialog(TableDialog dialog)
  {
    dialog.dismiss();
  }

  static void openHelpFor(TableDialog dialog)
  {
    dialog.openHelp();
  }

  static void checkConsistencyOf(TableDialog dialog)
  {
    dialog.checkConsistency();
  }

  static boolean isDirty(TableDialog dialog)
  {
    return dialog.dirty;
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnf)
    {
      NoClassDefFoundError ncf = new NoClassDefFoundError();
      ncf.initCause(cnf);
      throw ncf;
    }
  }

  static void sortTableBy(TableDialog dialog, int columnClicked)
  {
    dialog.sortByColumn(columnClicked);
  }

  private static final String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  /**
   * Converts a string to characters, pre-masking the first character of a
   * single-character string.
   */
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x44;
    }
    return chars;
  }

  /**
   * Unmasks the characters with a repeating five-value key.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 61;
          break;
        case 1:
          key = 56;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 68;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
