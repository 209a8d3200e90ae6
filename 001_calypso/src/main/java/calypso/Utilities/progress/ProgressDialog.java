package calypso.Utilities.progress;

import calypso.Network.Authenticator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A small window with a message and a moving bar while work goes on. Its Cancel button cancels
 * the attached Authenticator's work and closes it. As a thread it repaints the bar at its interval
 * until closed; pause() stops the bar, resume() starts it again.
 */
public class ProgressDialog extends JDialog implements Runnable
{
	private final JLabel messageLabel = new JLabel();
	private final JProgressBar bar = new JProgressBar();
	private final long interval;
	private Authenticator authenticator;
	private volatile boolean closed = false;

	public ProgressDialog(Frame owner, String title, boolean modal, String message, long interval)
	{
		this(owner, null, title, modal, message, interval);
	}

	public ProgressDialog(Frame owner, Component parent, String title, boolean modal, String message,
			long interval)
	{
		super(owner, title, modal);
		this.interval = interval;
		messageLabel.setText(message);
		bar.setIndeterminate(true);
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> {
			if (authenticator != null) {
				authenticator.cancel();
			}
			close();
		});
		getContentPane().add(messageLabel, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		getContentPane().add(cancel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent != null ? parent : owner);
	}

	public void attach(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}

	public void setAuthenticator(Authenticator authenticator)
	{
		attach(authenticator);
	}

	public void setMessage(final String message)
	{
		SwingUtilities.invokeLater(() -> messageLabel.setText(message));
	}

	public void pause()
	{
		SwingUtilities.invokeLater(() -> bar.setIndeterminate(false));
	}

	public void resume()
	{
		SwingUtilities.invokeLater(() -> bar.setIndeterminate(true));
	}

	public void refresh()
	{
		repaint();
	}

	/**
	 * Closes the window; later calls do nothing.
	 */
	public void close()
	{
		if (!closed) {
			closed = true;
			SwingUtilities.invokeLater(() -> dispose());
		}
	}

	public void run()
	{
		while (!closed) {
			refresh();
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
