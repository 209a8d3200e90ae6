package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the second check box of the playback options panel; the panel
 * compares the boxes with its snapshot itself (hasChanges), so a click
 * needs no further work here.
 */
class SecondCheckListener implements ActionListener {
  SecondCheckListener(PlaybackOptionsPanel panel) {
  }

  public void actionPerformed(ActionEvent e) {
  }
}
