package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the multimedia dialog from the media settings panel.
 */
class OpenDialogListener implements ActionListener {
  MediaSettingsPanel panel;

  OpenDialogListener(MediaSettingsPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    MediaSettingsPanel.showDialog(panel);
  }
}
