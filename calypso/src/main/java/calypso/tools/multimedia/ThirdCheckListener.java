package calypso.tools.multimedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the third check box of the playback options panel: a click marks
 * the panel's state as changed.
 */
class ThirdCheckListener implements ActionListener {
  PlaybackOptionsPanel panel;

  ThirdCheckListener(PlaybackOptionsPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.markDirty();
  }
}
