/*
 * Selection handler for the editor's table that copies the chosen row into the panel's form.
 */
package calypso.tools.nvision;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Loads the selected table row into the combos.
 */
class TableSelectionListener implements ListSelectionListener {
  TableEditorPanel panel;

  TableSelectionListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the interim events of a drag or range change, so a row loads once the selection
    // settles.
    if (!e.getValueIsAdjusting())
      TableEditorPanel.callLoadRowToForm(panel);
  }
}
