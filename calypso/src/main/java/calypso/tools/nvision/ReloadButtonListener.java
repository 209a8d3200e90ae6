package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the rows of the selected item, dropping unsaved changes.
 */
class ReloadButtonListener implements ActionListener {
  TableEditorPanel panel;

  ReloadButtonListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callRefreshTable(panel);
  }
}
