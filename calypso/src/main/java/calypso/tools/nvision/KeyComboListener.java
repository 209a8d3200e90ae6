package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the detail combo for the key picked.
 */
class KeyComboListener implements ActionListener {
  TableEditorPanel panel;

  KeyComboListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callFillDetailCombo(panel);
  }
}
