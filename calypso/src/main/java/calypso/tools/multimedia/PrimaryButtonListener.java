package calypso.tools.multimedia;

import calypso.Utilities.StateButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the primary button of a profile panel as changed, or as unchanged
 * again when a second click undoes the first.
 */
class PrimaryButtonListener implements ActionListener {
  ProfilePanel panel;

  PrimaryButtonListener(ProfilePanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    StateButton b = panel.primaryButton;
    b.setChangeState(b.getChangeState() == StateButton.UNCHANGED ? StateButton.CHANGED : StateButton.UNCHANGED);
  }
}
