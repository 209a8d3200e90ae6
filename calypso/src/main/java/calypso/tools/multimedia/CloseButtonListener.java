/*
 * Disposes the dialog it was given at construction when its button fires, and keeps no other
 * state.
 */
package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the multimedia dialog.
 */
class CloseButtonListener implements ActionListener {
  MultimediaDialog dialog;

  CloseButtonListener(MultimediaDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
