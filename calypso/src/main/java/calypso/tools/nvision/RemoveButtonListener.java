/*
 * Button handler that has the table editor panel delete its selected rows, then sets the panel
 * editable again.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the selected rows.
 */
class RemoveButtonListener implements ActionListener {
  TableEditorPanel panel;

  RemoveButtonListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callDeleteRows(panel);
    panel.setEditable(true);
  }
}
