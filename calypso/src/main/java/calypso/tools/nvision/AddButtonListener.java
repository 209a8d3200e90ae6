/*
 * Hands the panel to TableEditorPanel's static callAddRow and makes the panel editable only when
 * that call returns true.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a row made from the combos.
 */
class AddButtonListener implements ActionListener {
  TableEditorPanel panel;

  AddButtonListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (TableEditorPanel.callAddRow(panel))
      panel.setEditable(true);
  }
}
