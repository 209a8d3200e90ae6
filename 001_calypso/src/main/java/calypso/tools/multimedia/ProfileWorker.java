package calypso.tools.multimedia;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Follow-up step of a profile save, run on its own thread: marks the
 * profile as done and hands the result back to the panel on the Swing
 * thread, which commits the transaction and tells the dialog.
 */
class ProfileWorker implements Runnable {
  ProfilePanel panel;
  int mode;
  Vector settings = new Vector(0);

  ProfileWorker(ProfilePanel panel, int mode) {
    this.panel = panel;
    this.mode = mode;
  }

  void setSettings(Vector settings) {
    this.settings = settings;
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
