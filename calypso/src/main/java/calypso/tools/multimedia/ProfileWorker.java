package calypso.tools.multimedia;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Follow-up step of a profile save, run on its own thread: marks the
 * profile as done and hands the result back to the panel on the Swing
 * thread, which commits the transaction and tells the dialog. The mode and
 * the settings it is given change nothing in that step.
 */
class ProfileWorker implements Runnable {
  ProfilePanel panel;

  ProfileWorker(ProfilePanel panel, int mode) {
    this.panel = panel;
  }

  void setSettings(Vector settings) {
  }

  public void run() {
    ProfilePanel.forceDone(panel);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        panel.finishSave(true, 0);
      }
    });
  }
}
