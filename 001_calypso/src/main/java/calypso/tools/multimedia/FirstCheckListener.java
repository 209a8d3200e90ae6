package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the first check box of the playback options panel; the panel
 * compares the boxes with its snapshot itself (hasChanges), so a click
 * needs no further work here.
 */
class FirstCheckListener implements ActionListener {
  FirstCheckListener(PlaybackOptionsPanel panel) {
  }

  public void actionPerformed(ActionEvent e) {
  }
}
