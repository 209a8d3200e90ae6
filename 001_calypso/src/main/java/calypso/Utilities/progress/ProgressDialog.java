package calypso.Utilities.progress;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small window with a message and a running bar, shown while work goes on.
 * Minimal version for issue 10; issue 5 owns this class.
 */
public class ProgressDialog extends JDialog implements Runnable {
  JProgressBar bar = new JProgressBar();
  long millis;
  volatile boolean closed = false;

  public ProgressDialog(Frame owner, String title, boolean modal, String message, long millis) {
    super(owner, title, modal);
    this.millis = millis;
    bar.setIndeterminate(true);
    getContentPane().add(new JLabel(message), java.awt.BorderLayout.NORTH);
    getContentPane().add(bar, java.awt.BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(owner);
  }

  public void run() {
    try {
      while (!closed) {
        bar.repaint();
        Thread.sleep(millis);
      }
    } catch (InterruptedException e) { }
  }

  public void close() {
    closed = true;
    dispose();
  }
}
