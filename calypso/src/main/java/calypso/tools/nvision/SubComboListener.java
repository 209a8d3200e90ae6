package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the value combo for the detail picked.
 */
class SubComboListener implements ActionListener {
  TableEditorPanel panel;

  SubComboListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callFillValueCombo(panel);
  }
}
