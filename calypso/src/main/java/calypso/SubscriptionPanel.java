/*
 * Shows one subscription: loadSubscription builds and loads a SubscriptionRecord, populateRows
 * fills the scrollable item table and tallies row states into the two status bars through
 * updateCounts, and buildLabels then refreshes the two-column summary table through populateTable.
 * displayItem reuses the label and summary path for a record obtained elsewhere. Layout is built
 * once in the constructor, and the tables, labels and status panels are fields reused across
 * loads. Icons come from a lazily resolved class cached in a static field, and text comes from the
 * static strings array and a ResourceBundle loaded when the class initializes.
 */
package calypso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import calypso.Utilities.ColumnComparator;

public class SubscriptionPanel extends ContentPanel
{
  /**
   * Set by the constructor through setOwner; loadSubscription passes it to each new
   * SubscriptionRecord.
   */
  MainApp mainApp;
  JPanel outerPanel = new JPanel();
  /**
   * Read-only summary above the item list, refilled by populateTable with two unheaded columns.
   */
  JTable summaryTable = new JTable();
  JScrollPane scrollPane = new JScrollPane();
  /**
   * Item list shown inside scrollPane; its DefaultTableModel is cleared and refilled by
   * populateRows and sorted by sortByColumn.
   */
  JTable scrollTable = new JTable();
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout gridLayout = new GridBagLayout();
  /**
   * Left status bar: title label4, then label1 for the red count and label2 for the first count
   * passed to updateCounts.
   */
  JPanel panel1 = new JPanel();
  JLabel label1 = new JLabel();
  JLabel label2 = new JLabel();
  JLabel label3 = new JLabel();
  JLabel label4 = new JLabel(strings[1]);
  /**
   * Right status bar: title label8, then label7 for the yellow count and label6 for the first
   * count.
   */
  JPanel panel2 = new JPanel();
  JLabel label5 = new JLabel();
  JLabel label6 = new JLabel();
  JLabel label7 = new JLabel();
  JLabel label8 = new JLabel(strings[0]);
  /**
   * Loaded once in the static block; lookupString falls back to its default when a key cannot be
   * read.
   */
  static ResourceBundle bundle;
  /**
   * Filled by the first updateCounts call that needs an icon and reused afterwards.
   */
  static Class resourceClass;

  public SubscriptionPanel(MainApp app)
  {
    super(app);
    setOwner(app);
    try
    {
      // Any failure while laying out is printed and the panel is kept, possibly half built.
      initLayout();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void initLayout() throws Exception
  {
    // The panel itself uses gridLayout while outerPanel uses mainLayout; outerPanel holds
    // summaryTable in grid row 0 and the bordered cellsPanel in row 1.
    setLayout(gridLayout);
    setBackground(Color.white);
    setMinimumSize(new Dimension(594, 582));
    setPreferredSize(new Dimension(594, 582));
    outerPanel.setPreferredSize(new Dimension(594, 582));
    outerPanel.setMinimumSize(new Dimension(100, 200));
    outerPanel.setBackground(Color.white);
    outerPanel.setAlignmentX(0.0F);
    outerPanel.setMaximumSize(new Dimension(594, 582));
    outerPanel.setLayout(mainLayout);
    // The summary is display only: disabled, with no grid lines and no row, column or cell
    // selection.
    summaryTable.setEnabled(false);
    summaryTable.setFont(new Font(strings[20], Font.BOLD, 12));
    summaryTable.setForeground(new Color(100, 102, 156));
    summaryTable.setDoubleBuffered(true);
    summaryTable.setMaximumSize(new Dimension(350, 300));
    summaryTable.setPreferredSize(new Dimension(350, 300));
    summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    summaryTable.setGridColor(Color.white);
    summaryTable.setRowHeight(22);
    summaryTable.setRowSelectionAllowed(false);
    summaryTable.setShowHorizontalLines(false);
    summaryTable.setShowVerticalLines(false);
    summaryTable.setColumnSelectionAllowed(false);
    summaryTable.setCellSelectionEnabled(false);

    // Weights of 1.0 in both directions with BOTH fill give outerPanel all extra space; 485 and
    // 375 are internal padding added to its minimum size.
    this.add(outerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(7, 9, 4, 10), 485, 375));
    panel1.setBorder(new BevelBorder(BevelBorder.LOWERED));
    panel1.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
    label4.setBorder(new EmptyBorder(0, 5, 0, 0));
    label2.setBorder(new EmptyBorder(0, 5, 0, 10));
    label1.setBorder(new EmptyBorder(0, 5, 0, 10));
    label3.setBorder(new EmptyBorder(0, 5, 0, 0));
    panel1.add(label4);
    panel1.add(label1);
    panel1.add(label2);
    panel2.setBorder(new BevelBorder(BevelBorder.LOWERED));
    panel2.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
    label8.setBorder(new EmptyBorder(0, 5, 0, 0));
    label6.setBorder(new EmptyBorder(0, 5, 0, 10));
    label5.setBorder(new EmptyBorder(0, 5, 0, 10));
    label7.setBorder(new EmptyBorder(0, 5, 0, 0));
    panel2.add(label8);
    panel2.add(label7);
    panel2.add(label6);
    // GridLayout() defaults to a single row, so the two status bars sit side by side at equal
    // width below the list.
    JPanel statusPanel = new JPanel(new GridLayout());
    JPanel cellsPanel = new JPanel(new BorderLayout());
    cellsPanel.setBorder(new TitledBorder(strings[18]));
    cellsPanel.add(scrollPane, strings[19]);
    statusPanel.add(panel1);
    statusPanel.add(panel2);
    cellsPanel.add(statusPanel, strings[21]);
    // The ipady of -150 subtracts 150 from the height GridBagLayout starts from for the list area.
    outerPanel.add(cellsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 21, 17, 17), 93, -150));

    scrollPane.getViewport().add(scrollTable, null);
    // Header clicks are handed to a HeaderClickListener built with this panel.
    scrollTable.getTableHeader().addMouseListener(new HeaderClickListener(this));
    outerPanel.add(summaryTable, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 21, 0, 17), 197, -27));
    scrollTable.setEnabled(false);
  }

  public void loadSubscription(String subscription)
  {
    try
    {
      // The record is loaded before either table reads it; any exception stops the remaining
      // steps, is printed with its stack trace, and leaves the previous display in place.
      SubscriptionRecord record = new SubscriptionRecord(mainApp, subscription, true);
      record.loadRecord();
      populateRows(record);
      buildLabels(record);
    }
    catch (Exception ex)
    {
      System.err.println(new StringBuffer().append(strings[8]).append(ex).toString());
      ex.printStackTrace();
    }
  }

  public void displayItem(Object item)
  {
    // Any item that is not a SubscriptionRecord throws ClassCastException here. populateRows is
    // not called, so the item list and counts keep their last content.
    SubscriptionRecord record = (SubscriptionRecord)item;
    buildLabels(record);
  }

  private void buildLabels(SubscriptionRecord record)
  {
    boolean flag = BaseRecord.singlePass;
    try
    {
      // Each text starts from the same prefix and gets every item appended; a separator follows an
      // item only when the list has more than one entry and that item's text is not empty. E.g.
      // items "a", "", "b" give prefix, a, separator, b, separator, so the last non-empty item
      // also gets a trailing separator.
      String primaryText = strings[17];
      String secondaryText = strings[17];
      String tertiaryText = strings[17];
      Vector primaryItems = record.getPrimaryItems();
      for (int i = 0; i < primaryItems.size(); ++i)
      {
        primaryText = new StringBuffer().append(primaryText).append(primaryItems.get(i).toString()).toString();
        if ((primaryItems.size() > 1) && (i < primaryItems.size()) && (!(primaryItems.get(i).toString().equals(""))))
        {
          primaryText = new StringBuffer().append(primaryText).append(strings[16]).toString();
        }
        // With BaseRecord.singlePass set, only the first item of each list is appended.
        if (flag)
          break;
      }
      Vector secondaryItems = null;

      secondaryItems = record.getSecondaryItems();
      for (int i = 0; i < secondaryItems.size(); ++i)
      {
        secondaryText = new StringBuffer().append(secondaryText).append(secondaryItems.get(i).toString()).toString();
        if ((secondaryItems.size() > 1) && (i < secondaryItems.size()) && (!(secondaryItems.get(i).toString().equals(""))))
        {
          secondaryText = new StringBuffer().append(secondaryText).append(strings[16]).toString();
        }
        if (flag)
          break;
      }
      Vector tertiaryItems = null;

      tertiaryItems = record.getTertiaryItems();
      for (int i = 0; i < tertiaryItems.size(); ++i)
      {
        tertiaryText = new StringBuffer().append(tertiaryText).append(tertiaryItems.get(i).toString()).toString();
        if ((tertiaryItems.size() > 1) && (i < tertiaryItems.size()) && (!(tertiaryItems.get(i).toString().equals(""))))
        {
          tertiaryText = new StringBuffer().append(tertiaryText).append(strings[16]).toString();
        }
        if (flag)
          break;
      }
    }
    catch (Exception ex)
    {
      System.err.println(new StringBuffer().append(strings[8]).append(ex).toString());
      ex.printStackTrace();
    }
    // Runs outside the try, so the summary table is refreshed even when building the texts failed.
    populateTable(record);
  }

  public void populateTable(SubscriptionRecord record)
  {
    Vector displayItems = record.toDisplayTable();
    // The model starts with as many rows as the first vector has; setColumnCount(0) drops the
    // columns but keeps that row count, so each addColumn fills rows from index 0 and leaves null
    // cells where the second vector is shorter. displayItems must hold at least two vectors.
    DefaultTableModel model = new DefaultTableModel(((Vector)displayItems.get(0)).size(), 2);
    model.setColumnCount(0);
    model.addColumn("", (Vector)displayItems.get(0));
    model.addColumn("", (Vector)displayItems.get(1));
    summaryTable.setModel(model);

    ((DefaultTableModel)summaryTable.getModel()).fireTableStructureChanged();
  }

  public void setOwner(MainApp app)
  {
    mainApp = app;
  }

  private void populateRows(SubscriptionRecord record)
  {
    // With singlePass set, the clearing loop removes one row only, and only the first item is
    // tallied and added.
    boolean passFlag = BaseRecord.singlePass;

    int redCount = 0;int yellowCount = 0;
    int matchCount = 0;
    int inactiveCount = 0;

    // Each state-1 row's second column is searched for this text; if the key cannot be read,
    // strings[2] is used instead.
    String filterText = lookupString(strings[5], strings[2]);
    lookupString(strings[4], strings[7]);

    // Rows are removed from index 0 until none remain; the model object itself is kept.
    DefaultTableModel model = (DefaultTableModel)scrollTable.getModel();
    while (scrollTable.getRowCount() > 0)
    {
      ((DefaultTableModel)scrollTable.getModel()).removeRow(0);
      if (passFlag)
        break;
    }
    if (AppState.isOfflineMode())
      System.out.println(new StringBuffer().append(strings[3]).append(model.getRowCount()).toString());
    // setColumnIdentifiers makes the table rebuild its columns in model order, so the widths and
    // the two moves below start over on every load.
    String[] names = { Messages.getMessage(460), Messages.getMessage(462), Messages.getMessage(461), Messages.getMessage(463) };
    model.setColumnIdentifiers(names);
    TableColumn col0 = scrollTable.getColumnModel().getColumn(0);
    TableColumn col1 = scrollTable.getColumnModel().getColumn(1);
    TableColumn col2 = scrollTable.getColumnModel().getColumn(2);
    TableColumn col3 = scrollTable.getColumnModel().getColumn(3);
    // Widths are set on model columns 0 to 3 before they are moved, so each width travels with its
    // column.
    col0.setPreferredWidth(100);
    col1.setPreferredWidth(100);
    col2.setPreferredWidth(120);
    col3.setPreferredWidth(145);
    Vector dataRow = new Vector(0);
    Vector items = record.getItems();
    // Each item must be a Vector whose fourth element parses as an int; a non-numeric value throws
    // NumberFormatException, which is not caught here, so loadSubscription logs it and skips
    // buildLabels.
    for (int i = 0; i < items.size(); ++i)
    {
      dataRow = (Vector)items.get(i);
      if (AppState.isOfflineMode())
        System.out.println(new StringBuffer().append(strings[6]).append(dataRow.toString()).toString());
      // the fourth column holds the row's state; it is counted and then dropped
      switch (Integer.parseInt(dataRow.get(3).toString()))
      {
      // State 4 counts as yellow.
      case 4:
        yellowCount++;
        if (!(passFlag))
          break;
      // State 1 counts as a match when the second column contains filterText and as inactive
      // otherwise; e.g. "abc" with filterText "b" adds to matchCount.
      case 1:
        if (dataRow.get(1).toString().indexOf(filterText) != -1)
        {
          matchCount++;
          if (!(passFlag))
            break;
        }
        inactiveCount++;
        if (!(passFlag))
          break;
      // State 2 counts as red; any other state is not counted, but the row is still added. Without
      // singlePass each case breaks; with it control falls through, so a state-4 row also reaches
      // the state-1 and state-2 counts.
      case 2:
        redCount++;
        break;
      }
      // The state cell is removed before the row is added, so it never reaches the table.
      dataRow.removeElementAt(3);
      model.addRow(dataRow);
      if (passFlag)
        break;
    }
    // These moves change the view only: from model order 0,1,2,3, moving 1 to 0 gives 1,0,2,3, and
    // moving 3 to 2 gives 1,0,3,2.
    scrollTable.moveColumn(1, 0);
    scrollTable.moveColumn(3, 2);
    // Keeps that view order fixed against header drags.
    scrollTable.getTableHeader().setReorderingAllowed(false);
    scrollPane.getViewport().setBackground(scrollTable.getBackground());
    // The left bar receives inactive rows as its first count and the right bar receives matches;
    // red appears only on the left and yellow only on the right.
    updateCounts(inactiveCount, redCount, yellowCount, true);
    updateCounts(matchCount, redCount, yellowCount, false);
  }

  private void sortByColumn(int column)
  {
    // Sorts the model's row vectors in place and then only repaints; no model event is fired, so
    // the view picks up the new order on the next paint.
    ColumnComparator comp = new ColumnComparator(column);

    Collections.sort(((DefaultTableModel)scrollTable.getModel()).getDataVector(), comp);
    scrollTable.repaint();
  }

  /**
   * leftPanelFlag picks the bar to rebuild: true clears panel1 and re-adds label4, then label1
   * when redCount > 0 and label2 when greenCount > 0; false does the same for panel2 with label7
   * for yellowCount and label6 for greenCount. A zero count leaves its label out.
   */
  public void updateCounts(int greenCount, int redCount, int yellowCount, boolean leftPanelFlag)
  {
    try
    {
      if (leftPanelFlag)
      {
        panel1.removeAll();
        panel1.add(label4);

        if (redCount > 0)
        {
          label1.setText(new StringBuffer().append((strings[12])).append(redCount).toString());
          // The icon class is resolved on first use and cached; a missing class raises
          // NoClassDefFoundError, an Error that the catch below does not handle.
          label1.setIcon(new ImageIcon(((resourceClass != null) ? resourceClass : (resourceClass = loadClass(strings[14]))).getResource(strings[13])));
          panel1.add(label1);
        }

        // A non-positive first count returns at once, and the finally block still lays out and
        // repaints. Unless singlePass is set, a left-bar call also returns after label2, so one
        // call never rebuilds both bars.
        if (greenCount <= 0)
          return;
        label2.setText(new StringBuffer().append(strings[12]).append(greenCount).toString());
        label2.setIcon(new ImageIcon(((resourceClass != null) ? resourceClass : (resourceClass = loadClass(strings[14]))).getResource(strings[11])));
        panel1.add(label2);
        if (!BaseRecord.singlePass)
          return;

      }

      panel2.removeAll();
      panel2.add(label8);

      if (yellowCount > 0)
      {
        label7.setText(new StringBuffer().append(strings[12]).append(yellowCount).toString());
        label7.setIcon(new ImageIcon(((resourceClass != null) ? resourceClass : (resourceClass = loadClass(strings[14]))).getResource(strings[9])));
        panel2.add(label7);
      }

      if (greenCount > 0)
      {
        label6.setText(new StringBuffer().append(strings[12]).append(greenCount).toString());
        label6.setIcon(new ImageIcon(((resourceClass != null) ? resourceClass : (resourceClass = loadClass(strings[14]))).getResource(strings[11])));
        panel2.add(label6);
      }
    }
    catch (Exception ex)
    {
      // Only Exception subclasses are logged here, and only their message.
      System.err.println(new StringBuffer().append(strings[10]).append(ex.getMessage()).toString());
    }
    finally
    {
      // Runs on every exit, including the early returns, so removed and added labels are laid out
      // again.
      revalidate();
      repaint();
    }
  }

  private String lookupString(String key, String def)
  {
    try
    {
      // getString throws MissingResourceException for an absent key; that and any other Exception
      // are logged and def is returned.
      return bundle.getString(key);
    }
    catch (Exception ex)
    {
      System.err.println(new StringBuffer().append(strings[15]).append(ex.getMessage()).toString());
    }
    return def;
  }


/**
 * Package-level entry point to the private sortByColumn.
 */
static void sortColumn(SubscriptionPanel panel, int column)
  {
    panel.sortByColumn(column);
  }

  // Resolves the class whose loader supplies the icon resources.
  static Class loadClass(String name)
  {
    try
    {
      // A ClassNotFoundException is wrapped as the cause of a NoClassDefFoundError, so callers
      // have no checked exception to handle.
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }

  // First step of restoring an obfuscated string constant: one-character values get their char flipped.
  private static char[] decodeChars(String value)
  {
    // Only a one-char array is changed, by XOR with 0xd (13); any other length, zero included, is
    // returned untouched. The do-while body runs once, since its condition repeats only at length
    // zero, which has already returned.
    char[] chars = value.toCharArray();
    int length;
    do
    {
      length = chars.length;
      if (length != 1)
        return chars;
    }
    while (length == 0);
    chars[0] ^= 0xd;
    return chars;
  }

  // Second step: XORs every char with a key repeating every five positions.
  private static String decodeString(char[] chars)
  {
    // XOR with the same key restores the input; e.g. index 6 gives 6 % 5 = 1 and key 102. The
    // array is rewritten in place and the result interned.
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 104;
        break;
      case 1:
        key = 102;
        break;
      case 2:
        key = 88;
        break;
      case 3:
        key = 105;
        break;
      default:
        key = 13;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

/**
 * Class initialization completes before any instance exists, so the instance fields label4 and
 * label8 can read this array even though it is declared last. Each entry passes through
 * decodeChars and then decodeString.
 */
private static String[] strings = { SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")), SubscriptionPanel.decodeString(decodeChars("")) };

static 
  {
    // Runs once during class initialization; if the bundle cannot be found, getBundle throws
    // MissingResourceException and the class fails to initialize.
    bundle = ResourceBundle.getBundle(SubscriptionPanel.decodeString(decodeChars("")));
  }
}
