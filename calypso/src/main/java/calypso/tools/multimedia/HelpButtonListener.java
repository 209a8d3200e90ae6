/*
 * Passes the dialog it was given at construction to MultimediaDialog's static openHelp when its
 * button fires, and keeps no other state.
 */
package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the help of the multimedia dialog.
 */
class HelpButtonListener implements ActionListener {
  MultimediaDialog dialog;

  HelpButtonListener(MultimediaDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    MultimediaDialog.openHelp(dialog);
  }
}
