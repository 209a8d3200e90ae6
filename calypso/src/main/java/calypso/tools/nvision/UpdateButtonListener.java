/*
 * Button handler that has the table editor panel write the form into the selected row, then sets
 * the panel editable again.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the selected row from the combos.
 */
class UpdateButtonListener implements ActionListener {
  TableEditorPanel panel;

  UpdateButtonListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callUpdateRow(panel);
    panel.setEditable(true);
  }
}
