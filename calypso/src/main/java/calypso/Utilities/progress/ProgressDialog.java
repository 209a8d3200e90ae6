package calypso.Utilities.progress;

import calypso.Network.Authenticator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * A small window with a message and a moving bar while work goes on. Its Cancel button, or
 * closing its window, cancels the attached Authenticator's work and closes it. As a thread it
 * repaints the bar at its interval until closed; pause() stops the bar, resume() starts it again.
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

	public ProgressDialog(Frame owner, Object icon, String title, boolean modal, String message, long interval)
	{
		super(owner, title, modal);
		this.interval = interval;
		messageLabel.setText(message);
		bar.setIndeterminate(true);
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> cancel());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		getContentPane().add(messageLabel, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		getContentPane().add(cancel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void cancel()
	{
		if (authenticator != null) {
			authenticator.cancel();
		}
		close();
	}

	public void attach(Authenticator authenticator)
	{
		this.authenticator = authenticator;
	}

	public void setAuthenticator(Authenticator authenticator)
	{
		attach(authenticator);
	}

	public void setMessage(String message)
	{
		messageLabel.setText(message);
	}

	public void pause()
	{
		bar.setIndeterminate(false);
	}

	public void resume()
	{
		bar.setIndeterminate(true);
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
			dispose();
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
