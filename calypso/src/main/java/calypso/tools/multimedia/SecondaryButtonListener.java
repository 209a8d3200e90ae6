package calypso.tools.multimedia;

import calypso.Utilities.StateButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the secondary button of a profile panel as changed, or as unchanged
 * again when a second click undoes the first.
 */
class SecondaryButtonListener implements ActionListener {
  ProfilePanel panel;

  SecondaryButtonListener(ProfilePanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    StateButton b = panel.secondaryButton;
    b.setChangeState(b.getChangeState() == StateButton.UNCHANGED ? StateButton.CHANGED : StateButton.UNCHANGED);
  }
}
