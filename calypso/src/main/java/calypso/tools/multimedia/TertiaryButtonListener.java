package calypso.tools.multimedia;

import calypso.Utilities.StateButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the tertiary button of a profile panel as changed, or as unchanged
 * again when a second click undoes the first.
 */
class TertiaryButtonListener implements ActionListener {
  ProfilePanel panel;

  TertiaryButtonListener(ProfilePanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    StateButton b = panel.tertiaryButton;
    b.setChangeState(b.getChangeState() == StateButton.UNCHANGED ? StateButton.CHANGED : StateButton.UNCHANGED);
  }
}
