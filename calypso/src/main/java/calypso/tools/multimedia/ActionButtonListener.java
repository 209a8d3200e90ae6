package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the save of a profile panel in the dialog when one of its buttons
 * was changed.
 */
class ActionButtonListener implements ActionListener {
  ProfilePanel panel;

  ActionButtonListener(ProfilePanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (ProfilePanel.hasSelectionFor(panel)) {
      panel.dialog.setMode(panel.mode);
    }
  }
}
