package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the value combo for the first radio button.
 */
class FirstRadioListener implements ActionListener {
  TableEditorPanel panel;

  FirstRadioListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callFillValueCombo(panel);
  }
}
