package calypso.Network.Dialogs;

import java.awt.Component;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows an error message on the event thread; once it is read the timer ends, by when every
 * message of the same timer has been handed over.
 */
class MessageTimerTask extends TimerTask {
	private final Component parent;
	private final String title;
	private final String message;
	private final Timer timer;

	MessageTimerTask(Component parent, String title, String message, Timer timer,
			NetworkSetupDialog dialog) {
		this.parent = parent;
		this.title = title;
		this.message = message;
		this.timer = timer;
	}

	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
				timer.cancel();
			}
		});
	}
}
