package calypso.tools.nvision;

import static org.junit.Assert.*;

import calypso.MainApp;
import calypso.MainFrame;
import calypso.tools.FakeContext;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableEditorPanelTest {
  static final Vector COLUMNS = new Vector(Arrays.asList("no", "key", "detail", "mode", "value"));

  @BeforeClass
  public static void home() throws Exception {
    System.setProperty("user.home", Files.createDirectories(Paths.get("target", "home")).toAbsolutePath().toString());
  }

  /** An editor over two source items; the blank column list stops its constructor, so the test hands it the columns and the items. */
  static TableEditorPanel editor(List<String> calls) {
    TableEditorPanel p = new TableEditorPanel(FakeContext.rows(new Object[] {"7", "b"}, new Object[] {"3", "a"}), "", "",
        FakeContext.create(calls, cols -> cols.size() == 2 ? FakeContext.rows(new Object[] {"10", "k1"}, new Object[] {"11", "k2"})
            : cols.size() == 5 ? FakeContext.rows(new Object[] {"1", "10", "20", "x", "30"}) : FakeContext.rows(new Object[] {"v1"})),
        TableEditorPanel.MODE_0);
    assertEquals(0, p.table.getColumnCount());
    p.columnNames = COLUMNS;
    p.sourceCombo.addItem("b");
    p.sourceCombo.addItem("a");
    return p;
  }

  static Object cell(TableEditorPanel p, int row, int col) {
    return p.table.getModel().getValueAt(row, col);
  }

  /**
   * The editor from the main window's menu, saved by its Save control, and from the editor's own main: the MainApp is
   * its service. The store refuses the save, so the editor keeps its changed mark.
   */
  @Test(timeout = 30000)
  public void menuAndMainThroughMainApp() throws Exception {
    MainFrame frame = new MainFrame(new MainApp());
    FakeContext.click(frame, "Table editor");
    TableEditorPanel shown = FakeContext.find(frame.getContentPane(), TableEditorPanel.class);
    assertSame(frame.getApp(), shown.service);
    JButton save = (JButton) shown.getParent().getComponent(1);
    assertEquals("Save", save.getText());
    assertFalse(save.isEnabled());
    shown.rows.add(new Vector(Arrays.asList("7", "b")));
    shown.sourceCombo.addItem("b");
    shown.dirty = true;
    shown.setEditable(true);
    assertTrue(save.isEnabled());
    save.doClick();
    assertTrue(shown.isDirty());
    SwingUtilities.invokeAndWait(() -> TableEditorPanel.main(new String[0]));
    TableEditorPanel p = null;
    for (Frame f : Frame.getFrames())
      if (f.isShowing() && ((JFrame) f).getContentPane().getComponentCount() > 0
          && ((JFrame) f).getContentPane().getComponent(0) instanceof TableEditorPanel) {
        p = (TableEditorPanel) ((JFrame) f).getContentPane().getComponent(0);
        f.dispose();
      }
    assertTrue(p.service instanceof MainApp);
    p.reload();
    assertEquals(0, p.keyCombo.getItemCount());
  }

  /** The editor through the listeners: pick, fill the combos, Add, Update, Remove, Reload, save. */
  @Test(timeout = 30000)
  public void editRowsThroughListeners() throws Exception {
    List<String> calls = new ArrayList<>();
    TableEditorPanel p = editor(calls);
    p.sourceCombo.setSelectedIndex(1);
    p.reload();
    assertEquals(2, p.keyCombo.getItemCount());
    assertEquals(1, p.sourceCombo.getSelectedIndex());
    new SourceComboListener(p).actionPerformed(null);
    assertEquals(Arrays.asList("1", "k1", "v1", "", "v1"), ((DefaultTableModel) p.table.getModel()).getDataVector().get(0));
    assertEquals(20, p.table.getRowCount());
    new KeyComboListener(p).actionPerformed(null);
    assertEquals("k1", p.subCombo.getSelectedItem());
    new SubComboListener(p).actionPerformed(null);
    assertEquals("v1", p.valueCombo.getSelectedItem());
    // from here the buttons run the listeners that the panel registers, which its blank layout keeps it from doing
    Method attach = TableEditorPanel.class.getDeclaredMethod("attachListeners");
    attach.setAccessible(true);
    attach.invoke(p);
    p.addButton.doClick();
    assertEquals("2", cell(p, 1, 0));
    assertTrue(p.isDirty());
    p.keyCombo.setSelectedIndex(1);
    p.updateButton.doClick();
    assertEquals("2", cell(p, 1, 0));
    assertEquals("k2", cell(p, 1, 1));
    p.table.setRowSelectionInterval(0, 0);
    p.removeButton.doClick();
    assertEquals("1", cell(p, 0, 0));
    assertEquals("k2", cell(p, 0, 1));
    assertEquals(20, p.table.getRowCount());
    p.saveRows();
    assertEquals("executeBatch", calls.get(calls.size() - 1));
    assertFalse(p.isDirty());
    p.addButton.doClick();
    p.reloadButton.doClick();
    assertEquals("k1", cell(p, 0, 1));
    assertEquals("", cell(p, 1, 0));
    assertFalse(p.isDirty());
  }

  /** Lookups that find nothing: a key without details, a detail without values, a saved row whose detail and value aren't found. */
  @Test(timeout = 30000)
  public void lookupsThatFindNothing() {
    List<String> calls = new ArrayList<>();
    TableEditorPanel p = editor(calls);
    p.reload();
    p.service = FakeContext.create(calls, cols -> new Vector());
    TableEditorPanel.callFillDetailCombo(p);
    assertEquals(-1, p.subCombo.getSelectedIndex());
    p.service = FakeContext.create(calls, cols -> cols.size() == 2 ? FakeContext.rows(new Object[] {"20", "d1"}) : new Vector());
    TableEditorPanel.callFillDetailCombo(p);
    TableEditorPanel.callFillValueCombo(p);
    assertEquals(-1, p.valueCombo.getSelectedIndex());
    ((DefaultTableModel) p.table.getModel()).setDataVector(FakeContext.rows(new Object[] {"1", "k1", "20", "", "30"}), COLUMNS);
    p.dirty = true;
    p.saveRows();
    assertEquals("executeBatch", calls.get(calls.size() - 1));
  }

  /** On rows the test hands it: an equal row is not added twice, and removing rows renumbers those after them. */
  @Test(timeout = 30000)
  public void duplicateSkippedAndRowsRenumbered() {
    TableEditorPanel p = editor(new ArrayList<>());
    p.firstRadio.setText("F");
    p.secondRadio.setText("S");
    p.secondRadio.setSelected(true);
    ((DefaultTableModel) p.table.getModel()).setDataVector(FakeContext.rows(new Object[] {"1", "k1", "d1", "S", "v1"},
        new Object[] {"2", "k2", "d1", "S", "v1"}, new Object[] {"3", "k1", "d2", "F", "v1"}), COLUMNS);
    p.keyCombo.addItem("k1");
    p.detailNames.add("d1");
    p.subCombo.setSelectedIndex(0);
    p.valueNames.add("v1");
    p.valueCombo.setSelectedIndex(0);
    p.nextRowNumber = 1;
    assertFalse(TableEditorPanel.callAddRow(p));
    assertEquals(3, p.table.getRowCount());
    assertEquals(0, p.table.getSelectedRow());
    p.table.setRowSelectionInterval(0, 1);
    TableEditorPanel.callDeleteRows(p);
    assertEquals("1", cell(p, 0, 0));
    assertEquals("d2", cell(p, 0, 2));
    assertEquals("", cell(p, 1, 0));
  }
}
