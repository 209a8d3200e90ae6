package calypso.tools.nvision;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the source combo's indexes (MODE_1) as the names they stand for,
 * with the editor's icon.
 */
class ItemRenderer extends DefaultListCellRenderer {
  TableEditorPanel panel;
  Vector names;

  ItemRenderer(TableEditorPanel panel, Vector names) {
    this.panel = panel;
    this.names = names;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
    super.getListCellRendererComponent(list, value == null ? null : names.get(((Integer)value).intValue()), index, selected, focus);
    setIcon(TableEditorPanel.getIcon(panel));
    return this;
  }
}
