package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fills the value combo for the second radio button.
 */
class SecondRadioListener implements ActionListener {
  TableEditorPanel panel;

  SecondRadioListener(TableEditorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    TableEditorPanel.callFillValueCombo(panel);
  }
}
