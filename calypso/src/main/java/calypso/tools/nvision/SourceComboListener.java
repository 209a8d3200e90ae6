package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the rows of the item picked in the source combo.
 */
class SourceComboListener implements ActionListener {
  TableEditorPanel panel;

  SourceComboListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callRefreshTable(panel);
  }
}
